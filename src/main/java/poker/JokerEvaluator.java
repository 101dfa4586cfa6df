/*
 * Counts, for a held hand that may include jokers, how many ways each poker category can be
 * completed, and classifies a finished hand. addCard builds the tallies every other method reads:
 * per-rank counts with jokers kept apart in slot 15 and an ace mirrored into slot 14, per-suit
 * counts of natural cards, and countOfCounts, how many ranks hold each count. The count methods
 * pair these held tallies with the tallies in a HandStats, summing products of MathUtil.binomial
 * terms over how many jokers are drawn; most loops cap held plus drawn jokers at two. classify
 * tests categories in a fixed order and returns the first HandCategory that matches.
 */
package poker;

public class JokerEvaluator extends WildCardEvaluator {

    public JokerEvaluator(CardHand hand) {
        super(hand);
    }

    /**
     * Depends on anyFlushCount counting every single-suit completion, straight shapes included, so
     * the subtractions below leave only flushes that are not straight flushes.
     */
    @Override
    public int flushCount(HandStats hnd) {
        int score = anyFlushCount(hnd);
        for (int i=1; i<=9; i++)
            score -= straightFlushCount(hnd, i);

        // The total starts from anyFlushCount, then takes off the straight-flush starts 1..9, the
        // start-10 case from straightFlushCount, and wildRoyalFlushCount, so none are counted twice.
        return score - royalFlushCount(hnd) - wildRoyalFlushCount(hnd);
    }

    @Override
    public int anyFlushCount(HandStats hnd) {
        // sameSuit ends as the last suit with a held natural card; jokers never enter suitCounts,
        // so a hand of only jokers leaves suits at 0.
        int sameSuit = -1;
        int suits = 0;
        for (int i=0; i<4; i++) {
            if (suitCounts[i] > 0) {
                suits++;
                sameSuit = i;
            }
        }
        // Held natural cards in two suits can never become a flush.
        if (suits > 1) return 0;
        int straights = 0;

        // One held suit: the remaining 5-size slots are drawn from that suit and from jokers, j of
        // them jokers. Example: two hearts held and no joker gives binomial(num,3) +
        // binomial(num,2)*binomial(jokers,1) + binomial(num,1)*binomial(jokers,2).
        if (suits == 1) {
            int num = hnd.suitCounts[sameSuit];
            // The bound keeps held plus drawn jokers at two or fewer.
            for (int j=0; j <= 2-rankCounts[15]; j++) {
                straights += MathUtil.binomial(num, 5-size - j)*
                        MathUtil.binomial(hnd.rankCounts[15], j);
            }
            return straights;
        }
        else {
            // No natural card held, so each suit is tried in turn; the held jokers already fill
            // some of the five slots and j more are drawn.
            for (int i=0; i<4; i++) {
                int num = hnd.suitCounts[i];
                for (int j=0; j<=2-rankCounts[15]; j++)
                    straights += MathUtil.binomial(num, 5 - j - rankCounts[15])*
                            MathUtil.binomial(hnd.rankCounts[15], j);
            }
            return straights;
        }
    }

    @Override
    public int fourOfAKindCount(HandStats hnd, int iOld, int iNew) {
        // iOld is the rank of the four and iNew the kicker, so they must differ.
        if (iOld == iNew)
            return 0;

        // Held plus available iOld cards and jokers must reach four, or no quad can be built.
        if (rankCounts[iOld] + hnd.rankCounts[iOld] +
                rankCounts[15] + hnd.rankCounts[15] < 4)
            return 0;

        // The kicker must exist somewhere, at most one may already be held, and every held card
        // must be iOld, iNew or a joker.
        if (rankCounts[iNew] + hnd.rankCounts[iNew] == 0)
            return 0;
        if (rankCounts[iNew] > 1)
            return 0;
        if (rankCounts[iOld] + rankCounts[iNew] + rankCounts[15] != size)
            return 0;

        // j is the total jokers in the quad, 0 to 2: choose the iOld cards still missing and the
        // jokers beyond those held. Example: two iOld and one joker held, j=2 gives binomial(hnd
        // iOld,0)*binomial(hnd jokers,1).
        int multiplier = 0;
        for (int j=0; j<=2; j++) {
            multiplier += MathUtil.binomial(hnd.rankCounts[iOld], 4-rankCounts[iOld]-j) *
                    MathUtil.binomial(hnd.rankCounts[15], j-rankCounts[15]);
        }

        // The kicker factor chooses one iNew card unless one is already held.
        return multiplier *
                MathUtil.binomial(hnd.rankCounts[iNew], 1-rankCounts[iNew]);
    }

