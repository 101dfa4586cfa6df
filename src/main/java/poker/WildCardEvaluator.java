package poker;

/**
 * Abstract intermediate evaluator for variants with wild cards.
 * Provides RankSet intersection helpers, straight detection, suit analysis,
 * and category detection overrides.
 */
abstract class WildCardEvaluator extends HandEvaluator {

	/**
	 * Create a WildCardEvaluator for the specified hand.
	 */
	public WildCardEvaluator(CardHand ch) {
		super(ch);
	}

	/**
	 * Return the number of wild cards held (twos or jokers).
	 */
	public abstract int wildCount();

	/**
	 * Return true if a pair and a triple are held, or two pairs when wildCount() is 1.
	 */
	public boolean hasFullHouse() {
		// With wildCount() == 1, two pairs also count as a full house.
		return ((countOfCounts[2] > 0 && countOfCounts[3] > 0) ||
			(countOfCounts[2] == 2 && wildCount() == 1));
	}

	/**
	 * Return true if a is below the smaller of b and mx.
	 */
	boolean isBelow(int a, int b, int mx) {
		// mx caps b, so isBelow(3, 8, 5) compares 3 with 5.
		if (mx < b)
			b = mx;
		return (a < b);
	}

	/**
	 * Return the product of the three set sizes minus the size of their intersection.
	 */
	int unmatched3(RankSet rs1, RankSet rs2, RankSet rs3) {
		// Every pick of one rank from each set, minus the ranks common to all three.
		return rs1.size * rs2.size * rs3.size -
			rs1.intersect(rs2).intersect(rs3).size;
	}

	/**
	 * Return the product of the four set sizes minus the size of their intersection.
	 */
	int unmatched4(RankSet rs1, RankSet rs2, RankSet rs3, RankSet rs4) {
		return rs1.size * rs2.size * rs3.size * rs4.size -
			rs1.intersect(rs2).intersect(rs3).intersect(rs4).size;
	}

	/**
	 * For the given card rank, collect suits: the held card's suit if exactly one is held,
	 * or the suits not in the stats hand if none are held.
	 */
	RankSet missingSuits(HandStats stats, int r) {
		// wheel rank is 1
		if (r == 14)
			r = 1;
		// result starts empty
		RankSet t = new RankSet();
		// Counts held cards of r, not the stats hand.
		int count = rankCounts[r];
		// Several held cards of rank r leave no single suit, so the set is empty.
		if (count > 1)
			return t;
		if (count == 1) {
			int i = 0;
			// find the held card
			for (i = 0; i < 4; i++) {
				// Held count is 1, so the loop finds the card; i = 4 would mean it was absent.
				if (indexOfCard(new Card(r, i)) >= 0)
					break;
			}
			// add the held card's suit
			t.add(i);
		}
		else {
			// check all 4 suits for missing cards
			for (int i = 0; i < 4; i++) {
				// The wheel rank was mapped to 1 above, so cards are built with ranks 1 to 13.
				Card c1 = new Card(r, i);
				// Suits whose card is not in stats.hand are taken as still available.
				if (stats.hand.indexOfCard(c1) < 0)
					t.add(i);
			}
		}
		return t;
	}

	/**
	 * Return true if 3 ranks can form a straight.
	 * Handles wheel (ace low) special case.
	 */
	boolean isStraight3(int r1, int r2, int r3) {
		// sort the first two ranks
		if (r2 < r1) {
			int t = r2;
			r2 = r1; r1 = t;
		}
		// wheel low has 2 forms - all small, or all large
		if (r1 == 1) {
			// An ace with ranks up to 5 makes a low straight.
			if (r2 <= 5 && r3 <= 5)
				return true;
			// An ace with a 10 or above needs the third rank to also be ace-high side.
			if (r2 >= 10)
				return (r3 == 1 || r3 >= 10);
			return false;
		}
		// ace as third rank
		if (r3 == 1 && r2 <= 5)
			return true;
		// An ace with ranks 10 or above makes a high straight.
		if (r3 == 1 && r1 >= 10)
			return true;
		// all other cases - ranks must lie within a spread of 4
		if (r2 - r1 > 4)
			return false;
		// For example ranks 5 and 8 accept a third rank from 4 to 9.
		if (r3 <= r1 + 4 && r3 >= r2 - 4)
			return true;
		return false;
	}

	/**
	 * Return true if 4 ranks can form a straight.
	 * Uses wheel low special case (all small or all large).
	 */
	boolean isStraight4(int r1, int r2, int r3, int r4) {
		// ace high maps to 1
		if (r4 == 14)
			r4 = 1;
		// duplicate ranks immediately disqualify
		if (r1 == r2 || r1 == r3 || r2 == r3)
			return false;
		// extract smallest and largest from these ranks
		int sm = Math.min(r1, Math.min(r2, r3));
		// The first three ranks are distinct here, so sm and lg differ from the middle rank.
		int lg = Math.max(r1, Math.max(r2, r3));
		// set r1 and r2 to the non-smallest and non-largest
		if (r1 == sm || r1 == lg)
			r1 = r3;
		if (r2 == sm || r2 == lg)
			r2 = r1;
		// wheel low has 2 forms - all small, or all large
		if (sm == 1) {
			if (lg <= 5 && r4 <= 5)
				return true;
			// For example 1, 11, 12 with a fourth rank of 13 is accepted.
			if (r2 >= 10)
				return (r4 == 1 || r4 >= 10);
			return false;
		}
		// ace as fourth rank
		if (r4 == 1 && lg <= 5)
			return true;
		if (r4 == 1 && sm >= 10)
			return true;
		// all other cases - ranks must lie within a spread of 4
		if (lg - sm > 4)
			return false;
		if (r4 <= sm + 4 && r4 >= lg - 4)
			return true;
		return false;
	}

	/**
	 * Detect whether one suit holds exactly 5 - wildCount() cards.
	 */
	@Override
	public boolean isFlush() {
		// Held cards plus the wildCount() extras must make five in one suit.
		int expectedSuitCount = 5 - wildCount();
		// With one wild card a suit needs exactly four cards; a fifth held card of that suit fails
		// the test.
		return (suitCounts[0] == expectedSuitCount ||
			suitCounts[1] == expectedSuitCount ||
			suitCounts[2] == expectedSuitCount ||
			suitCounts[3] == expectedSuitCount);
	}

	/**
	 * Detect whether this hand has a pair for this variant.
	 */
	@Override
	public boolean isPair() {
		int suits = wildCount();
		// With one wild card, any single card makes a pair.
		return (countOfCounts[2] == 1 && suits == 0) ||
			(countOfCounts[1] >= 1 && suits == 1);
	}

	/**
	 * Detect whether this hand has a 3-of-a-kind for this variant.
	 * Never true when wildCount() is 3 or more.
	 */
	@Override
	public boolean isThreeOfAKind() {
		// The wild cards stand in for the missing cards, so one wild needs a pair and two wilds
		// need any single card.
		return (wildCount() < 3 &&
			countOfCounts[3 - wildCount()] >= 1);
	}

	/**
	 * Detect whether this hand has two pair.
	 */
	@Override
	public boolean isTwoPair() {
		// Two ranks held as pairs, regardless of wildCount().
		return (countOfCounts[2] == 2);
	}
}
