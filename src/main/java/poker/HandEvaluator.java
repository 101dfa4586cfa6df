/*
 * Counts how many ways the cards tallied in a HandStats can fill out a partly held hand to five
 * cards of each poker category, and labels a complete hand with a HandCategory. The held cards
 * come as the inherited tallies rankCounts, suitCounts, countOfCounts and size. Each count method
 * rules out impossible shapes from those tallies, then multiplies binomial choices over the
 * per-rank or per-suit totals in stats. Plain straights and plain flushes are found by subtracting
 * straightFlushCount from anyStraightCount and anyFlushCount. The straight methods accept rank 14
 * and fold it to 1.
 */
package poker;

public class HandEvaluator extends HandState {

	public HandEvaluator(CardHand hand) {
		super(hand);

	}

	/**
	 * Straight flushes are also counted by anyFlushCount, so each possible one (start ranks 1 to 10)
	 * is taken off to leave plain flushes.
	 */
	public int flushCount(final HandStats stats) {
		int score;

		score = anyFlushCount(stats);
		for (int discardRank = 1; discardRank <= 10; ++discardRank) {
			score -= straightFlushCount(stats, discardRank);
		}

		return score;
	}

	public int anyFlushCount(final HandStats stats) {
		int score = 0;
		int suit = -1;
		int significantSuits = 0;

		// Counts the suits present among held cards; when exactly one is present, suit ends as its
		// index.
		for (int i = 0; i < 4; ++i) {
			if (suitCounts[i] > 0) {
				significantSuits++;
				suit = i;
			}
		}
		/* Cannot have a flush if more than one suit */
		if (significantSuits > 1)
			return 0;
		// One held suit: the remaining 5 - size cards must all come from that suit, e.g. 3 hearts
		// held and 10 available gives binomial(10, 2) = 45.
		if (significantSuits == 1)
			return MathUtil.binomial(stats.suitCounts[suit], 5 - size);

		// No held cards: sum five-card choices in each suit, e.g. 13 available per suit gives 4 ×
		// 1287 = 5148.
		for (int i = 0; i < 4; ++i) {
			score += MathUtil.binomial(stats.suitCounts[i], 5);
		}

		return score;
	}

	public int fourOfAKindCount(final HandStats stats, final int a, final int b) {
		int swapValue = 0;

		/* Don't swap onto the same value */
		if (a == b)
			return 0;

		// Rank a is the quad and needs four cards between hand and available ones.
		if (rankCounts[a] + stats.rankCounts[a] < 4)
			return 0;

		// Rank b is the kicker and needs at least one card somewhere.
		if (rankCounts[b] + stats.rankCounts[b] == 0)
			return 0;

		// Only a single b card fits beside four of a.
		if (rankCounts[b] > 1)
			return 0;

		/* The hand must hold only ranks a and b */
		if (rankCounts[a] + rankCounts[b] != size)
			return 0;

		// A held b card fixes the kicker at one way; otherwise any available b card can serve,
		// e.g. three available sevens give 3.
		if (rankCounts[b] == 1)
			swapValue = 1;
		else if (rankCounts[b] == 0)
			swapValue = stats.rankCounts[b];

		return swapValue;
	}

