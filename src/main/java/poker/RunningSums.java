package poker;

abstract public class RunningSums {
	public double sum = 0;
	public double sumOfSquares = 0;

	/**
	 * Add a weighted value to the sums.
	 */
	public void addWeighted(double v, int n) {
		// Weight n counts v as n separate samples in both sums.
		sum += n * v;
		sumOfSquares += n * v * v;
	}
}
