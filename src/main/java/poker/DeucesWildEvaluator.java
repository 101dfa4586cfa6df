/*
 * Counts, for a partial hand in which twos are wild, the ways a draw can finish each hand
 * category, and names the category a held hand makes. addCard builds the held tallies (rankCounts,
 * countOfCounts, suitCounts) that the counts and classify read, so cards must be added before
 * counting; besides pushCard, a two only raises rankCounts[2], so the pattern and suit tallies see
 * naturals alone. Each count multiplies binomial choices for the natural cards still needed, taken
 * from the HandStats rank counts, by choices for the twos still needed. flushCount takes
 * anyFlushCount and subtracts straightFlushCount, pairDrawCount and the two royal counts, so a
 * change to any of those also moves the flush figure.
 */
package poker;

// Draw counts for hands in which twos are wild.
public class DeucesWildEvaluator extends WildCardEvaluator {

	public DeucesWildEvaluator(CardHand hand) {
		super(hand);
	}


	/**
	 * Base count less the overlapping straight, pair-draw, score and bonus counts.
	 */
	@Override
	public int flushCount(HandStats handStats) {
		int score = 0;
		score += anyFlushCount( handStats );
		// Straight-flush starts run 1 through 9 only; the start at 10 is left to the two royal
		// counts taken off below.
		for (int r = 1; r <= 9; r++) {
			score -= straightFlushCount( handStats, r );
		}
		// pairDrawCount returns 0 when r2 is below r1, when they are equal or when either is 2, so
		// each unordered pair of natural ranks is taken off once.
		for (int r1 = 1; r1 <= 13; r1++) {
			for (int r2 = 1; r2 <= 13; r2++) {
				score -= pairDrawCount( handStats, r1, r2 );
			}
		}
		score -= this.royalFlushCount( handStats );
		score -= wildRoyalFlushCount( handStats );
		return score;
	}


	@Override
	public int anyFlushCount(HandStats handStats) {
		int score = 0;
		int tempCount = 0;
		int flushSuit = -1;
		// suitCounts holds naturals only, so held twos never spoil the one-suit test; more than
		// one held suit leaves no flush.
		for (int s = 0; s < 4; s++) {
			if (this.suitCounts[s] > 0) {
				tempCount += 1;
				flushSuit = s;
			}
		}
		if (tempCount > 1) return 0;
		if (tempCount == 1) {
			int handPossible = handStats.suitCounts[ flushSuit ];
			Card card = new Card( 2, flushSuit );
			// When the two of the suit is absent from handStats.hand it is taken out of the suit
			// count, so twos enter only through the second binomial.
			if (handStats.hand.indexOfCard( card ) < 0) handPossible--;
			// i is the number of twos drawn, capped so the hand ends with at most three; the other
			// 5 - size - i cards come from the suit. With three held hearts and no twos, i = 0
			// gives C(p, 2) and i = 1 gives C(p, 1) times C(w, 1).
			for (int i = 0; i <= 3 - rankCounts[2]; i++) {
				score += MathUtil.binomial( handPossible, 5 - size - i ) * MathUtil.binomial( handStats.rankCounts[2], i );
			}
		}
		else {
			// With no natural held, every suit is tried, and the naturals needed are 5 less the
			// drawn and held twos.
			for (int s = 0; s < 4; s++) {
				int handPossible = handStats.suitCounts[ s ];
				Card card = new Card( 2, s );
				if (handStats.hand.indexOfCard( card ) < 0) handPossible--;
				for (int i = 0; i <= 3 - rankCounts[2]; i++) {
					score += MathUtil.binomial( handPossible, 5 - i - rankCounts[2] ) * MathUtil.binomial( handStats.rankCounts[2], i );
				}
			}
		}
		return score;
	}