	public int fullHouseCount(final HandStats stats) {
		int score = 0;
		/* Make a full boat */
		int significantRanks = 0;
		int firstRank = 0;
		int secondRank = 0;

		

		// Records the first two held ranks in ascending order, while significantRanks counts every
		// held rank.
		for (int rank = 1; rank <= 13; ++rank) {
			if (rankCounts[rank] > 0) {
				significantRanks++;
				if (firstRank == 0) {
					firstRank = rank;
				} else if (secondRank == 0)
					secondRank = rank;
			}
		}
		/* More than two different ranks held */
		if (significantRanks > 2) {
			return 0;
		}

		/*
		 * Find the number of pairs in unused cards, consider combining with
		 * existing pair
		 */
		if (firstRank == 0 && secondRank == 0) {
			// No cards held: each full house is counted once, at its lower rank tripRank, with the
			// other rank taken only from ranks above it.
			int fh;

			int trip;
			int pair;

			/*
			 * Pick the lower rank of the boat; it may be either the triple or
			 * the pair
			 */
			for (int tripRank = 1; tripRank <= 12; ++tripRank) {

				/*
				 * The other group consists of cards larger than the lower rank
				 */
				pair = 0;
				trip = 0;
				for (int pairRank = tripRank + 1; pairRank <= 13; ++pairRank) {

					// Ranks above tripRank are summed for both roles, as a triple and as a pair.
					trip += MathUtil.binomial(stats.rankCounts[pairRank],
							3 - rankCounts[pairRank]);

					pair += MathUtil.binomial(stats.rankCounts[pairRank],
							2 - rankCounts[pairRank]);

				}

				// Lower rank as triple with any higher pair, plus lower rank as pair with any
				// higher triple, e.g. four per rank at tripRank 12 gives 6 × 4 + 4 × 6 = 48.
				fh = pair
						* MathUtil.binomial(stats.rankCounts[tripRank], 3 - rankCounts[tripRank]);

				fh += trip
						* MathUtil.binomial(stats.rankCounts[tripRank], 2 - rankCounts[tripRank]);
				score += fh;
			}
			return score;
		}

		int fh;
		int trip;
		int pair;

		/* Currently two different ranks held */
		if (firstRank > 0 && secondRank > 0) {

			// Two held ranks: either may be the triple, and each held card lowers how many of its
			// rank must still be drawn.
			fh = (MathUtil.binomial(stats.rankCounts[firstRank], 3 - rankCounts[firstRank]))
					* (MathUtil.binomial(stats.rankCounts[secondRank], 2 - rankCounts[secondRank]));
			fh += MathUtil.binomial(stats.rankCounts[secondRank], 3 - rankCounts[secondRank])
					* MathUtil.binomial(stats.rankCounts[firstRank], 2 - rankCounts[firstRank]);
		} else {
			// One held rank: it joins any other rank, either as the pair under a triple or the
			// triple over a pair.
			trip = 0;
			pair = 0;
			for (int rank = 1; rank <= 13; ++rank) {
				if (rank != firstRank) {
					trip += MathUtil.binomial(stats.rankCounts[rank], 3 - rankCounts[rank]);
					pair += MathUtil.binomial(stats.rankCounts[rank], 2 - rankCounts[rank]);

				}
			}

			fh = trip * MathUtil.binomial(stats.rankCounts[firstRank], 2 - rankCounts[firstRank]);
			fh += pair * MathUtil.binomial(stats.rankCounts[firstRank], 3 - rankCounts[firstRank]);

		}

		score += fh;

		return score;
	}

	public int onePairCount(final HandStats stats, final int sideRank) {
		int score = 0;
		/* Trips or quads in hand rule this out */
		if (countOfCounts[4] > 0 || countOfCounts[3] > 0) {
			return 0;
		}
		if (countOfCounts[2] > 1)
			return 0;
		// Five different single ranks leave no room to make a pair.
		if (countOfCounts[1] == 5)
			return 0;
		// With four singles held, the pair can only be made on one of them, so sideRank must be
		// held.
		if (countOfCounts[1] == 4 && rankCounts[sideRank] == 0)
			return 0;
		// A held pair must be the sideRank pair.
		if (countOfCounts[2] == 1 && rankCounts[sideRank] != 2)
			return 0;

		if (countOfCounts[2] == 0) {
			// No pair held: sideSize is how many new kicker ranks are needed, e.g. two singles
			// held, neither of sideRank, gives 3 - 2 + 0 = 1.
			int sideSize = 3 - size + rankCounts[sideRank];
			// Each combination's indices plus one give a set of distinct kicker ranks.
			Combinations comb = new Combinations(13, sideSize);

			do {
				int product = 1;
				boolean isEligible = true;
				for (int i = 0; i < sideSize && isEligible; ++i) {
					// A kicker may not be the pair rank or a held single, since either would add a
					// second pair or trips.
					if (comb.indices[i] + 1 == sideRank)
						isEligible = false;
					if (rankCounts[comb.indices[i] + 1] == 1)
						isEligible = false;
				}

				if (isEligible) {
					for (int i = 0; i < sideSize; ++i) {
						// One available card of each kicker rank, so the counts multiply.
						product *= stats.rankCounts[comb.indices[i] + 1];
					}
					score += product;
				}

			} while (comb.nextCombination());

			// Multiplied by the ways to complete the pair from available sideRank cards.
			return score * MathUtil.binomial(stats.rankCounts[sideRank], 2 - rankCounts[sideRank]);
		} else {
			// The pair and three kickers are already held, which is one way.
			if (size == 5)
				return 1;

			// One kicker still needed, from any rank neither held nor the pair.
			if (size == 4) {
				score = 0;
				for (int x = 1; x <= 13; ++x) {
					if (x == sideRank || rankCounts[x] > 0)
						continue;
					score += stats.rankCounts[x];
				}

				return score;
			}

			// Two kickers needed, taken from distinct unheld ranks x < z so each set is counted
			// once.
			if (size == 3) {
				score = 0;
				/* Cycle through each rank */
				for (int x = 1; x <= 12; ++x) {
					if (x == sideRank || rankCounts[x] > 0)
						continue;
					int y = 0;
					for (int z = x + 1; z <= 13; ++z) {
						if (z == sideRank || rankCounts[x] > 0 || rankCounts[z] > 0)
							continue;
						/* y means the number of x,z combos */
						y += stats.rankCounts[z];
					}
					score += stats.rankCounts[x] * y;
				}
			} else if (size == 2) {
				// Only the pair held: three kickers of distinct ranks x < z < v, none of them the
				// pair rank.
				score = 0;
				/* Cycle through each rank */
				for (int x = 1; x <= 11; ++x) {
					if (x == sideRank)
						continue;
					int y = 0;
					for (int z = x + 1; z <= 12; ++z) {
						if (z == sideRank)
							continue;
						int w = 0;
						for (int v = z + 1; v <= 13; ++v) {
							if (v == sideRank)
								continue;
							w += stats.rankCounts[v];
						}
						y += (w * stats.rankCounts[z]);
					}
					score += stats.rankCounts[x] * y;
				}
			}
		}
		return score;

	}

