package poker;

/**
 * A small set of ranks or suits, in the order they were added.
 */
public class RankSet {
	/**
	 * Holds at most 16 distinct values; a 17th add would throw ArrayIndexOutOfBoundsException.
	 */
	public int[] values = new int[16];
	public int size = 0;

	/**
	 * Adds a value unless the set holds it already.
	 */
	public void add(int value) {
		for (int i = 0; i < size; i++)
			if (values[i] == value)
				return;
		values[size++] = value;
	}

	/**
	 * Only the first size entries are copied; later entries keep their old values.
	 */
	public void copyFrom(RankSet other) {
		size = other.size;
		System.arraycopy(other.values, 0, values, 0, size);
	}

	/**
	 * A new set of the values held by both sets.
	 */
	public RankSet intersect(RankSet other) {
		// The result holds each common value once, in this set's order.
		RankSet result = new RankSet();
		for (int i = 0; i < size; i++)
			for (int j = 0; j < other.size; j++)
				if (values[i] == other.values[j])
					result.add(values[i]);
		return result;
	}
}
