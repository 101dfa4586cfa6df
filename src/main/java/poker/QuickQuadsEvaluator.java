package poker;

/**
 * Hand evaluator computing draw counts and hand categories.
 */
public class QuickQuadsEvaluator extends HandEvaluator {

	/**
	 * Construct a QuickQuadsEvaluator for the specified hand.
	 */
	public QuickQuadsEvaluator(CardHand ch) {
		super (ch);
	}

	/**
	 * Count the draws ending as four of a kind of rank source with kicker rank destination;
	 * kicker 13 also takes the triples of source that this game pays as four of a kind.
	 */
	@Override
	public int fourOfAKindCount(HandStats stats, int source, int destination) {
		// A rank cannot be both the quad and its kicker, so the same rank counts nothing.
		if (source == destination)
			return 0;
		// A destination of 13 with a source from 2 to 10 takes the difference between the base
		// triple score and this class's triple score.
		if (destination == 13 && source >= 2 && source <= 10) {
			// Triples of source that this class scores differently from the base evaluator move
			// their draws into this count.
			int change = super.threeOfAKindCount(stats, source) - threeOfAKindCount(stats, source); 
			// The half rank pairs with the source triple, so source 8 uses half rank 4.
			int half = source / 2;
			// Even source whose half rank and source rank make up the whole hand with no quad:
			// adds the draws that complete two of the half rank and three of the source.
			if ((source & 1) == 0 && rankCounts[half] +
					rankCounts[source] == size &&
					countOfCounts[4] == 0 &&
					rankCounts[half] <= 2)
				change += MathUtil.binomial(stats.rankCounts[half], 2 - rankCounts[half]) *
					MathUtil.binomial(stats.rankCounts[source], 3 - rankCounts[source]);
			// Completes four of source when the hand holds only kings and source cards.
			if (rankCounts[source] + stats.rankCounts[source] == 4 &&
					rankCounts[destination] + rankCounts[source] == size)
				change += MathUtil.binomial(stats.rankCounts[destination], 1 - rankCounts[destination]);
			return change;
		}

		// Outside the 13 case, the source rank must be able to reach four between held and
		// remaining cards.
		if (rankCounts[source] + stats.rankCounts[source] < 4)
			return 0;
		// At least one kicker card must be held or still available.
		if (rankCounts[destination] + stats.rankCounts[destination] == 0)
			return 0;
		if (rankCounts[destination] > 1)
			return 0;
		// The hand must contain only the source and destination ranks.
		if (rankCounts[source] + rankCounts[destination] != size)
			return 0;

		// With one kicker held this is a single way; with none, one way per remaining kicker card.
		return MathUtil.binomial(stats.rankCounts[destination], 1 - rankCounts[destination]);
	}