	@Override
	public int fourOfAKindCount( HandStats handStats, int rankOut, int rankIn ) {
		// A wild is never counted as the kicker rank, and a kicker of the quad's own rank adds
		// nothing.
		if ((rankOut == rankIn) || (rankIn == 2)) return 0;
		// rankOut and rankIn must each be present among the held cards or in handStats, and at
		// most one rankIn may be held.
		if (this.rankCounts[rankOut] + handStats.rankCounts[rankOut] < 1) return 0;
		if (this.rankCounts[rankIn] + handStats.rankCounts[rankIn] == 0) return 0;
		if (this.rankCounts[rankIn] > 1) return 0;
		// A held natural of any third rank rules the hand out.
		for (int r = 1; r <= 13; r++) {
			if (this.rankCounts[ r ] > 0) {
				if ((r != rankIn) && (r != rankOut) && (r != 2)) return 0;
			}
		}
		// A quad of twos draws the twos still missing and one rankIn kicker unless it is held.
		if (rankOut == 2) {
			return MathUtil.binomial( handStats.rankCounts[ 2 ], 4 - this.rankCounts[2] ) * MathUtil.binomial( handStats.rankCounts[rankIn], 1 - this.rankCounts[rankIn] );
		}

		// drawLimit caps how many twos stand in for rankOut; it drops to 2 when the ranks are
		// within four of each other, when they are an ace and a rank of 10 or more, or when rankIn
		// is lower.
		int drawLimit = 3;
		if (Math.abs(rankOut - rankIn) <= 4) drawLimit = 2;
		if ((rankOut == 1) && (rankIn >= 10)) drawLimit = 2;
		if ((rankIn == 1) && (rankOut >= 10)) drawLimit = 2;
		if (rankIn < rankOut) drawLimit = 2;

		int ways = 0;
		// swapSuit is the number of twos in the quad, which then needs 4 - swapSuit - held rankOut
		// naturals and swapSuit - held twos drawn twos. With nothing held and four of each rank in
		// handStats, rankOut 5 and rankIn 13 give drawLimit 3 and 1 + 16 + 36 + 16 = 69 quads,
		// times 4 kickers = 276.
		for (int swapSuit = this.rankCounts[2]; swapSuit <= drawLimit; swapSuit++) {
			ways += MathUtil.binomial( handStats.rankCounts[rankOut], 4 - swapSuit - this.rankCounts[rankOut] ) * MathUtil.binomial( handStats.rankCounts[2], swapSuit - this.rankCounts[2] );
		}
		ways = ways * MathUtil.binomial( handStats.rankCounts[rankIn], 1 - this.rankCounts[rankIn] );
		// With drawLimit 3 the three-two quads are already in the loop.
		if (drawLimit == 3) return ways;

		// Otherwise the three-two case is added back only when rankIn is higher, at most one
		// rankOut is held, and the two ranks are not both held singly with maxSuitCount above 1.
		if (rankIn < rankOut) return ways;
		if (this.rankCounts[rankOut] > 1) return ways;

 		int suitMax = maxSuitCount();
		if ((this.rankCounts[rankOut] == 1) && (this.rankCounts[rankIn] == 1) && (suitMax > 1)) return ways;

		// Add the suit pairings of the two ranks that are not shared by both
		RankSet missOut = missingSuits( handStats, rankOut );
		RankSet missIn = missingSuits( handStats, rankIn );
		// Pairs one member of each missingSuits set, less the pairs where both sides are the same
		// member; each such pair goes with three twos in total, the drawn part chosen by the
		// binomial.
		int totalGain = (missOut.size * missIn.size) - missOut.intersect( missIn ).size;
		ways = ways + totalGain * MathUtil.binomial( handStats.rankCounts[2], 3 - this.rankCounts[2] );

		return ways;
	}


