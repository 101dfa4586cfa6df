/*
 * Holds up to five cards in a fixed array, with size counting the filled front slots; addCard and
 * pushCard append at size and popCard takes the last one off, so the array works as a stack. A
 * hand can be rebuilt from a long holding one card per byte, and packToLong writes that same byte
 * order back.
 */
package poker;

public class CardHand {
    
    public int size = 0;

    public Card[] cards = {new Card(0,0), new Card(0,0), new Card(0,0), new Card(0,0), new Card(0,0)};
    
    public CardHand() {
        size = 0;
    }
    
    /**
     * Always adds exactly five cards, lowest byte first, even when a byte is zero.
     */
    public CardHand(long cardValue) {
        size = 0;
        long value = cardValue;
        for(int i=0; i<5; i++) {
            addCard(new Card((int)(value & 0xffL)));
            value >>= 8;
        }
    }

    /**
     * Copies Card references, so both hands then share the same Card objects.
     */
    public void copyFrom( CardHand hand ) {
        size = hand.size;
        for( int i=0; i<size; i++ )
            cards[i] = hand.cards[i];
     }

    // direction 1 sorts ascending with aces high, -1 sorts descending
    public void sortCards(int direction) {
        // Selection sort over the filled slots; ascending K, A, 5 counts the ace as 14 and gives
        // 5, K, A, while descending keeps the ace at 1 so it ends last.
        for( int i=0; i<size-1; i++ ) {
            int maxVal = cards[i].rank;
            if( cards[i].rank == 1 && direction == 1 )
                maxVal = 14;
            for( int j=i+1; j<size; j++ ) {
                int testVal = cards[j].rank;
                if ( cards[j].rank == 1 && direction == 1 )
                    testVal = 14;
                if( (maxVal - testVal) * direction > 0)
                {
                    Card temp = cards[i];      //swap cards
                    cards[i] = cards[j];
                    cards[j] = temp;
                    // Keeps maxVal equal to the card now at i, so the remaining comparisons use
                    // it.
                    maxVal = testVal;
                }
            }
        }
    }


    /**
     * Needs size below 5; a sixth card throws ArrayIndexOutOfBoundsException.
     */
    public void addCard(Card card) {
        cards[size++] = card;
    }

    public void pushCard(Card card) {
        cards[size++] = card;
    }

    public Card popCard() {
        return cards[--size];
    }

    public int indexOfCard(Card card) {
        for( int i=0; i<size; i++ )
            if( cards[i].compareTo(card) == 0 ) return i;
        return -1;
    }

    public long packToLong()
    {
        long value=0;
        int shift = 0;
        for( int i=0; i<size; i++ )
        {
            // The first card goes in the lowest byte, the order the long constructor reads.
            value |= ((long) cards[i].getIndex() << shift );
            shift += 8;
        }
        return value;
    }

    
    @Override
    public String toString() {
        String description = "";
        for( int i=0; i<size; i++ ) {
            if( i > 0 ) description = description + " ";
            // A card of rank 0 prints as "--".
            description = description + (( cards[i].rank > 0 )? cards[i].toString(): "--");
        }
        return description;
    }
    
}
