package poker;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * Miscellaneous math utility methods.
 */
abstract public class MathUtil {

	/** Locale used for number formatting and parsing. */
	public static Locale locale = Locale.US;
	/** Epsilon for floating-point comparison. */
	public static double EPSILON = 0.0000001;
	/** Lookup table of bit counts for values 0-31. */
	public static int[] bitCounts = {0,1,1,2,1,2,2,3,1,2,2,3,2,3,3,4,
				  1,2,2,3,2,3,3,4,2,3,3,4,3,4,4,5 };

	/**
	 * Compute the binomial coefficient C(n, m).
	 */
	public static int binomial(int n, int m) {
		// Both zero is checked first because the next test would return 0 for n == 0.
		if (n == 0 && m == 0)
			return 1;
		// Out-of-range m, or an empty set with m > 0, has no subsets.
		if (m > n || n == 0 || m < 0)
			return 0;
		if (m == n || m == 0)
			return 1;
		int total = 1;
		int i = 1;
		// C(n, m) == C(n, n - m), so the shorter loop is used; C(10, 8) runs 2 steps as C(10, 2).
		if (m > n - m)
			m = n - m;
		while (i <= m) {
			// Multiply before divide keeps each step exact: after step i, total is C(n0, i). For
			// C(5, 2): 5/1 = 5, then 5*4/2 = 10. Large n can overflow int in total * n.
			total = (total * n) / i;
			i++;
			n--;
		}
		return total;
	}

	/**
	 * Compare two doubles with epsilon tolerance.
	 */
	public static int compareDoubles(double a, double b) {
		double aa = Math.abs(a);
		double ba = Math.abs(b);

		// Values this close to zero compare equal, since the relative test below would be too
		// strict near zero.
		if (aa < EPSILON && ba < EPSILON)
			return 0;
		// Relative tolerance scaled by the sum of magnitudes, so large values allow a larger
		// absolute gap.
		if (Math.abs(a - b) <= EPSILON * (aa + ba))
			return 0;
		if (a < b)
			return -1;
		return 1;
	}

	/**
	 * Parse a number string using the configured locale, falling back to Double.parseDouble.
	 */
	public static double parseNumber(String s) {
		double value;
		try {
			// Locale parsing accepts grouping such as "1,234.5"; on any exception the plain Java
			// parse is tried, which throws NumberFormatException if it also fails.
			value = NumberFormat.getNumberInstance(locale).parse(s).doubleValue();
		} catch (Exception e) {
			value = Double.parseDouble(s);
		}
		return value;
	}

	/**
	 * Format a number to a specified number of decimal places.
	 * Drops insignificant decimal places if fixedDigits is false.
	 */
	public static String formatNumber(double value, boolean fixedDigits, int maxDecimalPlaces) {
		NumberFormat nf = NumberFormat.getInstance(locale);
		nf.setMaximumFractionDigits(maxDecimalPlaces);
		if (!fixedDigits) {
			// Fractional part; (int) truncates toward zero, so negatives give a negative remainder
			// and no minimum digits.
			double remainder = value - (int)value;
			// Half of one unit past the last shown place; for 2 places this is 0.0005.
			double epsilon = Math.pow(10, -maxDecimalPlaces - 1) * 5;
			int i = 0;
			// Counts the decimal places needed before the rest falls under epsilon; 1.25 with 2
			// places gives 2, 1.5 gives 1, 2.0 gives 0.
			while (i < maxDecimalPlaces && remainder - (int)remainder > epsilon) {
				i++;
				remainder = remainder * 10;
			}
			nf.setMinimumFractionDigits(i);
		} else {
			nf.setMinimumFractionDigits(maxDecimalPlaces);
		}
		return nf.format(value);
	}

	/**
	 * Parse a number string and return it formatted to the specified precision.
	 */
	public static String parseAndFormat(String s, boolean fixedDigits, int maxDecimalPlaces) {
		double value = parseNumber(s);
		return formatNumber(value, fixedDigits, maxDecimalPlaces);
	}

	/**
	 * Format a value as a percentage with up to 2 decimal places.
	 */
	public static String formatPercent(double value) {
		NumberFormat nf = NumberFormat.getPercentInstance(locale);
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(0);
		return nf.format(value);
	}

