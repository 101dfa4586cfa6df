/*
 * Drives the History screen through the same taps a player uses: hands are played in Advice,
 * Practice or Game mode, that mode's history button is clicked, and the intent it starts is used
 * to build History. Two helpers reduce a hand to one string that can be compared. The shown helper
 * reads each card slot's picture and foreground colour back from the screen. The expected helper
 * builds the same string from a dealt hand, the best hold and the player's hold. The app and state
 * fields are set up again before every test, so no played hand or selected game carries over
 * between tests.
 */
package com.dormeno.playperfectvplite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static poker.PokerEngineTest.hand;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.Vector;

import app.trip.TourDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import dormeno.com.playperfectvplite.R;

import poker.Card;
import poker.CardHand;
import poker.HandRecord;

/**
 * History as a user runs it: hands are played in Advice, Practice and Game mode, then History is
 * opened from that mode's history button and its buttons are tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Card.rank counts from 1 with the ace first and Card.suit counts from 0, so name reads RANKS
     * at rank - 1 and SUITS at suit: rank 1, suit 2 gives AH.
     */
    static final String RANKS = "A23456789TJQK";
    static final String SUITS = "CDHS";

    /**
     * Set by startApp before every test; historySurvivesARestart resets the instance again and
     * does not read state after that reset.
     */
    PPVPLite app;
    AppState state;

    @Before
    public void startApp() {
        // AppState and History's captured game are statics: each test starts as a fresh process.
        ReflectionHelpers.setStaticField(AppState.class, "instance", null);
        History.gameFamily = null;
        app = (PPVPLite) RuntimeEnvironment.getApplication();
        app.initialize();
        // The two initialization calls run in this order before any screen is built, and only then
        // is AppState read, so state holds the current game that the tests select hands on.
        app.completeInitialization();
        app.setMajorErrorCheck(false);
        app.setMinorErrorCheck(false);
        state = AppState.getInstance();
    }

    /** Plays one hand in Advice mode: taps the five cards on the whole deck, then clears them. */
    static void play(AdviceMode advice, String cards) {
        // Each space-separated name becomes a deck index through AdviceModeTest.index;
        // performClick returns false for a view with no click listener, so assertTrue fails on an
        // unwired deck button.
        for (String card : cards.split(" "))
            assertTrue(advice.findViewById(AppState.deckButtonIds[AdviceModeTest.index(card)]).performClick());
    }

    static void clear(AdviceMode advice) {
        // Taps all five slots without checking the result, so a slot that has nothing to clear
        // does not fail the test.
        for (int slot = 0; slot < 5; slot++)
            advice.findViewById(AppState.cardSlotIds[slot]).performClick();
    }

    /** Taps the mode's history button and starts the History screen it asks for. */
    static History openHistory(Activity mode) {
        View button = mode.findViewById(R.id.idhistory_button);
        // The history button's container must be visible, but the click goes to the historybtn
        // view inside it.
        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(button.findViewById(R.id.historybtn).performClick());
        // Robolectric records the started activity instead of launching it; History is built from
        // that same intent so whatever the mode put in it reaches History, and setup runs History
        // through to resumed.
        Intent next = shadowOf(mode).getNextStartedActivity();
        assertEquals(History.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(History.class, next).setup().get();
    }

    /** Opens a mode from Advice mode's mode dialog (imageButton2 Practice, imageButton3 Game). */
    static Activity openMode(int row, Class<? extends Activity> mode) {
        AdviceMode advice = Robolectric.buildActivity(AdviceMode.class).setup().get();
        // The mode dialog comes from a fresh Advice screen; the row is looked up in the latest
        // dialog, so that dialog must be the last one shown.
        advice.findViewById(R.id.btnmode).performClick();
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        Intent next = shadowOf(advice).getNextStartedActivity();
        assertEquals(mode.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(mode, next).setup().get();
    }

    static View dealButton(Activity mode) {
        PPVPLite app = (PPVPLite) mode.getApplication();
        // The deal button sits in one of two containers, picked by isDealCentered, so the lookup
        // follows the app's current layout choice.
        return mode.findViewById(app.isDealCentered() ? R.id.dealcentered : R.id.dealnotcentered).findViewById(R.id.btndeal);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String name(Card card) {
        // The leading empty string makes the two chars concatenate; without it, char plus char
        // would add their numeric values.
        return "" + RANKS.charAt(card.rank - 1) + SUITS.charAt(card.suit);
    }

    /**
     * The five card slots as shown: each card, then R (right, summary picture), r (right, not
     * held), w (held but wrong, summary picture) or - (plain).
     */
    static String shown(Activity screen) {
        String shown = "";
        for (int slot = 0; slot < 5; slot++) {
            FrameLayout frame = (FrameLayout) screen.findViewById(AppState.cardSlotIds[slot]);
            // The picture is identified by the drawable's resource id, and the mark by the frame's
            // foreground colour.
            int picture = shadowOf(((ImageView) frame.getChildAt(0)).getDrawable()).getCreatedFromResId();
            int colour = ((ColorDrawable) frame.getForeground()).getColor();
            int index = 0;
            // Searches both image tables for the picture; if it is in neither, index runs past the
            // arrays and the test errors.
            while (AppState.cardImages[index] != picture && AppState.heldCardImages[index] != picture)
                index++;
            boolean summary = AppState.heldCardImages[index] == picture;
            // A colour that matches none of the three named colours reads as -.
            String mark = colour == ContextCompat.getColor(screen, R.color.card_right) ? "R"
                    : colour == ContextCompat.getColor(screen, R.color.card_right_semi) ? "r"
                    : colour == ContextCompat.getColor(screen, R.color.card_wrong_semi) ? "w" : "-";
            // The summary picture must appear on exactly the R and w slots; the mark itself is the
            // failure message.
            assertEquals(mark, mark.equals("R") || mark.equals("w"), summary);
            shown += (slot == 0 ? "" : " ") + name(new Card(index)) + mark;
        }
        return shown;
    }

    /** What History should show for a dealt hand, the best hold and the player's hold. */
    static String expected(CardHand dealt, CardHand best, CardHand held) {
        String shown = "";
        for (int i = 0; i < 5; i++) {
            // For dealt 2C 2D 7H 9S KD, best hold 2C 2D and held 2C, the result is 2CR 2Dr 7H- 9S-
            // KD-: right and kept gives R, right only gives r, kept only gives w, and neither
            // gives -.
            boolean right = best.indexOfCard(dealt.cards[i]) >= 0;
            boolean kept = held.indexOfCard(dealt.cards[i]) >= 0;
            shown += (i == 0 ? "" : " ") + name(dealt.cards[i]) + (right ? (kept ? "R" : "r") : (kept ? "w" : "-"));
        }
        return shown;
    }

    static void click(Activity screen, int id) {
        // assertTrue fails if the view has no click listener.
        assertTrue(screen.findViewById(id).performClick());
    }

    /** Plays two hands in Advice mode (newest: the pair of deuces) and opens History from it. */
    History historyOfTwoAdviceHands(AdviceMode advice) {
        play(advice, "AH KH QH JH 3C");
        // Clearing between the hands leaves the slots empty for the second play; that second hand
        // is the newest and is listed first.
        clear(advice);
        play(advice, "2C 2D 7H 9S KD");
        return openHistory(advice);
    }

    @Test
    public void adviceHandsBrowseFirstPreviousNextLastAndStop() {
        AdviceMode advice = Robolectric.buildActivity(AdviceMode.class).setup().get();
        play(advice, "AH KH QH JH 3C");
        clear(advice);
        play(advice, "2C 2D 7H 9S KD");
        // Another game is chosen before History opens; the hands keep their own game.
        app.setGameCode("DW");
        state.currentGame.selectHand("DW1");
        // The holds advised for DW1 are kept by reference so the end of the test can check the
        // same list is back after History closes.
        List advised = state.rankedHolds;
        History history = openHistory(advice);

        // The title is JB1's, not DW1's: History shows the game each hand was played in.
        assertEquals(app.getGameTitle("JB1"), text(history, R.id.gamename));
        // Position 1 is the newest hand, the pair of deuces, and the royal draw is position 2; the
        // position text doubles as the failure message.
        assertTrue(text(history, R.id.historyposition), text(history, R.id.historyposition).startsWith("1 out of 2:"));
        assertEquals("2CR 2DR 7H- 9S- KD-", shown(history));
        int rows = ((ViewGroup) history.findViewById(R.id.leftpays)).getChildCount()
                + ((ViewGroup) history.findViewById(R.id.rightpays)).getChildCount();
        // The two pay columns together hold one row fewer than the JB1 label has lines.
        assertEquals(state.currentGame.findHand("JB1").buildLabel(false, false).split("\n").length - 1, rows);
        assertEquals(View.INVISIBLE, history.findViewById(R.id.tieButton).getVisibility());

        click(history, R.id.idhistory_next);
        assertTrue(text(history, R.id.historyposition).startsWith("2 out of 2:"));
        assertEquals("AHR KHR QHR JHR 3C-", shown(history));
        // Next on the last hand keeps the position at 2 of 2 rather than wrapping.
        click(history, R.id.idhistory_next);
        assertTrue(text(history, R.id.historyposition).startsWith("2 out of 2:"));
        click(history, R.id.idhistory_previous);
        assertEquals("2CR 2DR 7H- 9S- KD-", shown(history));
        // ff jumps to the last position and rewind goes back to the first.
        click(history, R.id.idhistory_ff);
        assertEquals("AHR KHR QHR JHR 3C-", shown(history));
        click(history, R.id.idhistory_rewind);
        assertTrue(text(history, R.id.historyposition).startsWith("1 out of 2:"));

        click(history, R.id.idhistory_stop);
        // Stop finishes History, clears the open flag and leaves DW1 selected again.
        assertTrue(history.isFinishing());
        assertFalse(app.isHistoryOpen());
        assertEquals("DW1", state.currentGame.selectedHand().getTitle());
        // Why and the tie button of the screen underneath read its own hand's holds again.
        assertSame(advised, state.rankedHolds);
    }

    @Test
    public void practiceHandShowsThePlayersHoldAgainstTheBest() {
        PracticeMode practice = (PracticeMode) openMode(R.id.imageButton2, PracticeMode.class);
        // The first deal shows five cards, slot 0 is then held, and the second deal draws.
        dealButton(practice).performClick();
        click(practice, AppState.cardSlotIds[0]);
        dealButton(practice).performClick();
        // Only slot 0 was tapped, so the player's hold is that one card; the best hold is the
        // first entry of state.rankedHolds.
        CardHand held = new CardHand();
        held.addCard(practice.hand.cards[0]);
        String wanted = expected(practice.hand, ((HandRecord) state.rankedHolds.get(0)).cards, held);

        History history = openHistory(practice);
        assertTrue(text(history, R.id.historyposition).startsWith("1 out of 1:"));
        assertEquals(wanted, shown(history));
    }

    @Test
    public void gameModeHandShowsTheDealtCards() {
        GameMode game = (GameMode) openMode(R.id.imageButton3, GameMode.class);
        dealButton(game).performClick();
        CardHand dealt = new CardHand();
        // copyFrom takes the cards before the second deal, so the copy keeps them as dealt.
        dealt.copyFrom(game.dealtHand);
        dealButton(game).performClick();
        // Idling runs work posted to the main thread after the draw, before the hand is analysed
        // and History is opened.
        shadowOf(Looper.getMainLooper()).idle();
        // Analysing the copy refills state.rankedHolds for this hand; no card was held, so
        // expected marks each card r or -.
        app.analyzeHand(dealt);
        String wanted = expected(dealt, ((HandRecord) state.rankedHolds.get(0)).cards, new CardHand());

        History history = openHistory(game);
        assertEquals(app.getGameTitle("JB1"), text(history, R.id.gamename));
        assertTrue(text(history, R.id.historyposition).startsWith("1 out of 1:"));
        assertEquals(wanted, shown(history));
    }

    @Test
    public void tieButtonCyclesTheTiedHoldsAndWraps() {
        // Deuces Wild, two pair: keeping either pair is worth the same.
        app.setGameCode("DW");
        state.currentGame.selectHand("DW1");
        AdviceMode advice = Robolectric.buildActivity(AdviceMode.class).setup().get();
        play(advice, "KC KD 7C 7D 9H");
        // The tie icon is read as the hand was played; flipping the primary rule afterwards must
        // not change the icon History shows.
        int icon = shadowOf(((ImageView) advice.findViewById(R.id.tieButton)).getDrawable()).getCreatedFromResId();
        // The icon is the one the tie settings gave when the hand was played.
        app.setPrimaryTieRule(app.getPrimaryTieRule() == 0 ? 1 : 0);
        History history = openHistory(advice);
        assertEquals(View.VISIBLE, history.findViewById(R.id.tieButton).getVisibility());
        assertEquals(icon, shadowOf(((ImageView) history.findViewById(R.id.tieButton)).getDrawable()).getCreatedFromResId());
        String first = shown(history);

        click(history, R.id.tieButton);
        String second = shown(history);
        // The second tied hold swaps the marks: if the first view is KCR KDR 7C- 7D- 9H-, the
        // replacements give KCw KDw 7Cr 7Dr 9H-.
        assertEquals(first.replace('R', 'w').replace("C-", "Cr").replace("D-", "Dr"), second);
        click(history, R.id.tieButton);
        // With two tied holds the next tap returns to the first hold, and the tap after that shows
        // the second again.
        assertEquals(first, shown(history));
        click(history, R.id.tieButton);
        assertEquals(second, shown(history));
    }

    @Test
    public void tieButtonWrapsAfterAThreeWayTie() {
        app.setGameCode("DW");
        state.currentGame.selectHand("DW1");
        AdviceMode advice = Robolectric.buildActivity(AdviceMode.class).setup().get();
        play(advice, "KC KD 7C 7D 9H");
        History history = openHistory(advice);
        // A third hold worth the same as the best, with as many cards, makes a full three-way tie.
        HandRecord third = new HandRecord();
        // The copied stats and index make the third hold rank equal to the best.
        third.stats = ((HandRecord) state.rankedHolds.get(0)).stats;
        third.index = ((HandRecord) state.rankedHolds.get(0)).index;
        third.cards = hand("KC 7C");
        // A new Vector of the first two holds leaves the original list unchanged; this test relies
        // on History reading state.rankedHolds when the tie button is tapped, after History has
        // been opened.
        state.rankedHolds = new Vector(state.rankedHolds.subList(0, 2));
        state.rankedHolds.add(third);
        String first = shown(history);

        click(history, R.id.tieButton);
        click(history, R.id.tieButton);
        String shown = shown(history);
        // After two taps the third hold, KC 7C, is shown: those two cards are right and KD and 7D
        // are not.
        assertTrue(shown, shown.matches("KC[Rr] KD[-w] 7C[Rr] 7D[-w] 9H-"));
        // The third tap goes back to the best hold.
        click(history, R.id.tieButton);
        assertEquals(first, shown(history));
    }

    @Test
    public void whyExplainsTheShownHand() {
        AdviceMode advice = Robolectric.buildActivity(AdviceMode.class).setup().get();
        History history = historyOfTwoAdviceHands(advice);
        // Position 2 is the older hand, AH KH QH JH 3C.
        click(history, R.id.idhistory_next);

        click(history, R.id.nerdStack);
        AlertDialog why = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(why.isShowing());
        // The best hold's row is the first child of the first child of the dialog's custom view;
        // slot 0 there is AH in the held picture and slot 4 is 3C in the plain picture.
        ViewGroup best = (ViewGroup) ((ViewGroup) why.findViewById(android.R.id.custom)).getChildAt(0);
        best = (ViewGroup) best.getChildAt(0);
        assertEquals(AppState.heldCardImages[new Card('A', 'H').getIndex()],
                shadowOf(((ImageView) best.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(AppState.cardImages[new Card('3', 'C').getIndex()],
                shadowOf(((ImageView) best.getChildAt(4)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void deleteAsksAndThenEmptiesTheHistory() {
        AdviceMode advice = Robolectric.buildActivity(AdviceMode.class).setup().get();
        History history = historyOfTwoAdviceHands(advice);

        click(history, R.id.deleteButton);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(history.getString(R.string.history_delete), shadowOf(confirm).getMessage().toString());
        // Cancelling leaves both saved hands in place.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(2, state.savedHands.size());
        click(history, R.id.deleteButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the posted work of the confirm button before the screen and storage are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(history.isFinishing());
        assertFalse(app.isHistoryOpen());
        assertEquals(0, state.savedHands.size());
        // loadHistory reads the stored copy, so the delete must have reached storage, not only
        // memory.
        assertEquals(0, app.loadHistory().size());
    }

    @Test
    public void backClearsTheHistoryOpenFlag() {
        AdviceMode advice = Robolectric.buildActivity(AdviceMode.class).setup().get();
        History history = historyOfTwoAdviceHands(advice);
        click(history, R.id.idhistory_next);

        // Back is sent as a key event, as the device would send it, rather than by calling
        // finish().
        history.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(history.isFinishing());
        assertFalse(app.isHistoryOpen());

        // The next visit starts again at the newest hand.
        clear(advice);
        play(advice, "AS AD 5C 8H JD");
        history = openHistory(advice);
        // The new visit starts at the newest hand, not at the position where the last visit left
        // off.
        assertTrue(text(history, R.id.historyposition).startsWith("1 out of 3:"));
        assertEquals("ASR ADR 5C- 8H- JD-", shown(history));
    }

    @Test
    public void historySurvivesARestart() throws Exception {
        AdviceMode advice = Robolectric.buildActivity(AdviceMode.class).setup().get();
        play(advice, "2C 2D 7H 9S KD");
        // Idling lets posted work from the play run before the instance is reset.
        shadowOf(Looper.getMainLooper()).idle();

        // A new process: the statics are gone, the splash loads what was stored.
        ReflectionHelpers.setStaticField(AppState.class, "instance", null);
        // AppStartTest.launch starts the app over and returns the screen it lands on, which must
        // show a history button.
        History history = openHistory(AppStartTest.launch());
        assertTrue(text(history, R.id.historyposition).startsWith("1 out of 1:"));
        assertEquals("2CR 2DR 7H- 9S- KD-", shown(history));
    }

    @Test
    public void infoButtonShowsTheHistoryHelp() {
        History history = openHistory(adviceWithOneHand());
        click(history, R.id.info_gametype);
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        // Both sides are reduced to plain text, the expected one after passing through htmlText.
        assertEquals(PPVPLite.htmlText(history.getString(R.string.help_history_page)).toString(),
                shadowOf(help).getMessage().toString());
    }

    @Test
    public void tourStartsAtTheTourButton() {
        History history = openHistory(adviceWithOneHand());
        click(history, R.id.tourButton);
        Dialog tour = ShadowDialog.getLatestDialog();
        assertTrue(tour instanceof TourDialog);
        assertTrue(tour.isShowing());
    }

    @Test
    public void lockButtonTurnsTheOrientationLock() {
        History history = openHistory(adviceWithOneHand());
        // The expected orientation and icon are chosen from the lock state before the tap.
        boolean locked = app.isOrientationLocked();
        click(history, R.id.btnorientation);
        assertEquals(!locked, app.isOrientationLocked());
        assertEquals(locked ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
                history.getRequestedOrientation());
        assertEquals(locked ? R.drawable.ic_baseline_screen_lock_portrait_24 : R.drawable.ic_baseline_screen_lock_rotation_24,
                shadowOf(((ImageView) history.findViewById(R.id.btnorientation)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void menuOpensSettingsHelpFaqsAndAbout() {
        History history = openHistory(adviceWithOneHand());
        int[] items = {R.id.action_settings, R.id.help, R.id.faqs, R.id.aboutItem};
        Class<?>[] screens = {Settings.class, Help.class, FAQSActivity.class, AboutActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(history).clickMenuItem(items[i]));
            // getNextStartedActivity removes each intent it returns, so each pass sees only the
            // screen started by its own item.
            assertEquals(screens[i].getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        }
    }

    AdviceMode adviceWithOneHand() {
        // Plays the pair of deuces so that History has one hand to show.
        AdviceMode advice = Robolectric.buildActivity(AdviceMode.class).setup().get();
        play(advice, "2C 2D 7H 9S KD");
        return advice;
    }
}
