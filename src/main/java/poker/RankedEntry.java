package poker;

/**
 * Ranked entry holding an integer rank, an amount and a label.
 */
public class RankedEntry implements Comparable {
	public int rank;
	public boolean isInteger;
	public double amount;
	public String label;

	/**
	 * Construct a RankedEntry from amount, rank, and label strings.
	 */
	public RankedEntry(String d, String k, String l) {
		double kd = Double.parseDouble(k);
		// The cast truncates toward zero, so "2.7" gives rank 2.
		rank = (int)kd;
		// true when the rank string has no fractional part
		isInteger = (MathUtil.compareDoubles(kd, rank) == 0);
		amount = Double.parseDouble(d);
		label = l;
	}

	/**
	 * Compare two RankedEntries primarily by rank, secondarily by label.
	 */
	public int compareByRankThenLabel(RankedEntry other) {
		// sort primarily by rank, ascending
		int c1 = rank - other.rank;
		if (c1 != 0)
			return c1;
		// ties broken by label
		return label.compareTo(other.label);
	}

	/** Delegate to compareByRankThenLabel for Comparable implementation. */
	@Override
	public int compareTo(Object x) {
		return compareByRankThenLabel((RankedEntry) x);
	}

}