    @Override
    public int fullHouseCount(HandStats hnd) {
        // More than one held joker, or a held four of a kind, rules out a full house here.
        if (rankCounts[15] > 1) return 0;
        if (countOfCounts[4] > 0) return 0;
        int count = 0;
        int a1=0, a2=0;
        // a1 and a2 record the first two held natural ranks in ascending order; count keeps the
        // total so a third rank can be rejected.
        for (int i=1; i<=13; i++) {
            if (rankCounts[i] > 0) {
                count++;
                if (a1 == 0) a1 = i;
                else if (a2 == 0) a2 = i;
            }
        }
        if (count > 2) return 0;
        // No natural card held (a2 cannot be set without a1). Each rank i is paired with every
        // higher rank j, and pairs and triples sum, over those j, the ways to finish a pair or a
        // triple of j.
        if (a1 == 0 && a2 == 0) {
            int triples, pairs, opts;
            int r;
            r = 0;
            for (int i=1; i<=12; i++) {
                pairs = 0; triples = 0;
                for (int j=i+1; j<=13; j++) {
                    pairs += MathUtil.binomial(hnd.rankCounts[j], 2-rankCounts[j]);
                    triples += MathUtil.binomial(hnd.rankCounts[j], 3-rankCounts[j]);
                }
                opts = rankCounts[15];
                // With no joker held, i takes the pair under a triple of j, or the triple, or a
                // pair plus one drawn joker, over a pair of j.
                if (opts == 0) {
                    r += triples * MathUtil.binomial(hnd.rankCounts[i], 2-rankCounts[i]) +
                            pairs * (MathUtil.binomial(hnd.rankCounts[i], 3-rankCounts[i]) +
                                    MathUtil.binomial(hnd.rankCounts[15], 1-rankCounts[15])*MathUtil.binomial(hnd.rankCounts[i], 2-rankCounts[i]));
                }
                else {
                    // The held joker stands in as the third card, so both ranks need only pairs.
                    r += pairs * MathUtil.binomial(hnd.rankCounts[15], 1-opts)*
                            MathUtil.binomial(hnd.rankCounts[i], 2-rankCounts[i]);
                }
            }
            return r;
        }
        else if (a1 > 0 && a2 > 0) {
            int opts = rankCounts[15]; //opts is wildcards in hand
            // Either a1 is the triple over a pair of a2, or a pair of a1 sits under a2's triple or
            // under a2's pair plus one drawn joker.
            if (opts == 0) {
                return MathUtil.binomial(hnd.rankCounts[a1], 3-rankCounts[a1]) *
                        MathUtil.binomial(hnd.rankCounts[a2], 2-rankCounts[a2])+
                        MathUtil.binomial(hnd.rankCounts[a1], 2-rankCounts[a1]) *
                                (MathUtil.binomial(hnd.rankCounts[a2], 2-rankCounts[a2])*MathUtil.binomial(hnd.rankCounts[15], 1-rankCounts[15])+
                                 MathUtil.binomial(hnd.rankCounts[a2], 3-rankCounts[a2]));
            }
            else {
                // With the held joker, both held ranks only need to become pairs.
                return MathUtil.binomial(hnd.rankCounts[15], 1-opts) * MathUtil.binomial(hnd.rankCounts[a1], 2-rankCounts[a1]) *
                          MathUtil.binomial(hnd.rankCounts[a2], 2-rankCounts[a2]);
            }
        }

        // One held rank a1: sum over every other rank the ways to finish a triple or a pair there,
        // then combine with a1 as in the branch with no held card.
        int triples=0, pairs=0, opts;
        for (int i=1; i<=13; i++) {
            if (i == a1) continue;
            triples += MathUtil.binomial(hnd.rankCounts[i], 3-rankCounts[i]);
            pairs += MathUtil.binomial(hnd.rankCounts[i], 2-rankCounts[i]);
        }
        opts = rankCounts[15];
        if (opts == 0) {
            return triples * MathUtil.binomial(hnd.rankCounts[a1], 2-rankCounts[a1]) +
                    pairs * (MathUtil.binomial(hnd.rankCounts[a1], 3-rankCounts[a1]) +
                            MathUtil.binomial(hnd.rankCounts[15], 1-rankCounts[15])*MathUtil.binomial(hnd.rankCounts[a1], 2-rankCounts[a1]));
        }
        else {
            return pairs * MathUtil.binomial(hnd.rankCounts[15], 1-opts)*
                    MathUtil.binomial(hnd.rankCounts[a1], 2-rankCounts[a1]);
        }
    }