	/**
	 * Count how many times 10^maxDigits is divided by 10 before value reaches it,
	 * up to maxDigits.
	 */
	public static int magnitudeDigits(double value, int maxDigits) {
		// Starts at 10^maxDigits and steps down; with maxDigits 3, 250 returns 1 and 5 returns 3.
		double threshold = Math.pow(10, maxDigits);
		for (int i = 0; i < maxDigits; i++) {
			if (value >= threshold)
				return i;
			threshold = threshold / 10;
		}
		return maxDigits;
	}

	/**
	 * Fill result with max values derived from numerator, base and the ranked
	 * entries in summary. When today is false a direct linear solution is used.
	 * Otherwise the values are solved backwards when nothing remains after the
	 * entries, or else converged by fixed-point iteration.
	 * @return always true
	 */
	public static boolean solveLinear(double[] result, int max, double numerator, double base, 
		List summary, boolean today) {
		// Entries are read in list order and the rank loops stop at the first rank too high, so
		// summary must be sorted by ascending rank, as RankedEntry.compareTo gives.
		int size = summary.size();

		// Remainder of base after the numerator and all entry amounts
		double diff = base - numerator;
		for (int i = 0; i < size; ++i) {
			diff -= ((RankedEntry) summary.get(i)).amount;
		}

		// Nothing left over
		boolean exhausted = today && diff < 0.0001;

		// Linear solution, used directly or as the start of the backward solve
		if (exhausted || !today) {
			result[0] = numerator / base;
			int curdepth=1;
			for (int i = 1; i < max; ++i) {
				curdepth++;
				double den = base;
				for (int j = 0; j < size; ++j) {
					if (((RankedEntry) summary.get(j)).rank <= curdepth)
						den -= ((RankedEntry) summary.get(j)).amount * result[((RankedEntry) summary.get(j)).rank - 2];
					else
						break;
				}
				double A = numerator / den;
				// Shift deeper values up one place and scale by the new factor, so result[i] is
				// the product of the last i + 1 factors.
				for (int j = i; j >= 1; --j)
					result[j] = result[j - 1] * A;
				result[0] = A;
			}
			if (!today)
				return true;
		}

		// Solve backwards from deepest
		if (exhausted) {
			double total = 0.0;
			for (int i = 0; i < max; ++i) {
				total += result[i];
			}
			// Deepest value is the running total divided by numerator; each shallower value is
			// then solved from the one below it.
			result[max - 1] = total / numerator;
			for (int i = max - 2; i >= 0; --i) {
				int curdepth = max - i - 1;
				double den = result[i + 1] * base - 1.0;
				for (int j = 0; j < size; ++j) {
					if (((RankedEntry) summary.get(j)).rank <= curdepth)
						den -= ((RankedEntry) summary.get(j)).amount * result[((RankedEntry) summary.get(j)).rank + i];
					else
						break;
				}
				result[i] = den / numerator;
			}
			// Scale by the remainder
			for (int i = 0; i < max; ++i) {
				// The backward solution is per unit of remainder, so it is scaled to the actual
				// remainder.
				result[i] = result[i] * diff;
			}
			return true;
		}

		// Iterative solution - a start
		double inverse = 1.0 / base;
		for (int i = 0; i < max; ++i)
			result[i] = inverse * diff;

		// Iterative solution - converge
		double last = 1.0;
		// Stops when a full pass changes the values by at most 1e-6 per slot, or the deepest value
		// reaches 0.999; nothing else bounds the loop.
		while (last > max * 0.000001 && result[max - 1] < 0.999) {
			last = 0.0;
			for (int i = 0; i < max; ++i) {
				double other = i == 0 ? 0.0 : numerator * result[i - 1];
				for (int j = 0; j < size; ++j) {
					if (((RankedEntry) summary.get(j)).rank + i < max)
						other += ((RankedEntry) summary.get(j)).amount * result[((RankedEntry) summary.get(j)).rank+i-1];
					else
						break;
				}
				double item = (other + diff) * inverse;
				last += Math.abs(result[i] - item);
				result[i] = item;
			}
		}
		return true;
	}
}
