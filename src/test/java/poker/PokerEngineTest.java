/*
 * Tests the poker engine end to end, using pay tables built from newline-separated name and pay
 * strings. Helpers tie a HandOption to a fresh PokerVariant, parse hands from two-character card
 * codes and rank every hold of a dealt hand through HoldAnalyzer. averagePay recomputes a hold's
 * value by brute force over every possible draw, so the analyzer's mean can be checked against it.
 * Other tests cover final-hand pays, the pay-table label and odds, multiplier hold counts, a
 * two-deck shoe with a joker, joker rank counting and number formatting.
 */
package poker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The poker engine as the app calls it: hold ranking, paying a final hand, the pay-table display
 * and the multiplier hold counts. The pay tables below are test data.
 */
@RunWith(RobolectricTestRunner.class)
public class PokerEngineTest {

    /**
     * After the header, the pay at each position belongs to the name at the same position. For
     * example, the name at index 8 is 2PAIR and the pay at index 8 is 2.
     */
    static final String JB_NAMES = "Hand\nRSF\nSF\n4K\nFH\nFL\nSTR\n3K\n2PAIR\nJorB\nReturn";
    static final String JB_PAYS = "Pays\n800\n25\n25\n9\n6\n4\n3\n2\n1\n99.54\n1.5\n19.5";
    static final String JK_NAMES = "Hand\nRSF\n5K\nWRSF\nSF\n4K\nFH\nFL\nSTR\n3K\n2PAIR\nKorB\nReturn";
    static final String JK_PAYS = "Pays\n800\n200\n100\n50\n20\n7\n5\n3\n2\n1\n1\n100.65\n1.5\n19.5";
    static final String DW_NAMES = "Hand\nRSF\n2222\nWRSF\n5K\nSF\n4K\nFH\nFL\nSTR\n3K\nReturn";
    static final String DW_PAYS = "Pays\n800\n200\n25\n15\n9\n5\n3\n2\n2\n1\n100.76\n1.5\n19.5";

    /**
     * The option is added to its own variant before getPayTable is called. The code string serves
     * as the variant's code and name, and as several option fields.
     */
    static HandOption table(String code, int type, String names, String pays) {
        PokerVariant game = new PokerVariant(code, code, type, "", 0);
        HandOption option = new HandOption(game, false, 0f, "", 1, 5, pays, code + "1", names, code, code,
                "Odds", "", "x_0", 0, new Vector(), 0);
        game.addHand(option);
        option.getPayTable();
        return option;
    }

    /**
     * Tokens must be separated by single spaces, with the rank first and the suit second. An extra
     * space makes an empty token, and charAt(0) on it throws.
     */
    public static CardHand hand(String text) {
        CardHand hand = new CardHand();
        for (String card : text.split(" "))
            hand.addCard(new Card(card.charAt(0), card.charAt(1)));
        return hand;
    }

    static List rankHolds(HandOption option, CardHand dealt) {
        PokerVariant game = option.game;
        // Type 3 games get one joker in the deck. The joker table below uses type 3, so its deck
        // has 53 cards.
        Deck deck = new Deck(1, game.type == 3 ? 1 : 0);
        return new HoldAnalyzer(deck).analyzeHolds(option.isMultiplierMode(), option.hasSpecialRule(),
                PokerVariant.createEvaluator(game, dealt), option.getPayTable(), 5);
    }