    @Override
    public int onePairCount(HandStats hnd, int e) {
        int rr;
        // Early exits: trips or quads held, two pairs, five unmatched singles, four singles that
        // miss rank e, a held pair not formed by e and jokers, or four or more other cards.
        if (countOfCounts[4] > 0 || countOfCounts[3] > 0) return 0;
        if (countOfCounts[2] > 1) return 0;
        if (countOfCounts[1] == 5) return 0;
        if (countOfCounts[1] == 4 && rankCounts[e] == 0) return 0;
        if (countOfCounts[2] == 1) {
            if (rankCounts[e] + rankCounts[15] != 2) return 0;
        }
        if (size-rankCounts[e]-rankCounts[15] >= 4) return 0;

        // an ace is treated as the high card (slot 14)
        int last;
        if (e == 1)
            last=14;
        else
            last=e;
        rr = 0;

        // e1, e2 and e3 take the held ranks other than the pair rank in ascending order from 2 to
        // 14; slot 1 is skipped since an ace is read from slot 14.
        int e1=0, e2=0, e3=0;
        for (int i=2; i<=14; i++) {
            if (i==last) continue;
            if (rankCounts[i] > 0) {
                if (e1 == 0)
                    e1 = i;
                else if (e2 == 0)
                    e2 = i;
                else if (e3 == 0)
                    e3 = i;
            }
        }

        // The sizes of the sets missingSuits returns for each rank are multiplied as the suit
        // choices for that rank.
        RankSet missing = missingSuits(hnd, last);
        int total, result;
        boolean found = true;
        total = 0;
        // Three kicker loops run downward, each below the one outside it when no kicker is held. A
        // held kicker pins the loop variable to it and clears the flag, so that loop ends after
        // one pass and held kickers are never varied.
        for (int i = 14; i>1 && found; i--) {
            if (e1 > 0) {
                found = false;
                i = e1;
            }
            if (i == last) continue;
            RankSet missing1 = missingSuits(hnd, i);
            int subtotal = 0;
            boolean foundJ = true;
            for (int j = e1>0 ? 14:i-1; j>1&&foundJ; j--) {
                if (e2 > 0) {
                    foundJ = false;
                    j=e2;
                }
                if (j == last || i == j) continue;
                RankSet missing2 = missingSuits(hnd, j);
                // rr is reset for each j so subtotal adds the a-loop sum once per j.
                rr = 0;
                boolean foundA = true;
                for (int a = e2 > 0 ? 14:j-1; a>1&&foundA; a--) {
                    if (e3 > 0) {
                        foundA = false;
                        a=e3;
                    }
                    if (a == last || i == a || j == a) continue;
                    RankSet missed1 = missingSuits(hnd, a);
                    int added; // the two cards can add to the straight
                    // With added=1 one joker pairs the pair-rank card, counted only when the pair
                    // rank is at least every kicker and isStraight4 rejects the four ranks; with
                    // added=2 two natural pair-rank cards and no joker.
                    for (added = 1; added <= 2; added++) {
                        int opts = 2-added;
                        if (added == 1) { // adding one card
                            if (last >= i && last >= j && last >= a &&
                                    !isStraight4(i, j, a, last)) {
                                rr += MathUtil.binomial(hnd.rankCounts[15], opts-rankCounts[15]) *
                                        unmatched4(missing, missing1, missing2, missed1);
                            }
                        }
                        else {
                            rr += (MathUtil.binomial(hnd.rankCounts[15], opts-rankCounts[15]) *
                                    MathUtil.binomial(hnd.rankCounts[last], 2-rankCounts[last])) *
                                missing2.size * missing1.size * missed1.size;
                        }
                    }
                }
                subtotal += rr;
            }
            total += subtotal;
        }
        result = total;
        return result;
    }

