/*
 * Orders HandRecord entries for sorting: higher mean first, then by variance, then by the
 * MathUtil.bitCounts value at each index, then by card ranks after sorting both hands. The
 * direction of each tie step, and the card sort order, come from the host's tie-rule settings,
 * which are read on every comparison.
 */
package app.trip;

import com.dormeno.playperfectvplite.PPVPLite;

import poker.CardHand;
import poker.HandRecord;
import poker.MathUtil;

import java.util.Comparator;

public class HandRecordComparator implements Comparator {

    protected PPVPLite host;

    public HandRecordComparator(PPVPLite inHost) {
        host = inHost;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareEntries((HandRecord)o1, (HandRecord)o2);
    }

    public int compareEntries(HandRecord h1, HandRecord h2) {

        int cmp = MathUtil.compareDoubles(h1.stats.mean(), h2.stats.mean());
        if (cmp != 0) {
            return -cmp;
        }

        cmp = MathUtil.compareDoubles(h1.stats.variance(), h2.stats.variance());
        if (cmp != 0) {
            // Rule 0 keeps the ascending order of the compared value, and any other value reverses
            // it.
            if (host.getPrimaryTieRule()==0)
            {
                return cmp;
            } else {
                return -cmp;
            }
        }

        cmp = MathUtil.bitCounts[h1.index] - MathUtil.bitCounts[h2.index];
        if (cmp != 0) {
            if (host.getSecondaryTieRule()==0)
            {
                return cmp;
            } else {
                return -cmp;
            }
        }

        // When the first record has no cards the two count as equal here; otherwise ranks are
        // compared pairwise up to the first hand's size.
        if (h1.cards.size == 0) {
            return 0;
        }

      CardHand hand1 = new CardHand();
      CardHand hand2 = new CardHand();
      hand1.copyFrom(h1.cards);
      hand2.copyFrom(h2.cards);
      hand1.sortCards(host.getTertiaryTieRule());
      hand2.sortCards(host.getTertiaryTieRule());

        for (int i = 0; i < hand1.size; i++) {
            cmp = hand1.cards[i].rank - hand2.cards[i].rank;
            if (cmp != 0) {
                return cmp;
            }
        }
        return 0;
    }

}