	public int straightTotal(final HandStats stats) {
		int score = 0;

		// Start ranks 1 to 10 cover every straight window.
		for (int i = 1; i <= 10; ++i)
			score += straightCount(stats, i);
		return score;
	}

	public int straightCount(final HandStats stats, final int rank) {
		// anyStraightCount also counts straight flushes, so they are taken off.
		int scoreWithDiscard = straightFlushCount(stats, rank);
		int scoreFor = anyStraightCount(stats, rank);
		return scoreFor - scoreWithDiscard;
	}

	public int anyStraightCount(final HandStats stats, final int rank) {
		int product;
		int score;
		int a = rank;
		// Rank 14 is folded to 1, the ace-low start.
		if (a == 14)
			a = 1;
		// A start above 10 would run past the top rank.
		if (a > 10)
			return 0;
		// A held pair or more rules out five distinct ranks.
		if (countOfCounts[2] > 0 || countOfCounts[3] > 0 || countOfCounts[4] > 0)
			return 0;
		// No cards held: one available card from each of the five ranks, e.g. four per rank gives
		// 4^5 = 1024.
		if (size == 0) {
			product = 1;
			for (int i = a; i <= a + 4; ++i) {
				product *= stats.rankCounts[i];
			}

			score = product;
		} else {
			/* Just check if only one straight available */
			for (int i = 1; i < a; ++i) {
				// Held cards below the window rule it out; for start 10 the ace sits inside the
				// window as 14, so rank 1 is skipped.
				if (a == 10 && i == 1) {
					continue;
				}
				if (rankCounts[i] == 1)
					return 0;
			}
			for (int i = a + 5; i <= 14; ++i) {
				// For start 1 the ace is the window's low card, so rank 14 is skipped.
				if (a == 1 && i == 14) {
					continue;
				}
				if (rankCounts[i] == 1)
					return 0;
			}

			// Each window rank not yet held needs one of its available cards; held ranks need
			// none.
			score = 1;
			for (int i = a; i <= a + 4; ++i)
				score *= (MathUtil.binomial(stats.rankCounts[i], 1 - rankCounts[i]));
		}
		return score;
	}

