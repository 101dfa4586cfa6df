/*
 * Tallies the live cards of a deck by rank and suit, and can also carry a hand and a pay table. An
 * ace is counted at both rank index 1 and index 14, and jokers only at index 15. Index 0 is
 * unused.
 */
package poker;

public class HandStats {
    public int[] rankCounts = new int[16];
    public int[] suitCounts = new int[4];
    public Deck deck;
    public int cardCount;
    public CardHand hand;
    public PayTable payTable;

    public HandStats(Deck dck) {
        deck = dck;
        for (int k = 1; k <= 15; k++) {
            rankCounts[k] = 0;
        }
        for (int k = 0; k < 4; k++) {
            suitCounts[k] = 0;
        }

        // cardCount is a copy of the deck size at construction and does not follow later draws.
        cardCount = deck.size;
        for (int k = 0; k < deck.size; k++) {
            Card s = deck.cards[k];
            if (s.suit == Card.JOKER) {
                rankCounts[15]++;
            } else {
                suitCounts[s.suit]++;
                rankCounts[s.rank]++;
                if (s.rank == 1)
                    rankCounts[14]++;
            }
        }
    }

    public HandStats(Deck dck, CardHand h, PayTable table) {
        this(dck);
        hand = h;
        payTable = table;
    }
}