	/**
	 * Returns the number of draws which reach two pair.
	 */
	@Override
	public int fullHouseCount( HandStats handStats ) {
		// At most one held two, no held natural quad and at most two held natural ranks; anything
		// else returns 0.
		int twosCount = rankCounts[2];
		if (twosCount > 1) return 0;
		if (countOfCounts[ 4 ] > 0) return 0;

		int nonTwoRanks = 0;
		int firstRank = 0;
		int secondRank = 0;
		// firstRank and secondRank take the held natural ranks in ascending order, so firstRank is
		// below secondRank when both are set.
		for (int r = 1; r <= 13; r++) {
			if ((r != 2) && (rankCounts[r] > 0)) {
				nonTwoRanks++;
				if (firstRank == 0) firstRank = r;
				else if (secondRank == 0) secondRank = r;
			}
		}
		if (nonTwoRanks > 2) return 0;

		int score = 0;
		// No natural held: each r1 is paired with every natural rank above it, misses2 and misses3
		// summing the pair and trip choices of those higher ranks.
		if ((firstRank == 0) && (secondRank == 0)) {
			for (int r1 = 1; r1 <= 12; r1++) {
				if (r1 == 2) continue;
				int misses2 = 0;
				int misses3 = 0;
				for (int r2 = r1 + 1; r2 <= 13; r2++) {
					if (r2 == 2) continue;
					misses2 += MathUtil.binomial( handStats.rankCounts[r2], 2 - this.rankCounts[r2] );
					misses3 += MathUtil.binomial( handStats.rankCounts[r2], 3 - this.rankCounts[r2] );
				}
				// Without a held two: trips above with a pair of r1, or a pair above with either
				// trips of r1 or a pair of r1 plus one drawn two; with a held two, two pairs
				// complete the hand.
				if (rankCounts[2] == 0) {
					score += misses3 * MathUtil.binomial( handStats.rankCounts[r1], 2 - this.rankCounts[r1] );
					score += misses2 * (MathUtil.binomial( handStats.rankCounts[r1], 3 - this.rankCounts[r1] ) +
									    MathUtil.binomial( handStats.rankCounts[2], 1 - this.rankCounts[2] ) * MathUtil.binomial( handStats.rankCounts[r1], 2 - this.rankCounts[r1] ));
				}
				else score += misses2 * MathUtil.binomial( handStats.rankCounts[2], 1 - rankCounts[2] ) * MathUtil.binomial( handStats.rankCounts[r1], 2 - this.rankCounts[r1] );
			}
			return score;
		}

		if ((firstRank > 0) && (secondRank > 0)) {
			// Same split for the two held ranks: trips of the first with a pair of the second, or
			// a pair of the first with either trips of the second or its pair plus a two.
			if (rankCounts[2] == 0) {
				score += MathUtil.binomial( handStats.rankCounts[firstRank], 3 - this.rankCounts[firstRank] ) * MathUtil.binomial( handStats.rankCounts[secondRank], 2 - this.rankCounts[secondRank] );
				score += MathUtil.binomial( handStats.rankCounts[firstRank], 2 - this.rankCounts[firstRank] ) * (
						 MathUtil.binomial( handStats.rankCounts[secondRank], 2 - this.rankCounts[secondRank] ) * MathUtil.binomial( handStats.rankCounts[2], 1 - this.rankCounts[2] ) +
						 MathUtil.binomial( handStats.rankCounts[secondRank], 3 - this.rankCounts[secondRank] ));
				return score;
			}
			return MathUtil.binomial( handStats.rankCounts[2], 1 - rankCounts[2] ) *
				   MathUtil.binomial( handStats.rankCounts[firstRank], 2 - this.rankCounts[firstRank] ) *
				   MathUtil.binomial( handStats.rankCounts[secondRank], 2 - this.rankCounts[secondRank] );
		}

		// One natural held: here misses2 sums the trip choices and misses3 the pair choices of
		// each other natural rank, combined with firstRank.
		int misses2 = 0;
		int misses3 = 0;
		for (int r = 1; r <= 13; r++) {
			if ((r == firstRank) || (r == 2)) continue;
			misses2 += MathUtil.binomial( handStats.rankCounts[r], 3 - this.rankCounts[r] );
			misses3 += MathUtil.binomial( handStats.rankCounts[r], 2 - this.rankCounts[r] );
		}
		if (rankCounts[2] == 0) {
			score += misses2 * MathUtil.binomial( handStats.rankCounts[firstRank], 2 - this.rankCounts[firstRank] );
			score += misses3 * (MathUtil.binomial( handStats.rankCounts[firstRank], 3 - this.rankCounts[firstRank] ) + 
						        MathUtil.binomial( handStats.rankCounts[2], 1 - this.rankCounts[2] ) * MathUtil.binomial( handStats.rankCounts[firstRank], 2 - this.rankCounts[firstRank] ));
		}
		else score += (misses3 * MathUtil.binomial( handStats.rankCounts[2], 1 - rankCounts[2] ) *
					   			 MathUtil.binomial( handStats.rankCounts[firstRank], 2 - this.rankCounts[firstRank] ));
		return score;
	}


	/**
	 * Always 0 for this evaluator.
	 */
	@Override
	public int onePairCount( HandStats handStats, int rank ) {
		return 0;
	}


	@Override
	public int straightTotal( HandStats handStats ) {
		int score = 0;
		// Start ranks 1 through 12; straightCount turns 2 and unusable starts into 0.
		for (int r = 1; r <= 12; r++) {
			score += straightCount( handStats, r );
		}
		return score;
	}


