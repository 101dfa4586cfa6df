package poker;

public class Combinations extends CombinationBase {

	public Combinations(int n, int k) {
		super(n, k);
		// Fewer items than the subset size gives no combination.
		if (this.n < k)
			done = true;
		// The first combination is 0..k-1, counted by count == 1 from the base constructor.
		for (int i = 0; i < this.k; i++)
			indices[i] = i;
	}

	/**
	 * Advance to the next combination. Returns false when no further combination exists.
	 */
	public boolean nextCombination() {

		// End detection
		if (done)
			return false;

		// The first position is at its highest value, n - k, so every combination has been
		// produced.
		if (pivot == 0 && indices[0] == n - k + pivot)
			return false;

		// Pivot at its limit: move to the previous position
		if (indices[pivot] == n - k + pivot) {
			pivot = pivot - 1;
			// Walks left until a position can still be raised; recursion depth is at most k.
			return nextCombination();
		}

		// Increment the pivot and reset the positions after it
		indices[pivot] = indices[pivot] + 1;
		// Later positions restart just above the pivot, which keeps indices strictly increasing.
		for (int i = pivot + 1; i < k; i++)
			indices[i] = indices[i - 1] + 1;
		if (pivot < k - 1)
			pivot = k - 1;

		count = count + 1;
		return true;
	}
}
