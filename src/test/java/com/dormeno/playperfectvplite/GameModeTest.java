/*
 * Plays game mode under Robolectric with a stacked deck. startApp rebuilds the AppState singleton,
 * sets a $0.25 denomination, draw order 0 and no error checks, and replaces Deck's static random
 * with TopCard. stackDeck then puts the ten known cards where the draws take them, so both the
 * deal and the draw are fixed. The helpers read slot images, hold colours, outcome lines, win/loss
 * totals and blinking pay rows back off the screen. unstack puts new Random objects back into Deck
 * and AppState after each test, so the stacked draws do not reach other tests.
 */
package com.dormeno.playperfectvplite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dormeno.playperfectvplite.AdviceModeTest.index;
import static poker.PokerEngineTest.hand;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.time.Duration;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.trip.TourDialog;
import dormeno.com.playperfectvplite.R;
import poker.CardHand;
import poker.Deck;

/**
 * Game mode as a user plays it: opened from the mode dialog of the Advice screen, then deal, hold,
 * draw and the buttons around them, with the win/loss totals of the player and the Perfect Player.
 * The deck is stacked so each hand is known: every draw takes the top card.
 */
@RunWith(RobolectricTestRunner.class)
public class GameModeTest {

    PPVPLite app;
    AppState state;
    ActivityController<GameMode> controller;
    GameMode game;

    /**
     * nextInt(bound) returns bound - 1, the last index, so with 52 cards it returns 51. Other
     * Random methods are left as they are.
     */
    static class TopCard extends Random {
        @Override
        public int nextInt(int bound) {
            return bound - 1;
        }
    }

    @Before
    public void startApp() {
        // AppState is a static singleton: each test starts as a fresh process would.
        ReflectionHelpers.setStaticField(AppState.class, "instance", null);
        app = (PPVPLite) RuntimeEnvironment.getApplication();
        // The test calls both start-up steps directly, in this order, instead of going through the
        // splash.
        app.initialize();
        app.completeInitialization();
        state = AppState.getInstance();
        app.setDenominationIndex(4); // $0.25
        app.setDrawOrder(0);
        // With both checks off, a draw is scored without a warning dialog. The error tests turn
        // the major check back on.
        app.setMajorErrorCheck(false);
        app.setMinorErrorCheck(false);
        // Deck.random is a static field, so the stacked generator serves every Deck built from
        // here on.
        ReflectionHelpers.setStaticField(Deck.class, "random", new TopCard());
    }

    @After
    public void unstack() {
        ReflectionHelpers.setStaticField(Deck.class, "random", new Random());
        // The dice test replaces AppState.random, so it is reset here as well.
        AppState.random = new Random();
    }

    // The Advice screen's mode button, then the Game row of its dialog.
    void openGameMode() {
        AdviceMode advice = Robolectric.buildActivity(AdviceMode.class).setup().get();
        advice.findViewById(R.id.btnmode).performClick();
        // imageButton3 of the mode dialog is the game row; the test expects it to store start mode
        // 3.
        ShadowDialog.getLatestDialog().findViewById(R.id.imageButton3).performClick();
        Intent next = shadowOf(advice).getNextStartedActivity();
        assertEquals(GameMode.class.getName(), next.getComponent().getClassName());
        assertEquals(3, app.getStartMode());
        controller = Robolectric.buildActivity(GameMode.class, next).setup();
        game = controller.get();
    }

    // Back from a screen started from here (Games, Pays, Settings).
    void comeBack() {
        // Runs the same instance through pause, stop, restart, start and resume, as when another
        // screen in front of it closes.
        controller.pause().stop().restart().start().resume();
    }

    // Puts the five cards to deal and the five replacements behind them on top of the screen's
    // deck, in the order dealNewHand draws them: dealt 1, replacement 1, dealt 2, ...
    void stackDeck(String dealt, String replacements) {
        CardHand front = hand(dealt);
        CardHand back = hand(replacements);
        // Both sets are taken out wherever they lie first, so no card is in the deck twice and the
        // deck size is unchanged.
        game.deck.removeCards(front);
        game.deck.removeCards(back);
        // Working backwards, the cards are added as replacement 5, dealt 5, ... replacement 1,
        // dealt 1. With TopCard taking the last card, dealt 1 comes off first, then replacement 1,
        // matching the order above.
        for (int i = 4; i >= 0; i--) {
            game.deck.addCard(back.cards[i]);
            game.deck.addCard(front.cards[i]);
        }
    }