	@Override
	public int straightCount( HandStats handStats, int rank ) {
		// rank is the lowest card of the straight, 14 being read as the ace at 1.
		if (rank == 2) return 0;
		if (rank == 14) rank = 1;
		if (rank > 12) return 0;
		// A held natural pair or more, or a held natural from 3 up to rank - 1, rules out a
		// straight starting at rank.
		if ((countOfCounts[2] > 0) || (countOfCounts[3] > 0) || (countOfCounts[4] > 0)) return 0;			
		for (int r = 3; r < rank; r++) {
			if (rankCounts[ r ] > 0) return 0;
		}
		
		RankSet nonDrawRanks = new RankSet();
		for (int r = 1; r <= 13; r++) {
			if ((r == rank) || (r == 2)) continue;
			if (rankCounts[ r ] > 0) nonDrawRanks.add( r );
		}
		RankSet rankSet = missingSuits( handStats, rank );

		// Starts at 11 and 12 run into the ace, so minCount - 2 shrinks the choosable ranks above
		// rank from four to three or two.
		int minCount = 2;
		if (rank == 11) minCount = 3;
		if (rank == 12) minCount = 4;
		int score = 0;
		// dropCount - (minCount - 2) natural ranks above rank are chosen, and 4 - rankCounts[2] -
		// dropCount + (minCount - 2) twos are drawn; choices needing three or more drawn twos are
		// skipped. Rank 5 with no held twos and dropCount 2 picks two of 6 to 9 and draws two
		// twos.
		for (int dropCount = minCount; dropCount <= 4; dropCount++) {
			if ((4 - rankCounts[2] - dropCount) + (minCount - 2) >= 3) continue;
			RankSet newSet = new RankSet();
			Combinations comb = new Combinations( 4 - (minCount - 2), dropCount - (minCount - 2) );

			boolean missRank;
			do {
				// Every held rank must lie among the chosen straight ranks
				missRank = false;
				for (int r1 = 0; r1 < nonDrawRanks.size; r1++) {
					boolean matchRank = false;
					for (int i2 = 0; i2 < dropCount - (minCount - 2); i2++) {
						// Positions map to ranks from rank + 1 upward; 14 is the ace, and reaching
						// 2, which only an ace start can do, stops the scan.
						int r2 = rank + 1 + comb.indices[i2];
						if (r2 == 2) break;
						if (r2 == 14) r2 = 1;
						if (r2 == nonDrawRanks.values[r1]) {
							matchRank = true;
							break;
						}
					}
					if (! matchRank ) {
						missRank = true;
						break;
					}
				}
				if (missRank) continue;

				// product counts one pick from each chosen rank's missingSuits set; taking away
				// the intersection size removes the picks that use the same member for every rank.
				newSet.size = 0;
				newSet.copyFrom( rankSet );
				int product = rankSet.size;
				RankSet otherSet = new RankSet();
				otherSet.add( rank );
				for (int i = 0; i < dropCount - (minCount - 2); i++) {
					int r = rank + 1 + comb.indices[i];
					if (r == 2) {					// If ever a straight enters the wild rank, bail on this
						newSet.size = 0;
						product = 0;
						break;
					}
					otherSet.add( r == 14 ? 1 : r );
					RankSet suitSet = missingSuits( handStats, r );
					product *= suitSet.size;
					newSet = newSet.intersect( suitSet );
				}
				// Each surviving pick is multiplied by the ways to draw the twos still needed.
				score += (product - newSet.size) * MathUtil.binomial( handStats.rankCounts[2], 4 - rankCounts[2] - dropCount + (minCount - 2) );
			} while (comb.nextCombination());
		}

		return score;
	}


	/**
	 * Returns the number of different draws which result in three cards of rank.
	 */
	@Override
	public int threeOfAKindCount(HandStats handStats, int rank) {
		// Rules out a held quad, a trip or pair of another rank, two pairs, three or more twos, or
		// more than two other held cards.
		if (rank == 2) return 0;
		if (rankCounts[2] >= 3) return 0;
		if (countOfCounts[4] > 0) return 0;
		if ((countOfCounts[3] == 1) && (rankCounts[rank] != 3)) return 0;
		if ((countOfCounts[2] == 2)) return 0;
		if ((countOfCounts[2] == 1) && (rankCounts[rank] != 2)) return 0;
		if (size - (rankCounts[2] + rankCounts[rank]) > 2) return 0;

		int minRank = 0;
		int maxRank = 0;
		// minRank and maxRank take up to two held side ranks, lowest first; 0 means none held.
		for (int r = 1; r <= 13; r++) {
			if ((r == 2) || (r == rank)) continue;
			if (rankCounts[ r ] > 0) {
				if (minRank == 0) minRank = r;
				else if (maxRank == 0) {
					maxRank = r;
					break;
				}
			}
		}

		int loopLow = 1;
		RankSet newSet1 = missingSuits( handStats, rank );
		int score = 0;		
		// When minRank is set, r1 is pinned to it and loopLow ends the loop after this pass;
		// otherwise each rank 1 to 12 is tried as the lower side card.
		for (int r1 = 1; (r1 <= 12) && (loopLow == 1); r1++) {
			if (minRank > 0) {
				r1 = minRank;
				loopLow = 0;
			}
			if ((r1 == 2) || (r1 == rank)) continue;

			int loopHigh = 1;
			RankSet newSet2 = missingSuits( handStats, r1 );
			int thisScore = 0;
			int r2 = r1 + 1;
			// With one side rank held, r2 starts at 1 so the other side card may lie below or
			// above it; when maxRank is set, r2 is pinned to it.
			if ((maxRank == 0) && (minRank > 0) && (maxRank < rank + 4)) r2 = 1;
			for (; (r2 <= 13) && (loopHigh == 1); r2++) {
				if (maxRank > 0) {
					r2 = maxRank;
					loopHigh = 0;
				}
				if ((r2 == 2) || (r2 == rank)) continue;
				if (r1 == r2) continue;
				RankSet newSet3 = missingSuits( handStats, r2 );

				int start;
				if (rankCounts[rank] == 0) start = 1;
				else start = 0;
				// scoreMisses is how many rank cards are drawn, at least one when none is held,
				// and misses is the twos filling the rest of three; other cases multiply the twos,
				// rank and two side-card choices.
				for (int scoreMisses = start; scoreMisses <= 3 - rankCounts[rank]; scoreMisses++) {
					int misses = 3 - rankCounts[rank] - scoreMisses;
					// The two-twos case counts only for side ranks passing isBelow and failing
					// isStraight3, through unmatched3.
					if (misses == 2) {
						if (isBelow(rank, r1, r2) && (!isStraight3(r1, r2, rank))) thisScore += unmatched3(newSet1, newSet2, newSet3) * MathUtil.binomial( handStats.rankCounts[2], misses - rankCounts[2] );
					}
					else thisScore += MathUtil.binomial( handStats.rankCounts[2], misses - rankCounts[2] ) * MathUtil.binomial( handStats.rankCounts[rank], scoreMisses ) * newSet2.size * newSet3.size;
				}
			}
			score += thisScore;
		}
		return score;
	}