    @Override
    public int straightTotal(HandStats hnd) {
        // Start ranks 13 and up are not summed, and straightCount maps 14 to 1 and returns 0 above
        // 12.
        int total = 0;
        for (int i=1; i<=12; i++)
            total += straightCount(hnd, i);
        return total;
    }

    @Override
    public int straightCount(HandStats hnd, int rank) {
        if (rank == 14)
            rank = 1;
        if (rank > 12)
            return 0;
        // A held pair, trips or quad can never be a straight.
        if (countOfCounts[2] > 0 || countOfCounts[3] > 0 ||
                countOfCounts[4] > 0)
            return 0;
        // A held natural rank from 2 to rank-1 lies below the run, so no straight from this start
        // can use it.
        for (int i=2; i<rank; i++)
            if (rankCounts[i] > 0)
                return 0;
        // has collects held ranks other than the start rank; each must fall inside the chosen
        // positions.
        RankSet has = new RankSet();
        int otest;
        for (int i=1; i<=13; i++)
            if (i != rank && rankCounts[i] > 0)
                has.add(i);
        int result = 0;
        RankSet missed0 = missingSuits(hnd, rank);
        int startAt;
        // startAt sets the positions above rank to 4-startAt+2: four for starts up to 10, three
        // for 11, two for 12, as positions stop at 14, read as ace.
        if (rank == 11)
            startAt = 3;
        else if (rank == 12)
            startAt = 4;
        else
            startAt = 2;
        for (int j=startAt; j<=4; j++) {
            boolean itest;
            // needed naturals fill positions above rank and jokers the rest; drawn jokers come to
            // b+startAt-2, and a case needing three or more is skipped. Example: rank 5, j=3, no
            // joker held gives needed 3 and one drawn joker.
            int b = 4-rankCounts[15]-j;
            if (b + startAt - 2 >= 3)
                continue;
            RankSet missed = new RankSet();
            int needed = j - startAt + 2;
            Combinations combo = new Combinations(4 - startAt + 2, j - startAt + 2);
            do {
                // every rank already held must be part of the chosen combination
                otest = 0;
                for (int i=0; i<has.size; i++) {
                    itest = false;
                    for (int k=0; k<needed; k++) {
                        int pos = rank+1+combo.indices[k];
                        if (pos == 14) pos = 1;
                        if (pos == has.values[i]) {
                            itest = true;
                            break;
                        }
                    }
                    if (!itest) {
                        otest = 1;
                        break;
                    }
                }
                if (otest != 0) continue;

                // missed restarts from missed0 for each combination so intersections from an
                // earlier combination do not carry over.
                missed.size = 0;
                missed.copyFrom(missed0);
                // total starts at the start rank's set size and multiplies in each chosen
                // position's set size.
                int total = missed0.size;
                RankSet accessed = new RankSet();
                accessed.add(rank);
                for (int k=0; k<needed; k++) {
                    int k1 = rank+1+combo.indices[k];
                    accessed.add(k1 == 14 ? 1 : k1);
                    RankSet missingk = missingSuits(hnd, k1);
                    total *= missingk.size;
                    missed = missed.intersect(missingk);
                }

                // The suit product minus the intersection size counts suit choices that are not all one
                // suit. The binomial picks the jokers needed to fill the unchosen slots.
                result += (total - missed.size)*MathUtil.binomial(hnd.rankCounts[15], 4 - rankCounts[15] - j + startAt - 2);
            } while (combo.nextCombination());
        }
        return result;
    }