	/**
	 * Count the scoring draws when at most two distinct ranks are held.
	 */
	@Override
	public int fullHouseCount(HandStats stats) {
		int firstPairRank = 0;
		int secondPairRank = 0;
		int total = 0;
		int count = 0;
		// Ranks are 1..13; index 0 stays unused, so 0 means no rank found.
		int accumulator = 0;

		// Find the first two ranks present in the hand
		for (int i = 1; i <= 13; i++)
			if (rankCounts[i] > 0) {
				// Counts every held rank, not only the first two, so three or more ranks end the
				// method below.
				count++;
				if (firstPairRank == 0)
					firstPairRank = i;
				else if (secondPairRank == 0)
					secondPairRank = i;
			}

		if (count > 2)
			return 0;

		// No ranks held
		if (firstPairRank == 0 && secondPairRank == 0) {
			// Empty hand: every triple rank r is paired with every other rank, skipping the pair
			// rank whose double is r when r is 2..10.
			for (int r = 1; r <= 13; r++) {
				// Reset per triple rank so each rank's pair total is multiplied on its own.
				total = 0;
				for (int r2 = 1; r2 <= 13; r2++) {
					// For example a triple of 8 skips a pair of 4; fourOfAKindCount's even-source
					// case adds those draws instead.
					if (r != r2 &&
							(r == 1 || r > 10 || r != r2 * 2)) {
						total += MathUtil.binomial(stats.rankCounts[r2], 2 - rankCounts[r2]);
					}
				}
				// Draws for three of r times the draws for a pair of some other allowed rank.
				accumulator += total * MathUtil.binomial(stats.rankCounts[r], 3 - rankCounts[r]);
			}
			return accumulator;
		}

		// Two distinct ranks held
		if (firstPairRank != 0 && secondPairRank != 0) {
			// One rank is double the other
			if (firstPairRank == secondPairRank * 2 &&
					firstPairRank >= 2 && firstPairRank <= 10)
				return MathUtil.binomial(stats.rankCounts[secondPairRank], 3 - rankCounts[secondPairRank]) * 
					MathUtil.binomial(stats.rankCounts[firstPairRank], 2 - rankCounts[firstPairRank]);
			else if (secondPairRank == firstPairRank * 2 &&
					secondPairRank >= 2 && secondPairRank <= 10)
				return MathUtil.binomial(stats.rankCounts[firstPairRank], 3 - rankCounts[firstPairRank]) * 
					MathUtil.binomial(stats.rankCounts[secondPairRank], 2 - rankCounts[secondPairRank]);

			// Either rank can take the three
			return MathUtil.binomial(stats.rankCounts[firstPairRank], 3 - rankCounts[firstPairRank]) * 
				MathUtil.binomial(stats.rankCounts[secondPairRank], 2 - rankCounts[secondPairRank]) +
				MathUtil.binomial(stats.rankCounts[secondPairRank], 3 - rankCounts[secondPairRank]) * 
				MathUtil.binomial(stats.rankCounts[firstPairRank], 2 - rankCounts[firstPairRank]);
		}

		// Only one rank held
		int oneOfAKindPairs = 0;
		// One rank held: it can end as either the pair or the triple of the full house.
		for (int r = 1; r <= 13; r++) {
			if (r != firstPairRank) {
				// The doubling rule excludes both roles: r as double of the held rank, and held
				// rank as double of r.
				if (r == 1 || r > 10 || r != firstPairRank * 2)
					oneOfAKindPairs += MathUtil.binomial(stats.rankCounts[r], 3 - rankCounts[r]);
				if (firstPairRank == 1 || firstPairRank > 10 || firstPairRank != r * 2)
					total += MathUtil.binomial(stats.rankCounts[r], 2 - rankCounts[r]);
			}
		}

		// Held rank as the pair times triples of other ranks, plus held rank as the triple times
		// pairs of other ranks.
		return oneOfAKindPairs *
			MathUtil.binomial(stats.rankCounts[firstPairRank], 2 - rankCounts[firstPairRank]) + 
			total * MathUtil.binomial(stats.rankCounts[firstPairRank], 3 - rankCounts[firstPairRank]);
	}

	/**
	 * Count the draws that make three of the given rank.
	 */
	@Override
	public int threeOfAKindCount(HandStats stats, int rank) {
		int count = rankCounts[rank];        // Count of current rank held
		int total = stats.rankCounts[rank] + count;    // Held plus remaining of this rank

		if (total < 3)
			return 0;         // not enough cards of this rank
		if (countOfCounts[4] > 0)
			return 0;          // four of a kind held
		// Stops on another held triple or pair, since they leave no room to make three of this
		// rank.
		if (countOfCounts[3] == 1 && count != 3)
			return 0;    // another tripled
		if (countOfCounts[2] == 2)
			return 0;                  // 2 pairs
		if (countOfCounts[2] == 1 && count != 2)
			return 0;          // another paired
		// Five cards leave room for two others beside the triple.
		if (size - count > 2)
			return 0;                   // too many other cards held

		// Only this rank held
		if (count == size) {
			// Only this rank held: the two other cards must be distinct unheld ranks.
			total = 0;
			for (int i = 1; i <= 12; ++i) {
				if (i == rank)
					continue;
				int subtotal = 0;
				for (int j = i + 1; j <= 13; ++j) {
					if (j != rank && rankCounts[j] == 0) {
						// skip pairs of ranks that add up to this rank
						if (rank >= 2 && rank <= 10 && i + j == rank)
							continue;
						subtotal += stats.rankCounts[j];
					}
				}
				// Counts unordered pairs i < j of two distinct non-held other ranks.
				total += subtotal * MathUtil.binomial(stats.rankCounts[i], 1 - rankCounts[i]);
			}
			// Multiplied by the draws that complete three of this rank.
			total *= MathUtil.binomial(stats.rankCounts[rank], 3 - rankCounts[rank]);
			return total;
		}

		// One other card held
		if (count == size - 1) {
			// find the other held rank
			int i;
			// If no other rank is held, i ends at 14 and the sum test cannot match.
			for (i = 1; i <= 13; ++i) {
				// Stops on the one other held rank.
				if (i != rank && rankCounts[i] > 0) 
					break;
			}
			// add up the others remaining
			total = 0;
			for (int j = 1; j <= 13; ++j) {
				// skip this rank, and ranks that add up to it with the held one
				if (j != rank && (rank < 2 || rank > 10 || rank != i + j)) {
					if (rankCounts[j] == 0)
						total += stats.rankCounts[j];
				}
			}
			return total * MathUtil.binomial(stats.rankCounts[rank], 3 - rankCounts[rank]);
		}

		// Two other cards held: sum their ranks
		total = 0;
		// The two other held cards are of distinct ranks here, since a held pair returned earlier.
		for (int j = 1; j <= 13; ++j) {
			if (j != rank && rankCounts[j] > 0)
				total += j;
		}
		// no draw when the held ranks add up to this rank
		if (rank < 2 || rank > 10 || total > 10 || rank != total)
			return MathUtil.binomial(stats.rankCounts[rank], 3 - rankCounts[rank]);
		else
			return 0;
	}