	public int threeOfAKindCount(final HandStats stats, final int rank) {
		int score = 0;
		// The trip rank needs three cards between hand and available ones.
		if (rankCounts[rank] + stats.rankCounts[rank] < 3)
			return 0;
		if (countOfCounts[4] > 0)
			return 0;
		// A held triple must be of the trip rank.
		if (countOfCounts[3] == 1 && rankCounts[rank] != 3)
			return 0;
		if (countOfCounts[2] == 2)
			return 0;
		// A held pair must be of the trip rank.
		if (countOfCounts[2] == 1 && rankCounts[rank] != 2)
			return 0;

		// More than two held cards outside the trip rank leave no room.
		if (size - rankCounts[rank] > 2)
			return 0;
		// Only trip-rank cards held: two kickers of distinct ranks x < z other than rank, times
		// the ways to finish the triple.
		if (rankCounts[rank] == size) {
			int y;
			score = 0;
			/* Cycle through all ranks other than the discard rank */
			for (int x = 1; x <= 12; ++x) {
				if (x == rank)
					continue;
				y = 0;
				for (int z = x + 1; z <= 13; ++z) {
					if (z == rank || rankCounts[z] > 0)
						continue;
					y += stats.rankCounts[z];
				}
				score += (y * MathUtil.binomial(stats.rankCounts[x], 1 - rankCounts[x]));
			}
			score *= MathUtil.binomial(stats.rankCounts[rank], 3 - rankCounts[rank]);
		} else if (rankCounts[rank] == size - 1) {
			score = 0;
			for (int x = 1; x <= 13; ++x) {
				if (x == rank || rankCounts[x] > 0)
					continue;
				score += stats.rankCounts[x];
			}
			score *= MathUtil.binomial(stats.rankCounts[rank], 3 - rankCounts[rank]);
		} else {
			// Both kickers held: only the triple remains, e.g. one held with three available gives
			// binomial(3, 2) = 3.
			score = MathUtil.binomial(stats.rankCounts[rank], 3 - rankCounts[rank]);
		}
		return score;
	}

	public int twoPairCount(final HandStats stats) {
		int score = 0;
		if (countOfCounts[4] > 0 || countOfCounts[3] > 0)
			return 0;

		// With no trips or quads, size minus pairs is the number of distinct held ranks; two pairs
		// and a kicker allow at most three.
		if (size - countOfCounts[2] > 3)
			return 0;

		/* Collect the held ranks and their counts */
		int[] rank = new int[3];
		int[] pairCount = new int[3];
		rank[0] = rank[1] = rank[2] = 0;
		pairCount[0] = pairCount[1] = pairCount[2] = 0;

		// Records up to three held ranks with their counts, in ascending rank order.
		for (int x = 1; x <= 13; ++x) {
			if (rankCounts[x] > 0) {
				if (rank[0] == 0) {
					rank[0] = x;
					pairCount[0] = rankCounts[x];

				} else if (rank[1] == 0) {
					rank[1] = x;
					pairCount[1] = rankCounts[x];

				} else if (rank[2] == 0) {
					rank[2] = x;
					pairCount[2] = rankCounts[x];

				}
			}
		}

		/* Sort by count, highest first */
		for (int x = 0; x < 2; ++x) {
			// After sorting, a held pair sits at index 0.
			for (int y = x + 1; y < 3; ++y) {
				if (pairCount[x] < pairCount[y]) {
					int tempRank = rank[x];
					rank[x] = rank[y];
					rank[y] = tempRank;
					int tempCount = pairCount[x];
					pairCount[x] = pairCount[y];
					pairCount[y] = tempCount;

				}
			}
		}

		/* Holding 2 pairs */

		if (countOfCounts[2] == 2) {
			score = 0;
			// Two pairs and a kicker already held, which is one way.
			if (size == 5)
				return 1;

			// The kicker can come from any rank but the two pairs.
			for (int x = 1; x <= 13; ++x) {
				if (x == rank[0] || x == rank[1])
					continue;
				score += stats.rankCounts[x];
			}
		} else if (countOfCounts[2] == 1) {
			// Pair and two singles: pair either single with one more of its rank.
			if (size == 4)
				return stats.rankCounts[rank[1]] + stats.rankCounts[rank[2]];

			if (size == 3) {
				// numPairs is how many cards of the held single are drawn: 0 draws a new pair
				// elsewhere, 1 pairs the single and draws a kicker elsewhere.
				for (int numPairs = 0; numPairs < 2; ++numPairs) {

					int y = 0;
					for (int a = 1; a <= 13; ++a) {
						if (a == rank[0] || a == rank[1])
							continue;
						y += MathUtil.binomial(stats.rankCounts[a], 2 - numPairs);
					}
					score += (y * MathUtil.binomial(stats.rankCounts[rank[1]], numPairs));
				}
			} else if (size == 2) {
				// Only a pair held: a kicker of rank x and a second pair of rank z, both distinct
				// from the held pair and from each other.
				score = 0;
				for (int x = 1; x <= 13; ++x) {
					if (x == rank[0])
						continue;
					int y = 0;
					for (int z = 1; z <= 13; ++z) {
						if (z == rank[0] || z == x)
							continue;
						y += MathUtil.binomial(stats.rankCounts[z], 2);
					}
					score += stats.rankCounts[x] * y;
				}
			}
		} else if (countOfCounts[2] == 0) {
			if (size == 3) {
				int x, y, z;
				x = stats.rankCounts[rank[0]];
				y = stats.rankCounts[rank[1]];
				z = stats.rankCounts[rank[2]];
				// Three singles: pair two of them and keep the third as kicker, e.g. three
				// available each gives 9 + 9 + 9 = 27.
				score = (x * y) + (x * z) + (y * z);
			} else if (size == 2) {
				int w = 0;
				int v = 0;
				for (int x = 1; x <= 13; ++x) {
					if (x == rank[0] || x == rank[1])
						continue;
					w += MathUtil.binomial(stats.rankCounts[x], 1);
					v += MathUtil.binomial(stats.rankCounts[x], 2);
				}
				int x = stats.rankCounts[rank[0]];
				int y = stats.rankCounts[rank[1]];
				// Two singles: pair both and draw a kicker elsewhere, or pair one and draw a new
				// pair elsewhere.
				score = (w * x * y) + (v * (x + y));
			} else if (size == 1) {
				// One single: pair it and draw pair x with kicker y, or keep it as kicker and draw
				// two new pairs x < y.
				score = 0;
				int trips = 0;
				for (int x = 1; x <= 13; ++x) {
					if (x == rank[0])
						continue;
					for (int y = 1; y <= 13; ++y) {
						if (y == rank[0] || y == x)
							continue;
						int w = MathUtil.binomial(
								stats.rankCounts[x],
								2);
						int v = stats.rankCounts[y];

						score += (w * v);
						/* trip */
						if (x < y)
							trips += w * MathUtil.binomial(v, 2);
					}
				}
				score *= (MathUtil.binomial(stats.rankCounts[rank[0]], 1));
				score += trips;
			} else if (size == 0) {

				// No cards held: two pair ranks x < y times a kicker from any third rank.
				score = 0;
				/* first pair */
				for (int x = 1; x <= 12; ++x) {

					int a = MathUtil.binomial(stats.rankCounts[x], 2);
					if (a == 0)
						continue;
					/* second pair */
					for (int y = x + 1; y <= 13; ++y) {
						int b = MathUtil.binomial(stats.rankCounts[y], 2);
						if (b == 0)
							continue;
						int c = 0;
						for (int w = 1; w <= 13; ++w) {
							if (w == x || w == y)
								continue;
							int v = stats.rankCounts[w];
							c += v;
						}
						score += a * b * c;
					}
				}
			}

		}

		return score;
	}