    // The visible row of deal buttons (the layout has one centered and one not).
    View buttons() {
        // The row is chosen by the stored setting. The assertion fails if the layout shows the
        // other row.
        View row = game.findViewById(app.isDealCentered() ? R.id.dealcentered : R.id.dealnotcentered);
        assertEquals(View.VISIBLE, row.getVisibility());
        return row;
    }

    Button dealButton() {
        return (Button) buttons().findViewById(R.id.btndeal);
    }

    void deal(String dealt, String replacements) {
        stackDeck(dealt, replacements);
        // The same button deals or draws, depending on whether a hand is out; its text changes
        // between cdeal and cdraw.
        dealButton().performClick();
    }

    void tapCards(int... slots) {
        // Tapping a dealt slot toggles its hold, so tapping a held card again releases it.
        for (int slot : slots)
            game.findViewById(AppState.cardSlotIds[slot]).performClick();
    }

    String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    static int shownImage(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    int slotImage(int slot) {
        return shownImage(((FrameLayout) game.findViewById(AppState.cardSlotIds[slot])).getChildAt(0));
    }

    boolean slotColored(int slot, int colorId) {
        FrameLayout frame = (FrameLayout) game.findViewById(AppState.cardSlotIds[slot]);
        // A slot's colour is its frame foreground, compared against a colour resource such as
        // card_right or card_wrong_semi.
        return ((ColorDrawable) frame.getForeground()).getColor() == game.getColor(colorId);
    }

    // The outcome line and the cards of a result row (handnum1 the player, handnum2 perfect).
    String outcome(int handId) {
        // A result row holds the card images as child 0 and the outcome line as child 1. The line
        // reads as empty while it is not VISIBLE, so an empty string means the hand is not yet
        // scored.
        ViewGroup line = (ViewGroup) ((RelativeLayout) game.findViewById(handId)).getChildAt(1);
        return line.getVisibility() == View.VISIBLE ? ((TextView) line.getChildAt(0)).getText().toString() : "";
    }

    int resultImage(int handId, int slot) {
        ViewGroup cards = (ViewGroup) ((RelativeLayout) game.findViewById(handId)).getChildAt(0);
        return shownImage(cards.getChildAt(slot));
    }

    ViewFlipper payRow(int row) {
        return (ViewFlipper) game.payFlippers.get(row);
    }

    String payRowName(int row) {
        // The row name is the first view, three levels down, of the flipper's first page, such as
        // "FL".
        View name = ((ViewGroup) ((ViewGroup) payRow(row).getChildAt(0)).getChildAt(0)).getChildAt(0);
        return ((TextView) name).getText().toString();
    }

    static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    static String dialogMessage() {
        return ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    String helpText(int id) {
        return PPVPLite.htmlText(game.getString(id)).toString();
    }

    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first, returning the first view of the given type, the root included, or null when
        // there is none.
        if (type.isInstance(root))
            return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    // A dialog button; its listener runs from the main looper.
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The button's listener work is posted to the main looper, so the looper is idled before
        // the result is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    String started() {
        return shadowOf(game).getNextStartedActivity().getComponent().getClassName();
    }

    void idle(long millis) {
        // Advances the looper clock so that delayed posts, such as a bonus dialog closing after
        // 3000 ms, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void dealChargesTheBetToBothTotalsAndBlinksTheWinningRow() {
        app.setDenominationIndex(6); // $1.00, as chosen in Settings
        openGameMode();
        assertEquals("$0.00", text(R.id.gameresultswlamount1));
        // The deal takes both the dealt cards and their replacements off, so the deck is 10
        // smaller until the hand is over.
        int deckSize = game.deck.size;
        deal("2H 5H 7H 9H QH", "3C 4D 6S 8C TD");

        // 5 coins of $1.00 come off both totals; the flush row of the pay table blinks.
        assertEquals("-$5.00", text(R.id.gameresultswlamount1));
        assertEquals("-$5.00", text(R.id.gameresultswlamount2));
        assertEquals(game.getString(R.string.cdraw), dealButton().getText().toString());
        assertEquals(deckSize - 10, game.deck.size);
        assertEquals(AppState.cardImages[index("9H")], slotImage(3));
        // flippingIndex names the pay row that is blinking; here the test expects the flush row.
        assertTrue(payRow(game.flippingIndex).isFlipping());
        assertEquals("FL", payRowName(game.flippingIndex));
    }

    @Test
    public void drawShowsBothHandsTheirPayAndTheTotalsAndKeepsTheHand() {
        openGameMode();
        int deckSize = game.deck.size;
        // At $0.25, five coins make a $1.25 bet on each total.
        deal("AH KH QH JH JC", "2S 7D 9C 8S TH");

        // The player holds the pair of jacks; a second tap releases a card.
        tapCards(3, 4, 0);
        assertEquals(AppState.heldCardImages[index("AH")], slotImage(0));
        tapCards(0);
        assertEquals(AppState.cardImages[index("AH")], slotImage(0));
        dealButton().performClick();

        // The player drew 2S 7D 9C to the jacks: 1 a coin. The Perfect Player kept the four to the
        // royal and drew the ten: 800 a coin.
        assertEquals(game.getString(R.string.cdeal), dealButton().getText().toString());
        // One coin of pay per coin bet: 1 × 5 × $0.25 = $1.25, so the player's total goes from
        // -$1.25 back to $0.00.
        assertEquals("JorB: $1.25", outcome(R.id.handnum1));
        assertEquals("$0.00", text(R.id.gameresultswlamount1));
        assertEquals("RSF: $1,000.00", outcome(R.id.handnum2));
        // 800 × 5 × $0.25 = $1,000.00, less the $1.25 bet, gives $998.75.
        assertEquals("$998.75", text(R.id.gameresultswlamount2));
        // Replacements fill the unheld slots in order, so 2S takes slot 0 of the player's row.
        assertEquals(AppState.overlapCardImages[index("2S")], resultImage(R.id.handnum1, 0));
        assertEquals(AppState.overlapCardImages[index("AH")], resultImage(R.id.handnum2, 0));
        assertEquals(AppState.cardImages[index("TH")], resultImage(R.id.handnum2, 4));
        // The dealt cards: JH held rightly, JC held wrongly, AH missed.
        assertTrue(slotColored(3, R.color.card_right));
        assertTrue(slotColored(4, R.color.card_wrong_semi));
        assertTrue(slotColored(0, R.color.card_right_semi));
        assertEquals(1, state.savedHands.size());
        assertEquals(View.VISIBLE, game.findViewById(R.id.idhistory_button).getVisibility());
        assertEquals(1, app.getHandCount());
        // Once the hand is scored, the deck is back at its starting size.
        assertEquals(deckSize, game.deck.size);
    }

    @Test
    public void correctHandCountsWhenOnlyMistakesAreRecorded() {
        app.setRecordErrorsOnly(true);
        openGameMode();
        // A full house held whole is the right play. With only mistakes recorded, nothing is
        // saved, but the correct-hand count still rises.
        deal("KC KD KH 4S 4D", "2C 3C 4C 5C 6C");
        tapCards(0, 1, 2, 3, 4);
        dealButton().performClick();
        assertEquals(0, state.savedHands.size());
        assertEquals(1, app.getCorrectHands());
    }

    @Test
    public void errorWarningLetsThePlayerGoBackOrScore() {
        app.setMajorErrorCheck(true);
        openGameMode();
        deal("AH KH QH JH JC", "2S 7D 9C 8S TH");
        tapCards(3, 4);
        dealButton().performClick();
        // Holding only the jacks against four to a royal raises the major error warning.
        assertEquals(helpText(R.string.settingmajerr), dialogMessage());
        // The neutral button goes back to the hand: it stays at the draw, and nothing is scored.
        press((AlertDialog) latestDialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals(game.getString(R.string.cdraw), dealButton().getText().toString());
        assertEquals("", outcome(R.id.handnum1));

        dealButton().performClick();
        // The positive button scores the same hold, with the same totals as when the check is off.
        press((AlertDialog) latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(game.getString(R.string.cdeal), dealButton().getText().toString());
        assertEquals("JorB: $1.25", outcome(R.id.handnum1));
        assertEquals("$998.75", text(R.id.gameresultswlamount2));
    }

    @Test
    public void abandonedHandReturnsTheCardsAndExactlyTheBet() {
        app.setMajorErrorCheck(true);
        openGameMode();
        int deckSize = game.deck.size;
        deal("2H 5H 7H 9H QH", "3C 4D 6S 8C TD");
        ViewFlipper flush = payRow(game.flippingIndex);
        dealButton().performClick(); // nothing held: far from the flush
        // The negative button abandons the hand.
        press((AlertDialog) latestDialog(), AlertDialog.BUTTON_NEGATIVE);

        assertEquals("$0.00", text(R.id.gameresultswlamount1));
        // Both totals return to $0.00, so the bet is refunded exactly once, and the cards go back
        // into the deck.
        assertEquals("$0.00", app.formatMoney(app.getPerfectWinLoss()));
        assertEquals(deckSize, game.deck.size);
        assertEquals(R.drawable.back, slotImage(0));
        assertFalse(flush.isFlipping());
        assertEquals(game.getString(R.string.cdeal), dealButton().getText().toString());
        assertEquals(0, state.savedHands.size());
        // The next deal charges the bet again.
        deal("2C 5D 7H 9S QC", "3C 4D 6S 8C TD");
        // The next deal takes $1.25 again, leaving -$1.25.
        assertEquals("-$1.25", text(R.id.gameresultswlamount2));
    }

    @Test
    public void gameChosenInGamesResetsTheHandAndDealsItsDeck() {
        openGameMode();
        deal("AS KS QS JS TS", "2C 3C 4C 5C 6C");
        // A royal flush blinks row 0.
        assertEquals(0, game.flippingIndex);
        buttons().findViewById(R.id.btnmoregames).performClick();
        assertEquals(GameSelection.class.getName(), started());

        // What picking Joker Poker in Games leaves behind.
        app.setGameCode("JK");
        // Both flags are set, as GameSelection would leave them, before the screen comes back.
        state.gameChanged = true;
        state.deckChanged = true;
        comeBack();

        assertTrue(text(R.id.gamename).startsWith("Joker Poker"));
        assertFalse(payRow(0).isFlipping());
        // -1 means no row is blinking after the game change.
        assertEquals(-1, game.flippingIndex);
        assertEquals(R.drawable.back, slotImage(4));
        assertEquals(game.getString(R.string.cdeal), dealButton().getText().toString());
        // The whole deck with its joker.
        assertEquals(53, game.deck.size);
        // 53 is the 52 cards plus the joker, all back in the deck because the hand out was reset.
        deal("JR AS AD 7C 9H", "2C 3C 4C 5C 6C");
        assertEquals(AppState.cardImages[53], slotImage(0));
    }

    @Test
    public void payTableChosenInPaysScoresTheNextHand() {
        openGameMode();
        buttons().findViewById(R.id.btnpays).performClick();
        assertEquals(PaytableSelector.class.getName(), started());
        // The 8/5 table, as PaytableSelector sets it.
        state.currentGame.setSelectedIndex(1);
        // The flag tells the returning screen that the pay table changed.
        state.payTableChanged = true;
        comeBack();

        assertTrue(text(R.id.gamename), text(R.id.gamename).contains("8/5"));
        deal("KC KD KH 4S 4D", "2C 3C 4C 5C 6C");
        assertEquals("FH", payRowName(game.flippingIndex));
        tapCards(0, 1, 2, 3, 4);
        dealButton().performClick();
        // On 8/5 a full house pays 8 a coin: 8 × 5 × $0.25 = $10.00, and $10.00 - $1.25 = $8.75.
        assertEquals("FH: $10.00", outcome(R.id.handnum1));
        assertEquals("$8.75", text(R.id.gameresultswlamount1));
    }

    @Test
    public void tieDialogCyclesTheTiedHoldsAndWhyShowsThem() {
        openGameMode();
        deal("KC KD KH KS 2C", "3D 4D 6S 8C TD");
        // The why button is hidden until the hand is drawn.
        assertEquals(View.INVISIBLE, game.findViewById(R.id.gameresultswhy).getVisibility());
        tapCards(0, 1, 2, 3);
        dealButton().performClick();

        // Four kings: keeping the kicker or drawing to them pays the same.
        Dialog tie = game.tieDialog;
        assertTrue(tie.isShowing());
        int icon = shownImage(tie.findViewById(R.id.tieButton));
        // Records whether the kicker slot shows as a semi-right hold before the tie text is
        // tapped. The tap moves to the other tied hold, which changes that colour and the tie
        // icon.
        boolean kickerFirst = slotColored(4, R.color.card_right_semi);
        tie.findViewById(R.id.tieText).performClick();
        assertNotEquals(kickerFirst, slotColored(4, R.color.card_right_semi));
        // After the tap, tieDialog is read again from game rather than through the local tie.
        assertNotEquals(icon, shownImage(game.tieDialog.findViewById(R.id.tieButton)));
        game.tieDialog.findViewById(R.id.tieHelpButton).performClick();
        assertEquals(helpText(R.string.help_ties), dialogMessage());

        game.findViewById(R.id.gameresultswhy).performClick();
        assertEquals(game.getString(R.string.why_title), shadowOf(latestDialog()).getTitle().toString());
    }

    @Test
    public void performanceDialogSetsBothTotals() {
        openGameMode();
        View titleRow = (View) game.findViewById(R.id.gamename).getParent();
        // A fixed pay table has no progressive values: nothing opens.
        Dialog before = ShadowDialog.getLatestDialog();
        ((ViewGroup) titleRow).getChildAt(1).performClick();
        // The latest dialog is still the one from before, so no dialog was created.
        assertEquals(before, ShadowDialog.getLatestDialog());

        deal("KC KD KH 4S 4D", "2C 3C 4C 5C 6C");
        buttons().findViewById(R.id.btnreset).performClick(); // not while a hand is out
        assertEquals(before, ShadowDialog.getLatestDialog());
        tapCards(0, 1, 2, 3, 4);
        dealButton().performClick();
        // Holding the full house: on the default table it pays 9 a coin, 9 × 5 × $0.25 = $11.25,
        // and less the $1.25 bet that leaves $10.00.
        assertEquals("$10.00", text(R.id.gameresultswlamount1));

        buttons().findViewById(R.id.btnreset).performClick();
        // The reset button opens the performance dialog without changing the totals.
        AlertDialog performance = (AlertDialog) latestDialog();
        assertEquals("$10.00", text(R.id.gameresultswlamount1));
        // The first EditText in the dialog takes the new total. Save sets both totals to it and
        // sets the hand count to 0.
        find(performance.getWindow().getDecorView(), EditText.class).setText("100");
        press(performance, AlertDialog.BUTTON_POSITIVE);
        assertEquals("$100.00", text(R.id.gameresultswlamount1));
        assertEquals("$100.00", text(R.id.gameresultswlamount2));
        assertEquals(0, app.getHandCount());
    }

    @Test
    public void progressiveDialogOpensForAProgressivePayTable() {
        openGameMode();
        // Multiplier mode gives the selected pay table progressive values, so the title row's
        // child 1 opens a dialog.
        state.currentGame.selectedHand().setMultiplierMode(true, state.multiplierSettings);
        ViewGroup titleRow = (ViewGroup) game.findViewById(R.id.gamename).getParent();
        titleRow.getChildAt(1).performClick();
        AlertDialog progressive = (AlertDialog) latestDialog();
        assertEquals(game.getString(R.string.prog_title), shadowOf(progressive).getTitle().toString());
        // The dialog's own report leaves the totals alone; Save redraws the pay table.
        assertEquals("$0.00", text(R.id.gameresultswlamount1));
        // The old list of pay rows is kept so that Save can be shown to build a new one.
        Object rows = game.payFlippers;
        press(progressive, AlertDialog.BUTTON_POSITIVE);
        assertNotEquals(rows, game.payFlippers);
        titleRow.getChildAt(2).performClick();
        assertEquals(helpText(R.string.help_progdialog), dialogMessage());
    }

    @Test
    public void diceBonusMultipliesTheHandAndSaysSo() {
        openGameMode();
        state.currentGame.code = "HRJB"; // a game with the dice bonus (none in the Lite list)
        // Every nextInt on AppState.random returns 0 from here on; unstack restores it.
        AppState.random = new TopCard() {
            @Override
            public int nextInt(int bound) {
                return 0;
            }
        };
        deal("AH KH QH JH JC", "2S 7D 9C 8S TH");
        Dialog dice = latestDialog();
        assertEquals(R.drawable.dice, shownImage(dice.findViewById(R.id.spin1)));
        // The multiplier the deal won, which the test expects to be at least 2.
        int multiplier = game.multiplier;
        assertTrue(multiplier >= 2);
        tapCards(3, 4);
        dealButton().performClick();
        // The jacks pay $1.25 times the multiplier.
        assertEquals("JorB: " + app.formatMoney(1.25 * multiplier), outcome(R.id.handnum1));
        // After 3 seconds the dice dialog has closed, and a toast names the multiplier.
        idle(3000);
        assertFalse(dice.isShowing());
        assertEquals("You Won a " + multiplier + "X Multiplier", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wheelBonusForFourOfAKindIsAddedAndShown() {
        openGameMode();
        state.currentGame.code = "HL"; // a game with the wheel bonus (none in the Lite list)
        deal("KC KD KH KS 2C", "3D 4D 6S 8C TD");
        tapCards(0, 1, 2, 3);
        dealButton().performClick();
        Dialog wheel = latestDialog();
        // The wheel dialog has no dice view; spin2 is a TextView.
        assertNull(wheel.findViewById(R.id.spin1));
        assertTrue(wheel.findViewById(R.id.spin2) instanceof TextView);
        int score = game.spinner.getScore();
        // The integer score is divided by 5 and added to 25 coins' pay. With score 100: 0.25 × 5 ×
        // (20 + 25) - 1.25 = $55.00, and the toast names 0.25 × 100 = $25.00.
        assertEquals(app.formatMoney(-1.25 + 0.25 * 5 * (score / 5 + 25)), text(R.id.gameresultswlamount1));
        idle(3000);
        assertFalse(wheel.isShowing());
        assertEquals("Your Wheel Bonus is " + app.formatMoney(0.25 * score), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void handAndTotalsSurviveRotation() {
        openGameMode();
        deal("AH KH QH JH JC", "2S 7D 9C 8S TH");
        tapCards(3, 4);
        controller.recreate();
        game = controller.get();

        assertEquals(game.getString(R.string.cdraw), dealButton().getText().toString());
        // Held cards keep their held image across recreate, and unheld cards keep the plain image.
        assertEquals(AppState.heldCardImages[index("JC")], slotImage(4));
        assertEquals(AppState.cardImages[index("AH")], slotImage(0));
        // The bet already charged stays on the total. The draw after rotation scores as it would
        // without the rotation.
        assertEquals("-$1.25", text(R.id.gameresultswlamount1));
        dealButton().performClick();
        assertEquals("JorB: $1.25", outcome(R.id.handnum1));
        assertEquals("RSF: $1,000.00", outcome(R.id.handnum2));
    }

    @Test
    public void bothDealButtonRowsPlay() {
        app.setDealCentered(true);
        openGameMode();
        // With centering on, the other row is gone, so buttons() finds the centered one.
        assertEquals(View.GONE, game.findViewById(R.id.dealnotcentered).getVisibility());
        deal("AH KH QH JH JC", "2S 7D 9C 8S TH");
        // Settings: the deal button not centered; back to the hand still out.
        app.setDealCentered(false);
        // The setting is changed while a hand is out. On return, the draw continues from the other
        // row.
        comeBack();
        assertEquals(View.GONE, game.findViewById(R.id.dealcentered).getVisibility());
        assertEquals(game.getString(R.string.cdraw), dealButton().getText().toString());
        tapCards(0, 1, 2, 3);
        dealButton().performClick();
        // Holding the four to the royal draws TH, its stacked replacement.
        assertEquals("RSF: $1,000.00", outcome(R.id.handnum1));
    }

    @Test
    public void modeDialogSwitchesToPractice() {
        openGameMode();
        buttons().findViewById(R.id.btnmode).performClick();
        Dialog modes = latestDialog();
        // The mode dialog's quickll3 row is expected to be gone on this screen.
        assertEquals(View.GONE, modes.findViewById(R.id.quickll3).getVisibility());
        modes.findViewById(R.id.imageButton2).performClick();
        assertEquals(PracticeMode.class.getName(), started());
        assertEquals(2, app.getStartMode());
        // Switching to practice stores start mode 2 and finishes the game screen.
        assertTrue(game.isFinishing());
    }

    @Test
    public void historySoundLockHelpInfoTourAndMenu() {
        // Sound starts on so that the tap can be seen turning it off, along with the volume_off
        // icon.
        app.setSoundOn(true);
        openGameMode();
        View row = buttons();
        row.findViewById(R.id.btnvolumenc).performClick();
        assertFalse(app.isSoundOn());
        assertEquals(R.drawable.volume_off, shownImage(row.findViewById(R.id.btnvolumenc)));
        assertTrue(row.findViewById(R.id.btnvolumenc).performLongClick());
        assertEquals(game.getString(R.string.volume_title), shadowOf(latestDialog()).getTitle().toString());

        boolean portrait = app.isOrientationLocked();
        row.findViewById(R.id.btnorientation).performClick();
        assertEquals(!portrait, app.isOrientationLocked());
        assertEquals(portrait ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, game.getRequestedOrientation());
        // The screen turns: a new screen shows the lock as set.
        controller.recreate();
        game = controller.get();
        row = buttons();
        // The new screen's lock icon follows the stored lock: open if it was locked before the
        // tap, closed otherwise.
        assertEquals(portrait ? R.drawable.lock_open : R.drawable.lock_closed,
                shownImage(row.findViewById(R.id.btnorientation)));

        row.findViewById(R.id.btnhelp).performClick();
        assertEquals(Help.class.getName(), started());
        // In game mode, the ties info button shows the game-mode setup help.
        game.findViewById(R.id.info_ties).performClick();
        assertEquals(helpText(R.string.help_gamemodesetup), dialogMessage());
        game.findViewById(R.id.info_gametype).performClick();
        assertEquals(helpText(R.string.help_currentgame), dialogMessage());
        row.findViewById(R.id.infobtnsgm).performClick();
        assertEquals(helpText(R.string.help_gamebuttons), dialogMessage());

        game.findViewById(R.id.tourButton).performClick();
        TourDialog tour = (TourDialog) latestDialog();
        tour.dismiss();

        deal("AH KH QH JH JC", "2S 7D 9C 8S TH");
        // A draw with nothing held completes a hand, so the history button has a saved hand to
        // open.
        dealButton().performClick();
        game.findViewById(R.id.historybtn).performClick();
        Intent history = shadowOf(game).getNextStartedActivity();
        assertEquals(History.class.getName(), history.getComponent().getClassName());
        Robolectric.buildActivity(History.class, history).setup();
        game.findViewById(R.id.info_history).performClick();
        assertEquals(helpText(R.string.help_history), dialogMessage());
        game.findViewById(R.id.tourButton).performClick();
        assertTrue(latestDialog() instanceof TourDialog);
        latestDialog().dismiss();

        int[] items = {R.id.action_settings, R.id.help, R.id.faqs, R.id.aboutItem};
        Class[] screens = {Settings.class, Help.class, FAQSActivity.class, AboutActivity.class};
        for (int i = 0; i < items.length; i++) {
            // Each menu item starts the screen at the same position in screens.
            assertTrue(shadowOf(game).clickMenuItem(items[i]));
            assertEquals(screens[i].getName(), started());
        }
    }
}