	/**
	 * Always 0 for this evaluator.
	 */
	@Override
	public int twoPairCount(HandStats handStats) {
		return 0;
	}


	@Override
	public int wildCount() { return rankCounts[2]; }


	public boolean isFiveOfAKind() {
		// Four twos are not five of a kind here; classify handles them first.
		if ((rankCounts[2] == 0) || (rankCounts[2] == 4)) return false;
		if (rankCounts[2] < 1) return false;
		// With w wilds, five of a kind means exactly one rank is held 5 - w times, so the wilds
		// complete five of a kind.
		if (countOfCounts[5 - rankCounts[2]] != 1) return false;
		return true;
	}


	/**
	 * Lets classify give the one-two five of a kind its own category ahead of the general case.
	 */
	public boolean isFiveOfAKindWithOneTwo() {
		if (!isFiveOfAKind()) return false;
		if (rankCounts[2] != 1) return false;
		return true;
	}


	/**
	 * Same guards as fourOfAKindCount: rank1 below rank2, both natural, present in the held cards
	 * or handStats, at most one rank2 held and no third natural rank held.
	 */
	public int pairDrawCount( HandStats handStats, int rank1, int rank2 ) {
		if (rank2 < rank1) return 0;
		if ((rank1 == rank2) || (rank2 == 2) || (rank1 == 2)) return 0;
		if (this.rankCounts[rank1] + handStats.rankCounts[rank1] < 1) return 0;
		if (this.rankCounts[rank2] + handStats.rankCounts[rank2] == 0) return 0;
		if (this.rankCounts[rank2] > 1) return 0;
		for (int r = 1; r <= 13; r++) {
			if (this.rankCounts[ r ] > 0) {
				if ((r != rank2) && (r != rank1) && (r != 2)) return 0;
			}
		}

		// Ranks close enough to share a straight count as 0
		if (Math.abs(rank1 - rank2) <= 4) return 0;
		if ((rank1 == 1) && (rank2 >= 10)) return 0;
		if ((rank2 == 1) && (rank1 >= 10)) return 0;

		if (this.rankCounts[rank1] > 1) return 0;

 		int suitMax = maxSuitCount();
		// Both held singly with maxSuitCount above 1: only the twos remain to draw, three in
		// total.
		if ((this.rankCounts[rank1] == 1) && (this.rankCounts[rank2] == 1) && (suitMax > 1)) {
			return MathUtil.binomial( handStats.rankCounts[2], 3 - this.rankCounts[2] );
		}

		// Otherwise the ranks are matched through the members shared by both missingSuits sets,
		// each match taking three twos.
		RankSet missOut = missingSuits( handStats, rank1 );
		RankSet missIn = missingSuits( handStats, rank2 );
		RankSet union = missOut.intersect( missIn );
		return union.size * MathUtil.binomial( handStats.rankCounts[2], 3 - this.rankCounts[2] );
	}


	@Override
	public void addCard( Card card ) {
		pushCard( card );
		// A joker counts only in slot 15, as in HandStats; it is not one of the wild twos.
		if (card.suit == Card.JOKER) {
			this.rankCounts[15]++;
			return;
		}
		// A two is tallied only in rankCounts[2], keeping countOfCounts and suitCounts for
		// naturals.
		int r = card.rank;
		int countNow = this.rankCounts[r] + 1;
		this.rankCounts[r] = countNow;
		if (r == 2) return;
		// Moves the rank from the bucket of its old count to its new one.
		this.countOfCounts[countNow - 1]--;
		this.countOfCounts[countNow]++;
		this.suitCounts[card.suit]++;
		// Aces are mirrored in slot 14 so windows ending at the ace see them.
		if (r == 1) this.rankCounts[14]++;
	}