	@Override
	public int straightFlushCount(final HandStats stats, final int r0) {
		int rank = r0;
		// Rank 14 is folded to 1, the ace-low start.
		if (rank == 14)
			rank = 1;
		if (rank > 10)
			return 0;
		if (countOfCounts[2] > 0 || countOfCounts[3] > 0 || countOfCounts[4] > 0)
			return 0;

		int significantSuits = 0;
		int suitId = -1;
		// Held cards must share one suit, which suitId keeps.
		for (int s = 0; s < 4; ++s) {
			if (suitCounts[s] > 0) {
				suitId = s;
				significantSuits++;
			}
		}
		/* Cannot have straight flush if more than one suit */
		if (significantSuits > 1)
			return 0;

		/* Special case for an empty hand */
		if (size == 0) {

			int score = 0;
			/* Cycle through 4 suits */
			for (int s = 0; s < 4; ++s) {
				int consecutiveRanks = 0;
				// A suit's window counts only when none of its five cards appears in stats.hand.
				for (int r = rank; r <= (rank + 4); ++r) {
					Card card = new Card(r, s);
					int index = stats.hand.indexOfCard(card);
					if (index < 0) {
						consecutiveRanks++;
					} else
						break;
				}
				/* Count straight flushes */
				if (consecutiveRanks == 5)
					score++;

			}
			return score;

		}

		/* Profile hand to see if it can fit into a straight */

		/* Go down to make sure no cards lower */
		for (int r = 1; r < rank; ++r) {
			// For start 10 the ace is inside the window as 14.
			if (rank == 10 && r == 1)
				continue;
			if (rankCounts[r] == 1) {
				return 0;
			}
		}
		/* Go up to make sure no cards higher */
		for (int r = (rank + 5); r <= 14; ++r) {
			if (rank == 1 && r == 14)
				continue;
			if (rankCounts[r] == 1) {
				return 0;
			}
		}

		// The count is 0 if any missing window card of the held suit appears in stats.hand.
		for (int r = rank; r <= (rank + 4); ++r) {
			Card card = new Card(r, suitId);
			if (rankCounts[r] == 0) {
				if (stats.hand.indexOfCard(card) >= 0) {
					return 0;
				}
			}
		}
		// With every held card in the window, the missing cards are fixed, so exactly one straight
		// flush fits.
		return 1;
	}