	/**
	 * Return the rank of a held triple whose other cards' ranks add up to it,
	 * 0 for four of a kind, or -1 otherwise.
	 */
	public int findTripleValue() {
      // Four of a kind returns 0, which classify treats like no match.
      if (countOfCounts[4] == 1)
         return 0;
		if (countOfCounts[3] == 1) {
			// Only ranks 2 to 10 can be made by adding up the other cards.
			for (int i = 2; i <= 10; ++i) {
				if (rankCounts[i] == 3) {
					int sum=0;
					// Only ranks below the triple count; a total equal to the triple rank selects
					// it.
					for (int j=1; j < i; ++j) {
						// Counts each held card, so a triple of 6 with a pair of 3 sums to 6, and
						// a triple of 7 with a 3 and a 4 sums to 7.
						if (rankCounts[j] > 0)
							sum += j * rankCounts[j];
					}
					if (i == sum)
						return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Classify the hand into a category with its deciding ranks.
	 */
	@Override
	public HandCategory classify() {
		int candidate = findTripleValue();
		// A matching triple is reported in category 22 with kicker 13, the slot fourOfAKindCount
		// fills for destination 13.
		if (candidate > 0)
			return new HandCategory(22, candidate, 13);

		if (isFourOfAKind()) {
			int firstRank;
			for (firstRank = 1; firstRank <= 13; firstRank++)
				if (rankCounts[firstRank] == 4)
					break;
			// Falls back to 1 when no matching rank is found.
			if (firstRank > 13)
				firstRank = 1;
			int secondRank;
			// The kicker is the single card beside the four.
			for (secondRank = 1; secondRank <= 13; secondRank++)
				if (rankCounts[secondRank] == 1)
					break;
			if (secondRank > 13)
				secondRank = 1;
			return new HandCategory(22, firstRank, secondRank);
		}

		// candidate is 0 or -1 at this point.
		if (isTwoPair())
			return new HandCategory(1, candidate, 0);

		if (isThreeOfAKind()) {
			if (isPair())
				return new HandCategory(5, candidate, 0);
			// candidate is reused to hold the triple's rank.
			for (candidate = 1; candidate <= 13; candidate++)
				if (rankCounts[candidate] == 3)
					break;
			return new HandCategory(2, candidate, 0);
		}

		if (isFlush()) {
			// candidate now holds the straight's high rank, or a non-positive value when there is
			// none.
			if ((candidate = straightHigh()) > 0) {
				// A straight with high rank 10 or above in one suit gets its own category.
				if (candidate >= 10)
					return new HandCategory(7, candidate, 0);
				else
					return new HandCategory(6, candidate, 0);
			} else
				return new HandCategory(4, candidate, 0);
		}

		// Exactly one pair; two pairs were already handled above.
		if (countOfCounts[2] == 1) {
			for (int pairRank = 1; pairRank <= 13; pairRank++) {
				if (rankCounts[pairRank] == 2) {
					// pairRank is never above 13 here, so this always equals pairRank.
					int secondRank = pairRank <= 13 ? pairRank : 1;
					return new HandCategory(21, secondRank, 0);
				}
			}
		} else if (straightHigh() > 0)
			return new HandCategory(3, straightHigh(), 0);

		return new HandCategory(0, candidate, 0);
	}

	/**
	 * Detects if a hand is 4 of a kind.
	 */
	@Override
	public boolean isFourOfAKind() {
		// True only when exactly one rank has four cards.
		return (countOfCounts[4] == 1);
	}
}