	@Override
	public int fiveWithOneWildCount(HandStats handStats, int r) {
		// Five of a kind using exactly one two: at most one held two, no third held rank; the
		// result draws the missing two, if any, and r cards up to four.
		if ((r == 2) || (rankCounts[2] > 1)) return 0;
		int nonTwoRanks = distinctRanks();
		if (nonTwoRanks > 2) return 0;
		if (nonTwoRanks == 2 && (rankCounts[2] == 0 || rankCounts[r] == 0)) return 0;
		if (nonTwoRanks == 1 && (rankCounts[2] == 0 && rankCounts[r] == 0)) return 0;
		return MathUtil.binomial( handStats.rankCounts[2], 1 - rankCounts[2] ) *
			   MathUtil.binomial( handStats.rankCounts[r], 4 - rankCounts[r] );
	}


	@Override
	public int fiveOfAKindCount(HandStats handStats, int r) {
		if ((r == 2) || (rankCounts[2] == 4)) return 0;
		int nonTwoRanks = distinctRanks();
		if (nonTwoRanks > 2) return 0;
		if (nonTwoRanks == 2 && (rankCounts[2] == 0 || rankCounts[r] == 0)) return 0;
		if (nonTwoRanks == 1 && (rankCounts[2] == 0 && rankCounts[r] == 0)) return 0;
		int penalty = 0;
		// numKept, the total of twos, runs from at least 2 up to 3, and the rest come from r.
		// Holding one r only, with 3 r and 4 twos in handStats: C(3, 2) times C(4, 2) plus C(3, 1)
		// times C(4, 3) = 18 + 12 = 30.
		for (int numKept = Math.max( rankCounts[2], 2 ); numKept <= 3; numKept++) {
			penalty += MathUtil.binomial( handStats.rankCounts[r], 5 - rankCounts[r] - numKept ) *
					   MathUtil.binomial( handStats.rankCounts[2], numKept - rankCounts[2] );
		}
		return penalty;
	}


	@Override
	public int straightFlushCount( HandStats handStats, int newRank ) {
		if (newRank == 14) newRank = 1;
		if (newRank == 2) return 0;
		// A straight flush starting above 10 cannot exist; the one starting at 10 with wilds is
		// left to wildRoyalFlushCount.
		if (newRank > 10) return 0;
		if ((newRank == 10) && (rankCounts[2] > 0)) return 0;
		// No held natural pair, and all held naturals must share one suit, flushSuit.
		if ((countOfCounts[2] > 0) || (countOfCounts[3] > 0) || (countOfCounts[4] > 0)) return 0;

		int flushSuit = -1;
		int tempCount = 0;
		for (int s = 0; s < 4; s++) {
			if (this.suitCounts[s] > 0) {
				tempCount += 1;
				flushSuit = s;
			}
		}
		if (tempCount > 1) return 0;

		// Only twos held: each suit whose newRank card is not in handStats.hand is tried, fixing
		// that card and taking the rest from the window's other absent suit cards plus twos.
		if (size - rankCounts[2] == 0) {
			int choices = 0;
			for (int suit2 = 0; suit2 < 4; suit2++) {
				Card testCard = new Card( newRank, suit2 );
				if (handStats.hand.indexOfCard( testCard ) >= 0) continue;
				int suitPossible = 0;
				for (int r = newRank; r <= newRank + 4; r++) {
					Card card = new Card( r, suit2 );
					if (r == 2) continue;
					if (handStats.hand.indexOfCard( card ) < 0) suitPossible++;
				}
				// minSub caps the twos at three in all, none for the ten start; subCount starts at
				// the fewest twos the absent suit cards allow.
				int minSub = 3;
				if (newRank == 10) minSub = 0;
				minSub = minSub - rankCounts[2];
				for (int subCount = 5 - suitPossible - rankCounts[2]; subCount <= minSub; subCount++) {
					choices += MathUtil.binomial( suitPossible - 1, 5 - subCount - 1 - rankCounts[2] ) * MathUtil.binomial( handStats.rankCounts[2], subCount );
				}
			}
			return choices;
		}

		// Held naturals outside newRank to newRank + 4 give 0; the ace counts as 14 for the ten
		// start and as 1 for the ace start.
		for (int r = 1; r < newRank; r++) {
			if ((newRank == 10) && (r == 1)) continue;
			if (r == 2) continue;
			if (rankCounts[r] == 1) return 0;
		}
		for (int r = newRank + 5; r <= 14; r++) {
			if ((newRank == 1) && (r == 14)) continue;
			if (rankCounts[r] == 1) return 0;
		}

		// If the newRank card is not held and is in handStats.hand, the straight is not counted.
		if ((rankCounts[newRank] == 0) && (handStats.hand.indexOfCard( new Card( newRank, flushSuit ) ) >= 0)) return 0;
		int cardsPossible = 0;
		for (int r = newRank + 1; r <= newRank + 4; r++) {
			Card card = new Card( r, flushSuit );
			if (r == 2) continue;
			if (handStats.hand.indexOfCard( card ) < 0) cardsPossible++;
		}

		int minSub = 3;
		if (newRank == 10) minSub = 0;
		minSub = minSub - rankCounts[2];

		// newTotal counts the held cards plus the newRank card when not held, so 5 - subCount -
		// newTotal naturals are drawn from the window.
		int newTotal = size;
		if (rankCounts[newRank] != 1) newTotal++;
		int score = 0;
		for (int subCount = 0; subCount <= minSub; subCount++) {
			score += MathUtil.binomial( cardsPossible, 5 - subCount - newTotal ) * MathUtil.binomial( handStats.rankCounts[2], subCount );
		}
		return score;
	}


