package poker;

/**
 * Base class for hand evaluation with rank counting.
 * Extends CardHand with rank/suit counts and scoring interface.
 * Subclasses implement scoreWith.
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
	 * Determine the suit category for the given variant.
	 * Non-bonus variants: return the first suit present (-1 if none).
	 * Bonus variants: 1 for suits 0 and/or 3 only, 2 for suits 1 and/or 2 only, else 0.
	 */
	public int categoryOf(PokerVariant var) {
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
	 * Bonus for the given rank; none by default.
	 */
	public int bonusFor(HandStats stats, int frInt) {
		return 0;
	}

	/**
	 * Penalty for the given rank; none by default.
	 */
	public int penaltyFor(HandStats stats, int fr) {
		return 0;
	}

	/**
	 * Bonus for swapping one rank into another; none by default.
	 */
	public int specialBonus(HandStats stats, int fr, int into) {
		return 0;
	}

	/**
	 * Bonus for the current hand; none by default.
	 */
	public int handBonus(HandStats stats) {
		return 0;
	}

	/**
	 * Card bonus for the current hand; none by default.
	 */
	public int cardBonus(HandStats stats) {
		return 0;
	}

	/**
	 * Return the hand score computed with the default argument of 10.
	 */
	public int score(HandStats stats) {
		return scoreWith(stats, 10);
	}

	/**
	 * Return the hand score relative to the specified simple bonus.
	 */
	abstract public int scoreWith(HandStats stats, int simpleBonus);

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