    /** Average pay of keeping the held cards, over every draw from the rest of the deck. */
    static double averagePay(HandOption option, CardHand dealt, CardHand held) {
        // The deck is dealt minus the five dealt cards, so the rest has 47 cards, or 48 with a
        // joker.
        Deck rest = new Deck(1, option.game.type == 3 ? 1 : 0);
        rest.removeCards(dealt);
        int need = 5 - held.size;
        int[] pick = new int[need];
        for (int k = 0; k < need; k++)
            pick[k] = k;
        double total = 0;
        int draws = 0;
        // Walks every need-sized combination of rest indices in lexicographic order. Holding four
        // cards from 47 gives 47 draws. With all five held, need is 0, one hand is scored and the
        // loop stops.
        while (true) {
            CardHand last = new CardHand();
            for (int k = 0; k < held.size; k++)
                last.addCard(held.cards[k]);
            for (int k = 0; k < need; k++)
                last.addCard(rest.cards[pick[k]]);
            total += option.expectedValue(last);
            draws++;
            // Finds the rightmost index still below its maximum, rest.size - need + k. With 47
            // cards and need 2, [45, 46] ends the walk.
            int k = need - 1;
            while (k >= 0 && pick[k] == rest.size - need + k)
                k--;
            if (k < 0)
                break;
            pick[k]++;
            for (int j = k + 1; j < need; j++)
                pick[j] = pick[j - 1] + 1;
        }
        return total / draws;
    }

    /**
     * The strict comparison keeps the earliest record among ties. An empty list throws at get(0).
     */
    static HandRecord best(List holds) {
        HandRecord top = (HandRecord) holds.get(0);
        for (Object record : holds)
            if (((HandRecord) record).stats.mean() > top.stats.mean())
                top = (HandRecord) record;
        return top;
    }

    /**
     * Matches the record's index against a hold mask and returns null when none matches.
     */
    static HandRecord recordHolding(List holds, int mask) {
        for (Object record : holds)
            if (((HandRecord) record).index == mask)
                return (HandRecord) record;
        return null;
    }

    @Test
    public void bestHoldValueIsTheAveragePayOverEveryDraw() {
        HandOption jacks = table("JB", 0, JB_NAMES, JB_PAYS);
        CardHand dealt = hand("AS KS QS JS 3D");
        HandRecord top = best(rankHolds(jacks, dealt));
        // Keeping the four-card royal draw beats every other hold of this hand.
        assertEquals(4, top.cards.size);
        assertEquals(averagePay(jacks, dealt, top.cards), top.stats.mean(), 1e-9);

        // A joker game: the straight-flush counts with a joker go through JokerEvaluator.
        HandOption joker = table("JK", 3, JK_NAMES, JK_PAYS);
        dealt = hand("JR AS KS QS 7H");
        List holds = rankHolds(joker, dealt);
        // Mask 15 has bits 0 to 3 set.
        HandRecord four = recordHolding(holds, 15);
        assertEquals(averagePay(joker, dealt, four.cards), four.stats.mean(), 1e-9);
        top = best(holds);
        assertEquals(averagePay(joker, dealt, top.cards), top.stats.mean(), 1e-9);
    }

    @Test
    public void finalHandsArePaidByTheirLine() {
        HandOption jacks = table("JB", 0, JB_NAMES, JB_PAYS);
        // Two pair is at index 8, which pays 2.
        assertEquals(2.0, jacks.expectedValue(hand("AH AD 3C 3S 9H")), 0);
        assertEquals("2PAIR", jacks.resultName(hand("AH AD 3C 3S 9H")));
        assertEquals(1.0, jacks.expectedValue(hand("JH JD 3C 4S 9H")), 0);
        // A pair of tens is below JorB, so it pays 0 and gets an empty name.
        assertEquals(0.0, jacks.expectedValue(hand("TH TD 3C 4S 9H")), 0);
        assertEquals("", jacks.resultName(hand("TH TD 3C 4S 9H")));

        HandOption deuces = table("DW", 1, DW_NAMES, DW_PAYS);
        assertEquals(200.0, deuces.expectedValue(hand("2C 2D 2H 2S 5C")), 0);
        assertEquals("2222", deuces.resultName(hand("2C 2D 2H 2S 5C")));
        // The deuce fills the aces and nines into a full house, at index 7, which pays 3.
        assertEquals(3.0, deuces.expectedValue(hand("2C AH AD 9S 9C")), 0);
        assertEquals("FH", deuces.resultName(hand("2C AH AD 9S 9C")));
    }