	@Override
	public int wildRoyalFlushCount(HandStats handStats) {
		// Counts draws that fill ranks 10 through ace in a single suit
		if ((countOfCounts[2] > 0) || (countOfCounts[3] > 0) || (countOfCounts[4] > 0)) return 0;

		int flushSuit = -1;
		int tempCount = 0;
		for (int s = 0; s < 4; s++) {
			if (this.suitCounts[s] > 0) {
				tempCount += 1;
				flushSuit = s;
			}
		}
		if (tempCount > 1) return 0;

		// Only twos held: for each suit, draw royal-rank cards absent from handStats.hand plus
		// twos, at least one two in all, subCount stopping at 3 - held twos.
		if (size - rankCounts[2] == 0) {
			int choices = 0;
			for (int suit2 = 0; suit2 < 4; suit2++) {
				int suitPossible = 0;
				for (int r = 10; r <= 14; r++) {
					Card card = new Card( r, suit2 );
					if (r == 2) continue;
					if (handStats.hand.indexOfCard( card ) < 0) suitPossible++;
				}
				int minSub = 1;
				if (rankCounts[2] > 0) minSub = 0;
				for (int subCount = minSub; subCount <= 3 - rankCounts[2]; subCount++) {
					choices += MathUtil.binomial( suitPossible, 5 - subCount - rankCounts[2] ) * MathUtil.binomial( handStats.rankCounts[2], subCount );
				}
			}
			return choices;
		}

		// A held natural from 3 to 9 lies outside the royal window.
		for (int r = 3; r < 10; r++) {
			if (rankCounts[r] == 1) return 0;
		}

		int cardsPossible = 0;
		for (int r = 10; r <= 14; r++) {
			Card card = new Card( r, flushSuit );
			if (handStats.hand.indexOfCard( card ) < 0) cardsPossible++;
		}
		// minSub forces one drawn two when none is held, so the hand always has a wild; subCount
		// counts the further twos. Size 3, no twos, 4 absent cards and 4 twos: subCount 0 gives
		// C(4, 1) times C(4, 1) = 16.
		int minSub = 1;
		if (rankCounts[2] > 0) minSub = 0;
		int score = 0;
		for (int subCount = 0; subCount <= 3 - rankCounts[2] - minSub; subCount++) {
			score += MathUtil.binomial( cardsPossible, 5 - subCount - size - minSub ) * MathUtil.binomial( handStats.rankCounts[2], subCount + minSub );
		}
		return score;
	}