	public HandCategory classify() {
		// Checks run in this order and the first match returns, so a triple with a pair returns
		// before the flush check.
		if (isTwoPair())
			return new HandCategory(1, 0, 0);

		else if (isThreeOfAKind()) {
			if (isPair())
				return new HandCategory(5, 0, 0);

			// Finds the triple's rank to report with it.
			int rankTriple = 1;
			for (rankTriple = 1; rankTriple <= 13; ++rankTriple) {
				if (rankCounts[rankTriple] == 3) {
					break;
				}
			}
			return new HandCategory(2, rankTriple, 0);

		} else if (isFlush()) {
			// straightHigh returns the run's lowest rank, and starts of 10 and above get their own
			// category.
			int flushHigh = straightHigh();
			if (flushHigh > 0) {
				if (flushHigh >= 10)
					return new HandCategory(7, flushHigh, 0);
				else
					return new HandCategory(6, flushHigh, 0);
			} else
				return new HandCategory(4, flushHigh, 0);

		} else if (isPair()) {
			/* First search for aces */
			for (int rr = 14; rr >= 2; rr--) {
				if (rankCounts[rr] == 2) {
					int rrr = rr;
					if (rrr > 13)
						rrr = 1;
					return new HandCategory(21, rrr, 0);
				}
			}
		} else if (straightHigh() > 0) {
			// A straight reports its lowest rank.
			return new HandCategory(3, straightHigh(), 0);
		} else if (isFourOfAKind()) {

			/* Find the rank of the quad in hand */
			int r;
			// Reports the quad's rank and then the rank of the single kicker.
			for (r = 1; r <= 13; ++r) {
				if (rankCounts[r] == 4)
					break;
			}
			if (r > 13)
				r = 1;
			int k;
			for (k = 1; k <= 13; ++k) {
				if (rankCounts[k] == 1)
					break;
			}

			if (k > 13)
				k = 1;
			return new HandCategory(22, r, k);
		}
		// Hands matching none of the checks get an all-zero category.
		return new HandCategory(0, 0, 0);
	}

	public boolean isFlush() {
		// Only five cards of one suit qualify, so a hand under five cards never does.
		return (suitCounts[0] == 5) || (suitCounts[1] == 5) || (suitCounts[2] == 5)
				|| (suitCounts[3] == 5);

	}

	public boolean isFourOfAKind() {
		return countOfCounts[4] == 1;
	}

	public boolean isPair() {
		return countOfCounts[2] == 1;
	}

	public int straightHigh() {
		// A repeated rank rules out a straight.
		if (countOfCounts[2] > 0 || countOfCounts[3] > 0 || countOfCounts[4] > 0)
			return 0;

		/* See if it is only ace low */
		if (rankCounts[1] == 1 && rankCounts[2] == 1) {
			// Holding ace and 2 leaves only the run ace to 5, reported as 1.
			if (rankCounts[3] == 1 && rankCounts[4] == 1 && rankCounts[5] == 1) {
				return 1;
			} else
				return 0;
		}

		// The lowest held rank from 2 up starts the only possible run, so the next four ranks must
		// each be held once, e.g. 9 through 13 returns 9.
		for (int r = 2; r <= 10; ++r) {
			if (rankCounts[r] != 1)
				continue;
			for (int r2 = (r + 1); r2 <= (r + 4); ++r2) {
				if (rankCounts[r2] != 1)
					return 0;
			}
			return r;
		}

		return 0;
	}

	public boolean isThreeOfAKind() {
		return countOfCounts[3] == 1;
	}

	public boolean isTwoPair() {
		return countOfCounts[2] == 2;
	}

}
