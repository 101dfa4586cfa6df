package poker;

/**
 * Record for storing statistics about a hand during analysis.
 * Tracks score statistics, the hand and an index bit mask.
 */
public class HandRecord implements Comparable {
	public RunningStats stats = new RunningStats();
	public CardHand cards = new CardHand();
	public int index = 0;

	/**
	 * Compare two HandRecords by mean score (descending), then variance (descending),
	 * then bit count of the index (ascending), then hand size, then ranks (ascending).
	 */
	public int compareHands(HandRecord h) {
		// Higher mean sorts first, then higher variance.
		int c1 = MathUtil.compareDoubles(stats.mean(), h.stats.mean());
		if (c1 != 0)
			return -c1;

		int c2 = MathUtil.compareDoubles(stats.variance(), h.stats.variance());
		if (c2 != 0)
			return -c2;

		// bitCounts has 32 entries, so index must lie in 0..31.
		int popcountA = MathUtil.bitCounts[index];
		int popcountB = MathUtil.bitCounts[h.index];

		if (popcountA != popcountB)
			return popcountA - popcountB;

		// Empty hands tie here even if the other hand has cards.
		if (cards.size == 0)
			return 0;

		if (cards.size != h.cards.size)
			return cards.size - h.cards.size;

		// Copies taken so the records' own hands are not changed.
		CardHand a = new CardHand();
		CardHand b = new CardHand();
		a.copyFrom(cards);
		b.copyFrom(h.cards);

		for (int i = 0; i < a.size; i++) {
			int rankDiff = a.cards[i].rank - b.cards[i].rank;
			if (rankDiff != 0)
				return rankDiff;
		}
		return 0;
	}

	/** Delegate to compareHands for Comparable implementation. */
	@Override
	public int compareTo(Object h) {
		return compareHands((HandRecord) h);
	}

}