    @Override
    public int threeOfAKindCount(HandStats hnd, int e1) {
        int sum=0;
        // opts counts held cards already toward the triple: held jokers plus held cards of e1.
        int opts = rankCounts[15] + rankCounts[e1];
        // Rejects quads, a triple or pair of another rank, two pairs, and more than two held cards
        // outside the triple.
        if (countOfCounts[4] > 0)
            return 0;
        if (countOfCounts[3] == 1 && rankCounts[e1] != 3)
            return 0;
        if (countOfCounts[2] == 2)
            return 0;
        if (countOfCounts[2] == 1 && rankCounts[e1] != 2)
            return 0;
        if (size-opts > 2)
            return 0;
        // a1 and a2 are the held kicker ranks in ascending order; the i and j loops below are
        // pinned to them as in onePairCount.
        int a1=0, a2=0;
        for (int i=1; i<=13; i++) {
            if (i != e1 && rankCounts[i] > 0) {
                if (a1 == 0)
                    a1 = i;
                else if (a2 == 0)
                    a2 = i;

            }
        }
        RankSet missed1 = missingSuits(hnd, e1);
        boolean found = true;
        for (int i=1; i<=12&&found; i++) {
            if (a1 > 0) {
                found = false;
                i = a1;
            }
            if (i == e1) continue;
            RankSet missed2 = missingSuits(hnd, i);
            // j normally starts above i so each unheld kicker pair is counted once; with a1 held
            // and no a2, j restarts from 1 because i is fixed.
            int stime = i+1;
            if (a2 == 0 && a1 > 0 && a2 < e1+4)
                stime = 1;
            boolean foundJ = true;
            int sum1 = 0;
            for (int j=stime; j<=13 && foundJ; j++) {
                if (a2 > 0) {
                    foundJ = false;
                    j = a2;
                }
                if (j == e1 || i == j) continue;
                RankSet missed3 = missingSuits(hnd, j);
                // needed is how many e1 cards are drawn, starting at 1 when none is held; opts1 is
                // the jokers drawn to complete the triple.
                int needed, zto=(rankCounts[e1] == 0) ? 1:0;
                for (needed=zto; needed<=3-rankCounts[e1]; needed++) {
                    int opts1 = 3 - needed - rankCounts[e1];
                    // Two drawn jokers count only when isBelow(e1,i,j) holds and
                    // isStraight3(i,j,e1) does not, with suit choices from unmatched3.
                    if (opts1 == 2) {
                        if (!isBelow(e1, i, j) || isStraight3(i, j, e1))
                            continue;
                        sum1 +=
                            unmatched3(missed1, missed2, missed3)*
                                    MathUtil.binomial(hnd.rankCounts[15], opts1-rankCounts[15]);
                    }
                    else {
                        sum1 += MathUtil.binomial(hnd.rankCounts[15], opts1-rankCounts[15])*
                                MathUtil.binomial(hnd.rankCounts[e1], needed)*
                                missed2.size*missed3.size;
                    }
                }
            }
            sum += sum1;
        }
        return sum;
    }

    @Override
    public int twoPairCount(HandStats hnd) {
        // A held joker returns 0 because it lifts any two-pair shape into a category checked
        // earlier in classify.
        if (rankCounts[15] > 0) return 0;
        return super.twoPairCount(hnd);
    }

    @Override
    public int wildCount() {
        return rankCounts[15];
    }

    public boolean isFiveOfAKind() {
        // With k held jokers some rank needs 5-k natural cards; example: two jokers and three 7s
        // read countOfCounts[3].
        if (rankCounts[15] > 0)
            return countOfCounts[5-rankCounts[15]] >= 1;
        return false;
    }

    @Override
    public void addCard(Card c) {
        pushCard(c);
        // old is read before the increment so countOfCounts can move this rank from count old to
        // old+1.
        int o = c.rank, old = rankCounts[o];
        rankCounts[o]++;
        if (c.suit == Card.JOKER) {
            rankCounts[o]--;  // undo the increment above; jokers are counted in slot 15
            rankCounts[15]++;
            return;
        }
        countOfCounts[old]--; countOfCounts[old+1]++;
        suitCounts[c.suit]++;
        // Slot 14 mirrors the ace so runs ending at ace, such as straightHigh's start 10, read
        // slots 10 to 14.
        if (c.rank == 1)
            rankCounts[14]++;
    }

    @Override
    public int fiveOfAKindCount(HandStats hnd, int rank) {
        // More than one distinct rank, or one distinct rank other than rank, makes five of rank
        // impossible.
        int distinct = distinctRanks();
        if (distinct > 1) return 0;
        if (distinct == 1 && rankCounts[rank] == 0) return 0;
        int total = 0;
        // i is the total jokers, 0 to 2; each term draws the missing rank cards and the jokers
        // beyond those held.
        for (int i=0; i<=2; i++) {
            total += MathUtil.binomial(hnd.rankCounts[rank], 5-rankCounts[rank]-i)*
                    MathUtil.binomial(hnd.rankCounts[15], i-rankCounts[15]);
        }
        return total;
    }

