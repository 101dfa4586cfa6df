/*
 * Represents a playing card as an integer rank and suit, and turns it back into a short text
 * label. A card can be built from a 1-based card number, a rank and suit pair, or two characters.
 * Ranks run from 1 (ace) to 13 (king). Suits 0 to 3 are clubs, diamonds, hearts and spades, and
 * suit 4 is a joker whose rank tells jokers apart. Cards order by suit first, then by rank.
 */
package poker;

public class Card {
    // Suit values
    public static final int CLUB = 0;
    public static final int DIAMOND = 1;
    public static final int HEART = 2;
    public static final int SPADE = 3;
    public static final int JOKER = 4;

    public int rank;
    public int suit;

    /**
     * Maps a 1-based number to a card, clubs first. For example, n = 27 becomes 26, so rank = 26 %
     * 13 + 1 = 1 and suit = 26 / 13 = 2, the ace of hearts. n = 53 gives rank 1 with suit JOKER.
     */
    public Card(int n) {
        n--;
        rank = n % 13 + 1;
        suit = n / 13;
    }

    public Card(int r, int s) {
        // A rank of 14 is folded to 1, so an ace is stored the same way whether it is given high
        // or low.
        if (r == 14) rank = 1;
        else
            rank = r;
        suit = s;
    }

    // Parses a rank char and a suit char, in either order.
    // Ranks are digits, 'T', 'J', 'Q', 'K', and '1' or 'A' for an ace.
    // Suits are C, D, H, S; 'R' with a 'J' rank gives a joker.
    public Card(char r, char s) {
        // Rank 0 or suit -1 marks a half that was not recognised, and the check further down uses
        // this to retry with the two characters swapped.
        rank = 0;
        suit = -1;
        switch (r) {
            case '1':
            case 'A':
                rank = 1;
                break;
            case 'T':
                rank = 10;
                break;
            case 'J':
                rank = 11;
                break;
            case 'Q':
                rank = 12;
                break;
            case 'K':
                rank = 13;
                break;
            default:
                if (Character.isDigit(r))
                    rank = r - '0';
                else
                    rank = 0;
        }

        switch (s) {
            case 'C':
                suit = CLUB;
                break;
            case 'D':
                suit = DIAMOND;
                break;
            case 'H':
                suit = HEART;
                break;
            case 'S':
                suit = SPADE;
                break;
            case 'R':
                // 'R' only makes a joker when the rank char was 'J', giving rank 1 and suit JOKER.
                // Otherwise suit stays -1 and the swapped parse runs.
                if (rank == 11) {
                    rank = 1;
                    suit = JOKER;
                }
                break;
            default:
                // An unknown suit char also clears the rank, so the swapped parse below is forced.
                rank = 0;
        }
        // If either half failed, parse again with s as the rank and r as the suit. For example,
        // ('H','Q') first gives rank 0, then the second pass gives rank 12 and suit HEART.
        if (rank == 0 || suit == -1) {
            switch (s) {
                case '1':
                case 'A':
                    rank = 1;
                    break;
                case 'T':
                    rank = 10;
                    break;
                case 'J':
                    rank = 11;
                    break;
                case 'Q':
                    rank = 12;
                    break;
                case 'K':
                    rank = 13;
                    break;
                default:
                    if (Character.isDigit(s))
                        rank = s - '0';
                    else
                        rank = 0;
            }
            switch (r) {
                case 'C':
                    suit = CLUB;
                    break;
                case 'D':
                    suit = DIAMOND;
                    break;
                case 'H':
                    suit = HEART;
                    break;
                case 'S':
                    suit = SPADE;
                    break;
                case 'R':
                    if (rank == 11) {
                        rank = 1;
                        suit = JOKER;
                    }
                    break;
                default:
                    rank = 0;
            }
        }
    }

    /**
     * Returns -1, 0 or 1, comparing suit before rank. 0 means the same suit and rank, which is how
     * Deck.removeCards finds a matching card.
     */
    public int compareTo(Card card) {
        if (suit == card.suit && rank == card.rank)
            return 0;
        if (suit < card.suit || (suit == card.suit && rank < card.rank))
            return -1;
        return 1;
    }

    public int getIndex() {
        // Gives rank + 13 * suit, the inverse of the int constructor: clubs map to 1–13, spades to
        // 40–52, and the rank-1 joker to 53.
        return rank + suit * 13;
    }

    @Override
    public String toString() {
        String value = "";
        // Jokers get no rank text. Instead they get "Joker" for rank 1 or "Joker2" for rank 2, and
        // no suit letter.
        if (suit != JOKER)
            switch (rank) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    value += rank;
                    break;
                case 1:
                    value += 'A';
                    break;
                case 11:
                    value += 'J';
                    break;
                case 12:
                    value += 'Q';
                    break;
                case 13:
                    value += 'K';
            }
        if (suit == JOKER) {
            if (rank == 1)
                value += "Joker";
            if (rank == 2)
                value += "Joker2";
        }
        // The suit letter follows the rank, so the ten of hearts gives "10H". A rank outside 1–13
        // adds no rank text.
        switch (suit) {
            case CLUB:
                value += "C";
                break;
            case DIAMOND:
                value += "D";
                break;
            case HEART:
                value += "H";
                break;
            case SPADE:
                value += "S";
                break;
            case JOKER:
        }
        return value;
    }
}