    @Test
    public void payTableShowsNamesAndPays() {
        HandOption jacks = table("JB", 0, JB_NAMES, JB_PAYS);
        assertEquals(JB_NAMES + "\nMnVL", jacks.buildLabel(true, false));
        String[] odds = jacks.formatOdds(1, false, false, 0);
        assertEquals(JB_NAMES.split("\n").length, odds.length);
        // 4000 is five times the RSF pay of 800, once the thousands separator is stripped.
        // Likewise odds[9] is five times the JorB pay of 1.
        assertEquals("4000", odds[1].replace(",", ""));
        assertEquals("5", odds[9]);
    }

    @Test
    public void holdCountsReadBackAsApplied() {
        HandOption jacks = table("JB", 0, JB_NAMES, JB_PAYS);
        jacks.setMultiplierMode(true, Arrays.asList("RSF", "SF", "4K", "FH", "FL", "STR"));
        int[] counts = {4000, 200, 500, 333, 111, 70};
        // Counts given for the six multiplier lines must read back unchanged.
        jacks.applyHoldCounts(counts);
        assertArrayEquals(counts, jacks.computeHoldCounts());
    }

    @Test
    public void fourOfAKindRangeLinesArePaidAndShownByTheirOwnCells() {
        HandOption quads = table("QB", 0, "Hand\nRSF\n4 3–K A2\n4 2–6 9–K\n4K\nFH\nReturn",
                "Pays\n800\n80\n40\n25\n9\n99\n1.5\n19.5");
        // Four nines pay from their own range line: 40 with a 5 kicker and 80 with an ace.
        assertEquals(40.0, quads.expectedValue(hand("9C 9D 9H 9S 5C")), 0);
        assertEquals("4 2–6 9–K", quads.resultName(hand("9C 9D 9H 9S 5C")));
        assertEquals(80.0, quads.expectedValue(hand("9C 9D 9H 9S AC")), 0);
        String[] odds = quads.formatOdds(1, false, false, 0);
        // Each odds cell is five times its line's pay: 80 gives 400 and 40 gives 200.
        assertEquals("400", odds[2]);
        assertEquals("200", odds[3]);
    }

    @Test
    public void shoeOfTwoDecksWithAJokerDealsEveryCard() {
        // Two decks and one joker make 105 cards. Removing one AS and one KD leaves 103, and the
        // joker is still among them.
        Deck shoe = new Deck(2, 1);
        shoe.shuffle();
        shoe.removeCards(hand("AS KD"));
        int cards = 0, jokers = 0;
        while (shoe.size > 0) {
            if (shoe.draw().suit == Card.JOKER)
                jokers++;
            cards++;
        }
        assertEquals(103, cards);
        assertEquals(1, jokers);
    }

    @Test
    public void jokerIsCountedApartFromTheSuits() {
        // Rank slot 15 holds the joker count.
        assertEquals(1, new HandEvaluator(hand("JR AS KS QS 7H")).rankCounts[15]);
        DeucesWildEvaluator deuces = new DeucesWildEvaluator(hand("JR 2S KS QS 7H"));
        assertEquals(1, deuces.rankCounts[15]);
        // Only KS and QS are tallied, because the joker and the deuce 2S stay out of the suit
        // count.
        assertEquals(2, deuces.maxSuitCount());
    }

    @Test
    public void numbersKeepTheirDecimalLimitAndWholeRanks() {
        // The last argument caps decimals: 1.256 rounds to 1.26, 123.7 becomes 124, and 1.5 gets
        // no padded zero.
        assertEquals("1.26", MathUtil.formatNumber(1.256, false, 2));
        assertEquals("124", MathUtil.formatNumber(123.7, false, 0));
        assertEquals("1.5", MathUtil.formatNumber(1.5, false, 2));
        // isInteger follows the second argument: "3" is whole and "2.5" is not.
        assertTrue(new RankedEntry("0.5", "3", "FH").isInteger);
        assertFalse(new RankedEntry("0.5", "2.5", "FH").isInteger);
    }
}