	@Override
	public HandCategory classify() {
		int straightHigh = 0;

		// With twos held, tests run in this order and the first match picks the category: four
		// twos, five of a kind with one two, other five of a kind, two pairs plus a two, straight
		// flush, four of a kind, flush, straight, trips.
		if (rankCounts[2] > 0) {
			if (rankCounts[2] == 4) {
				// Four twos report the one held natural as the third value, or 14 when none is
				// held.
				for (int r0 = 1; r0 <= 13; r0++) {
					if (r0 == 2) continue;
					if (rankCounts[r0] == 1) return new HandCategory( 22, 2, r0 );
				}
				return new HandCategory( 22, 2, 14 );
			}
			if (isFiveOfAKindWithOneTwo()) {
				for (int r = 1; r <= 13; r++) {
					if (r == 2) continue;
					if (rankCounts[r] > 0) return new HandCategory( 23, r, 0 );
				}
				return new HandCategory( 23, 14, 0 );
			}
			if (isFiveOfAKind()) {
				for (int r = 1; r <= 13; r++) {
					if (r == 2) continue;
					if (rankCounts[r] > 0) return new HandCategory( 9, r, 0 );
				}
				return new HandCategory( 9, 14, 0 );
			}
			if ((countOfCounts[2] == 2) && (rankCounts[2] == 1)) return new HandCategory( 5, 0, 0 );
			boolean isFlush = isFlush();
			straightHigh = straightHigh();
			if (isFlush && (straightHigh > 0)) {
				// straightHigh holds the window's lowest rank, so 10 is the ten-to-ace straight
				// flush.
				if (straightHigh == 10) return new HandCategory( 8, straightHigh, 0 );
				return new HandCategory( 6, straightHigh, 0 );
			}
			if (isFourOfAKind()) {
				int r0;
				for (r0 = 1; r0 <= 13; r0++) {
					if (r0 == 2) continue;
					// The quad rank is the natural that makes four with the twos; the kicker is
					// the other single natural, or 14.
					if (rankCounts[ r0 ] + rankCounts[2] == 4) {
						for (int r1 = 1; r1 <= 13; r1++) {
							if ((r1 == 2) || (r1 == r0)) continue;
							if (rankCounts[r1] == 1) return new HandCategory( 22, r0, r1 );
						}
						return new HandCategory( 22, r0, 14 );
					}
				}
				straightHigh = r0;
			}
			if (isFlush) return new HandCategory( 4, straightHigh, 0 );
			if (straightHigh > 0) return new HandCategory( 3, straightHigh, 0 );
			if (isThreeOfAKind()) {
				int r0;
				for (r0 = 1; r0 <= 13; r0++) {
					if (r0 == 2) continue;
					if (rankCounts[ r0 ] + rankCounts[2] == 3) return new HandCategory( 2, r0, 0 );
				}
				straightHigh = r0;
			}

			return new HandCategory( 0, straightHigh, 0 );
		}

		// No twos: a natural quad is checked first, its kicker r being the first single rank, or
		// 14 when none.
		if (countOfCounts[4] > 0) {
			int r;
			for (r = 1; (r <= 13) && (rankCounts[r] != 1); r++) {}
			for (int r0 = 1; r0 <= 13; r0++) {
				if (r0 == 2) continue;
				if (rankCounts[r0] == 4) return new HandCategory( 22, r0, r );
			}
			return new HandCategory( 22, 14, r );
		}

		boolean isFlush = isFlush();
		straightHigh = super.straightHigh();
		if (isFlush && (straightHigh > 0)) {
			if (straightHigh == 10) return new HandCategory( 7, straightHigh, 0 );
			return new HandCategory( 6, straightHigh, 0 );
		}
		if (straightHigh > 0) return new HandCategory( 3, straightHigh, 0 );
		if (isFlush) return new HandCategory( 4, straightHigh, 0 );

		// A held pair with a held trip gives the full house code.
		if ((countOfCounts[2] > 0) && (countOfCounts[3] > 0)) return new HandCategory( 5, straightHigh, 0 );
		if (countOfCounts[3] > 0) {
			int r;
			for (r = 1; r <= 13; r++) {
				if (rankCounts[r] == 3) return new HandCategory( 2, r, 0 );
			}
			straightHigh = r;
		}
		return new HandCategory( 0, straightHigh, 0 );
	}


	@Override
	public boolean isFourOfAKind() {
		// With w held twos, a natural rank held 4 - w times completes the quad; with three twos
		// any single natural does.
		if (rankCounts[2] == 4) return false;
		if (countOfCounts[4 - rankCounts[2]] >= 1) return true;
		return false;
	}


	@Override
	public int straightHigh() {
		if (rankCounts[2] == 0) return super.straightHigh();
		// Any natural rank held twice rules out a straight; slot 14 covers the ace.
		for (int r = 3; r <= 14; r++) {
			if (rankCounts[ r ] > 1) return 0;
		}
		// score counts the twos plus the cards in window r to r + 4, sliding down one rank per
		// step; a full 5 returns r. Holding 2, 7, 8, 9 and J, score starts at 2 and reaches 5 at r
		// = 7.
		int score = rankCounts[ 2 ] + rankCounts[ 11 ] + rankCounts[ 12 ] + rankCounts[ 13 ] + rankCounts[ 14 ];
		for (int r = 10; r >= 3; r--) {
			score += rankCounts[r];
			if (score == 5) return r;
			score -= rankCounts[r + 4];
		}
		// After the loop score covers the twos and ranks 3 to 6; dropping 6 and adding the ace
		// tests the ace-to-five window.
		if (score + rankCounts[1] - rankCounts[6] == 5) return 1;
		return 0;
	}

}
