package poker;

/**
 * Holder for variance, standard deviation, and mean computations.
 */
public class RunningStats extends RunningSums {
	public double count = 0;

	/**
	 * Add a weighted value to the stats.
	 */
	@Override
	public void addWeighted(double v, int n) {
		// Count adds the weight as well, so mean and variance use weighted totals.
		count += n;
		super.addWeighted(v, n);
	}

	/**
	 * Compute the mean from the stats.
	 */
	public double mean() {
		return (count > 0 ? sum / count : 0);
	}

	/**
	 * Compute standard deviation from the stats (square root of variance).
	 */
	public double stdDev() {
		return Math.sqrt(variance());
	}

	/**
	 * Compute variance from the stats.
	 */
	public double variance() {
		double n = count;
		if (n <= 1)
			return 0;
		// Population variance: E[v^2] - mean^2. With values 1 and 3: (10 - 16/2)/2 = 1.
		double v = (sumOfSquares - sum * sum / n) / n;
		// Rounding can leave a tiny negative; it is clamped to zero so stdDev never takes a square
		// root of a negative.
		return v >= 0 ? v : 0;
	}
}
