package poker;

/**
 * The pay category of a final hand, as the evaluators classify it and the pay table looks it up.
 */
public class HandCategory {
	/**
	 * JokerEvaluator.classify passes 0 wherever variant or detail carries no meaning.
	 */
	public int category;
	public int variant;
	public int detail;

	/**
	 * Category code, deciding rank, and kicker rank.
	 */
	public HandCategory(int category, int variant, int detail) {
		this.category = category;
		this.variant = variant;
		this.detail = detail;
	}
}