    @Override
    public int straightFlushCount(HandStats hnd, int rank) {
        if (rank == 14) rank = 1;
        if (rank > 10)
            return 0;
        // A joker royal is not counted here; wildRoyalFlushCount counts it.
        if (rank == 10 && rankCounts[15] > 0) return 0;
        // A held pair, trips or quad can never be a straight flush.
        if (countOfCounts[2] > 0 || countOfCounts[3] > 0 ||
                countOfCounts[4] > 0)
            return 0;

        int sameSuit=-1;
        int suits=0;
        for (int i=0; i<4; i++) {
            if (suitCounts[i] > 0) {
                suits++;
                sameSuit = i;
            }
        }

        if (suits > 1) return 0;

        int free, gained;
        // Only jokers held: for each suit whose start card indexOfCard does not find in hnd.hand,
        // free counts the run's cards absent from hnd.hand and num jokers fill the rest.
        if (size-rankCounts[15] == 0) {
            gained = 0;
            for (int suit=0; suit<4; suit++) {
                if (0>hnd.hand.indexOfCard(new Card(rank, suit))) {
                    free = 0;
                    for (int i=rank; i<=rank+4; i++)
                        if (hnd.hand.indexOfCard(new Card(i, suit)) < 0)
                            free++;
                    // limit 0 at rank 10 lets no drawn joker into a start-10 run here.
                    int limit = (rank == 10) ? 0:3;
                    for (int num=5-free-rankCounts[15]; num<=limit-rankCounts[15]; num++) {
                        int combindap = MathUtil.binomial(free-1, 5-num-1-rankCounts[15]);
                        gained += combindap * MathUtil.binomial(hnd.rankCounts[15], num);
                    }
                }
            }
            return gained;
        }

        // A held single outside rank..rank+4 breaks the run, except the ace: slot 1 is allowed for
        // a start-10 run and slot 14 for a start-1 run.
        for (int i=1; i<rank; i++)
            if ((rank != 10 || i != 1) && rankCounts[i] == 1)
                return 0;
        for (int i=rank+5; i<=14; i++)
            if ((rank != 1 || i != 14) && rankCounts[i] == 1)
                return 0;

        Card c = new Card(rank, sameSuit);
        int i=0;
        // If the start rank is not held and its card in the held suit is found in hnd.hand, the
        // count is 0.
        if (rankCounts[rank] == 0) {
            int o = hnd.hand.indexOfCard(c);
            if (o >= 0)
                return 0;
        }
        free = 0;
        for (i=rank+1; i<=rank + 4; i++) {
            if (hnd.hand.indexOfCard(new Card(i, sameSuit)) < 0)
                free++;
        }

        // toDraw adds one when the start card is not held, since free here counts only rank+1 to
        // rank+4; num jokers then fill what free cannot.
        int limit = (rank == 10) ? 0:3, toDraw = size + ((rankCounts[rank] == 1) ? 0:1);
        limit -= rankCounts[15];
        int sum = 0;
        for (int num=0; num<=limit; num++) {
            sum += MathUtil.binomial(free, 5-num-toDraw) *
                    MathUtil.binomial(hnd.rankCounts[15], num);
        }
        return sum;
    }

    @Override
    public int wildRoyalFlushCount(HandStats hnd) {
        if (countOfCounts[2] > 0 || countOfCounts[3] > 0 ||
                countOfCounts[4] > 0)
            return 0;

        int sameSuit=-1, suits=0;
        for (int i=0; i<4; i++) {
            if (suitCounts[i] > 0) {
                sameSuit = i;
                suits++;
            }
        }

        if (suits > 1) return 0;

        int free, gained = 0;
        // startI=1 when no joker is held, so at least one joker is drawn and a royal without any
        // joker is left out.
        int startI = (rankCounts[15] == 0) ? 1 : 0;
        int cards = size - rankCounts[15];
        if (cards == 0) {
            for (int suit=0; suit<4; suit++) {
                free = 0;
                for (int i=10; i<=14; i++)
                    if (hnd.hand.indexOfCard(new Card(i, suit)) < 0)
                        free++;
                for (int i=startI; i<=2-rankCounts[15]; i++) {
                    gained += MathUtil.binomial(free, 5-i-rankCounts[15]) *
                            MathUtil.binomial(hnd.rankCounts[15], i);
                }
            }
            return gained;
        }

        // Held singles from 2 to 9 sit outside ten to ace; the ace in slot 1 is not checked.
        for (int i=2; i<10; i++)
            if (rankCounts[i] == 1)
                return 0;

        free = 0;
        for (int i=10; i<=14; i++)
            if (hnd.hand.indexOfCard(new Card(i, sameSuit)) < 0)
                free++;

        int sum = 0;
        for (int i=0; i<=2-rankCounts[15]-startI; i++) {
            sum += MathUtil.binomial(free, 5-i-size-startI) *
                    MathUtil.binomial(hnd.rankCounts[15], i+startI);
        }
        return sum;
    }

