package poker;

/**
 * Base class for hand evaluation with rank counting.
 * Extends CardHand with rank/suit counts and scoring interface.
 * Subclasses implement straightFlushCount.
 */
abstract public class HandState extends CardHand {
	public int[] rankCounts;
	public int[] countOfCounts;
	public int[] suitCounts;

	/**
	 * Construct by copying an existing CardHand's cards.
	 */
	public HandState(CardHand ch) {
		// reset must come before the copy, since addCard needs the fresh arrays.
		reset();
		for (int i=0; i < ch.size; i++)
			addCard(ch.cards[i]);
	}

	/**
	 * Add a card and update all internal counts.
	 * An ace also increments rankCounts[14]; a joker counts only in rankCounts[15], as in HandStats.
	 */
	@Override
	public void addCard(Card c) {
		pushCard(c);
		if (c.suit == Card.JOKER) {
			rankCounts[15]++;
			return;
		}
		rankCounts[c.rank]++;
		// Moves this rank from the bucket for its old count to its new one. Bucket 0 goes
		// negative, so only indices 1..4 are meaningful, and a fifth card of one rank would
		// overflow the array.
		countOfCounts[rankCounts[c.rank] - 1]--;
		countOfCounts[rankCounts[c.rank]]++;
		suitCounts[c.suit]++;
		if (c.rank == 1)
			rankCounts[14]++;
	}

	/**
	 * Determine the pay-table column (suit or color) for the given variant.
	 * Non-bonus variants: return the first suit present (-1 if none).
	 * Bonus variants: 1 for suits 0 and/or 3 only, 2 for suits 1 and/or 2 only, else 0.
	 */
	public int payColumn(PokerVariant var) {
		int lastUniqueColor = -1;
		int secondUniqueColor = -1;
		int distinctCount = 0;

		for (int s = 0; s < 4; s++) {
			if (suitCounts[s] > 0) {
				distinctCount++;
				if (lastUniqueColor >= 0)
					secondUniqueColor = s;
				else
					lastUniqueColor = s;
			}
		}

		if (!var.isBonusVariant())
			return lastUniqueColor;

		// Three or more suits
		if (distinctCount >= 3)
			return 0;

		// Two distinct suits
		if (distinctCount == 2) {
			// Suits are scanned in ascending order, so the pair is always lower then higher.
			if (lastUniqueColor == 0 && secondUniqueColor == 3)
				return 1;
			if (lastUniqueColor == 1 && secondUniqueColor == 2)
				return 2;
			return 0;
		}

		// One distinct suit
		if (distinctCount == 1) {
			if (lastUniqueColor == 0 || lastUniqueColor == 3)
				return 1;
			if (lastUniqueColor == 1 || lastUniqueColor == 2)
				return 2;
		}

		return 0;
	}

	/**
	 * Reset the score to empty and recreate all rank and suit arrays.
	 */
	public void reset() {
		size = 0;
		rankCounts = new int[16];
		countOfCounts = new int[5];
		suitCounts = new int[4];
	}

	/**
	 * Find the maximum suit count in this hand.
	 */
	public int maxSuitCount() {
		// Start below any count, so an empty hand returns 0.
		int maxCount = -1;
		for (int s = 0; s < 4; s++) {
			if (maxCount < suitCounts[s])
				maxCount = suitCounts[s];
		}
		return maxCount;
	}

	/**
	 * Draws ending as five of a kind of the given rank with exactly one wild card; none by default.
	 */
	public int fiveWithOneWildCount(HandStats stats, int rank) {
		return 0;
	}

	/**
	 * Draws ending as five of a kind of the given rank; none by default.
	 */
	public int fiveOfAKindCount(HandStats stats, int rank) {
		return 0;
	}

	/**
	 * Draws ending in the pay table's range cell for the two ranks; none by default.
	 */
	public int rangeCount(HandStats stats, int highRank, int lowRank) {
		return 0;
	}

	/**
	 * Draws ending as a royal flush made with a wild card; none by default.
	 */
	public int wildRoyalFlushCount(HandStats stats) {
		return 0;
	}

	/**
	 * Draws ending as five wild cards; none by default.
	 */
	public int fiveWildsCount(HandStats stats) {
		return 0;
	}

	/**
	 * Draws ending as a natural royal flush: the straight flush starting at 10.
	 */
	public int royalFlushCount(HandStats stats) {
		return straightFlushCount(stats, 10);
	}

	/**
	 * Draws ending as a straight flush whose lowest rank is lowRank.
	 */
	abstract public int straightFlushCount(HandStats stats, int lowRank);

	/**
	 * Return the remaining 5-card combinations possible given this hand.
	 */
	public int remainingCombinations(HandStats stats) {
		// Ways to fill the hand to five cards from stats.cardCount remaining; a hand over five
		// gives 0.
		return MathUtil.binomial(stats.cardCount, 5 - size);
	}

	/**
	 * Return the number of distinct card ranks on this hand.
	 */
	public int distinctRanks() {
		int count = 0;
		for (int r = 1; r <= 13; r++) {
			if (rankCounts[r] > 0)
				count++;
		}
		return count;
	}
}
