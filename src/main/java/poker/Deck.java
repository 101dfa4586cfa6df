/*
 * Holds the cards of one or more standard 52-card decks plus jokers in an array whose live part is
 * the first size entries. A card is removed by moving the last live card into its slot and
 * shrinking size, so card order is not kept. draw uses this to take a random live card. A single
 * Random seeded from the clock is shared by randomInt, shuffle and draw.
 */
package poker;

import java.util.Random;

public class Deck {
    public int decks;
    public int jokers;
    public int size;
    public Card[] cards;
    static Random random = new Random(System.currentTimeMillis());

    public Deck(int d, int j) {
        decks = d;
        jokers = j;
        // The j jokers are added once, after all the decks.
        size = 52 * decks + j;
        cards = new Card[size];
        int ptr = 0;
        for (int k = 0; k < d; k++) {
            for (int t = 1; t <= 13; t++) {
                cards[ptr++] = new Card(t, Card.CLUB);
            }

            for (int t = 1; t <= 13; t++) {
                cards[ptr++] = new Card(t, Card.DIAMOND);
            }

            for (int t = 1; t <= 13; t++) {
                cards[ptr++] = new Card(t, Card.HEART);
            }

            for (int t = 1; t <= 13; t++) {
                cards[ptr++] = new Card(t, Card.SPADE);
            }
        }

        for (int u = 0; u < j; u++) {
            cards[ptr++] = new Card(u + 1, Card.JOKER);
        }

    }

    /**
     * Copies the card references, so both decks share the same Card objects but can be shuffled
     * and shrunk on their own.
     */
    public Deck(Deck s) {
        decks = s.decks;
        jokers = s.jokers;
        size = s.size;
        cards = new Card[size];
        System.arraycopy(s.cards, 0, cards, 0, size);
    }

    static public int randomInt(int a, int b) {
        // Both bounds are inclusive, so randomInt(0, 4) returns one of five values.
        int interval = b - a + 1;
        return random.nextInt(interval) + a;
    }

    // Shuffle deck
    public void shuffle() {
        // Performs 8 × size random swaps of two positions. A pick that lands on the same slot
        // twice is skipped but still counts toward the total.
        int shuffleCount = size * 8;
        Card tempCard;
        int k1 = size - 1;
        for (int k = 0; k < shuffleCount; k++) {
            int a = randomInt(0, k1);
            int b = randomInt(0, k1);
            if (a == b) continue;
            tempCard = cards[a];
            cards[a] = cards[b];
            cards[b] = tempCard;
        }
    }

    /**
     * Needs a free array slot at index size, which exists only after cards have been removed.
     */
    public void addCard(Card card) {
        cards[size++] = card;
    }

    /**
     * For each hand card, only the first card with the same rank and suit is taken out. With
     * several decks, each hand card removes one copy.
     */
    public void removeCards(CardHand hand) {
        for (int h = 0; h < hand.size; h++) {
            Card removed = hand.cards[h];
            for (int k = 0; k < size; k++) {
                if (removed.compareTo(cards[k]) == 0) {
                    cards[k] = cards[size - 1];
                    size--;
                    break;
                }
            }
        }
    }


    public Card draw() {
        // size must be at least 1, or the random bound becomes invalid.
        int k = randomInt(0, size - 1);
        Card card = cards[k];

        removeAt(k);
        return card;
    }

    public void removeAt(int k) {
        // Fills slot k with the last live card and shrinks size by one, which keeps the live cards
        // packed at the front.
        cards[k] = cards[--size];
    }
}