    @Override
    public HandCategory classify() {
        boolean flush = isFlush();
        int straight = straightHigh(), second;

        // straightHigh returns the start rank, so >= 10 means a run from 10 to ace; with no joker
        // this is tested before five of a kind.
        if (rankCounts[15] == 0 && flush && straight >= 10)
            return new HandCategory(7, 0, 0);
        if (isFiveOfAKind()) {
            // second becomes the lowest held natural rank.
            for (second=1; second<=13; second++) {
                if (rankCounts[second] > 0)
                    break;
            }
            return new HandCategory(9, second, 0);
        }
        // The same run with a held joker is tested only after five of a kind.
        if (rankCounts[15] > 0 && flush && straight >= 10)
            return new HandCategory(8, 0, 0);

        int maxCards = 0, first=0;

        if (flush) {
            if (straight > 0)
                return new HandCategory(6, straight, 0);
            // straight is 0 here because a positive value returned above, so maxCards stays 0.
            maxCards = straight;
        }
        if (isFourOfAKind()) {
            for (first=1; first<=13; first++) {
                // first is the rank whose natural cards plus jokers make four; second is the first
                // other rank held once, or 14 if none is.
                if (rankCounts[first]+rankCounts[15] == 4) {
                    for (second=1; second<=13; second++) {
                        if (second == first) continue;
                        if (rankCounts[second] == 1)
                            break;
                    }
                    return new HandCategory(22, first, second);
                }
            }
            maxCards = first;
        }
        if (hasFullHouse())
            return new HandCategory(5, maxCards, 0);
        if (flush)
            return new HandCategory(4, maxCards, 0);
        if (straight > 0)
            return new HandCategory(3, straight, 0);
        if (isThreeOfAKind()) {
            for (first=1; first<=13; first++) {
                if (rankCounts[first]+rankCounts[15] == 3)
                    return new HandCategory(2, first, 0);
            }
            maxCards = first;
        }
        if (isTwoPair())
            return new HandCategory(1, maxCards, 0);
        if (isPair()) {
            // The ace is tested first for the pair rank, then 13 down to 2.
            if (rankCounts[1]+rankCounts[15] == 2)
                return new HandCategory(21, 1, 0);
            for (first=13; first>=2; first--) {
                if (rankCounts[first]+rankCounts[15] == 2)
                    return new HandCategory(21, first, 0);
            }
            // Reached only when no rank from 2 to 13 matches; first is 1 after the loop.
            return new HandCategory(0, first, 0);

        }

        return new HandCategory(0, maxCards, 0);
    }

    @Override
    public boolean isFourOfAKind() {
        // With k held jokers some rank needs 4-k natural cards.
        return countOfCounts[4-rankCounts[15]] >= 1;
    }

    @Override
    public int straightHigh() {
        if (countOfCounts[2] > 0 || countOfCounts[3] > 0 ||
                countOfCounts[4] > 0)
            return 0;
        // Starts are scanned from 10 down so the highest run wins, jokers filling gaps. Example:
        // one joker with 5, 6, 8, 9 gives 1+1+1+0+1+1=5 at i=5.
        for (int i=10; i>=1; i--) {
            if (rankCounts[15]+rankCounts[i]+rankCounts[i+1]+rankCounts[i+2]+
                    rankCounts[i+3]+rankCounts[i+4] == 5)
                return i;
        }
        return 0;
    }


}
