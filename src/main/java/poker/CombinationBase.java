package poker;

/**
 * Base state for iterating over subsets of k items out of n.
 */
abstract public class CombinationBase {
	int[] indices = null;
	int n; // set size
	int k; // subset size
	boolean done;
	int count;
	int pivot;

	/**
	 * Initialize the combination generator for n items taken k at a time.
	 */
	public CombinationBase(int n, int k) {
		this.n = n;
		this.k = k;
		done = false;
		count = 0;
		// k <= 0 yields no combinations; the array is still sized to k, so a negative k throws
		// NegativeArraySizeException.
		if (k <= 0)
			done = true;

		count = count + 1;
		indices = new int[k];
		for (int i = 0; i < this.k; i++)
			indices[i] = 0;
		// Pivot starts at the last position, which is the one advanced first.
		pivot = this.k - 1;
	}
}
