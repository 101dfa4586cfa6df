/*
 * Drives the advice screen under Robolectric the way a user reaches it: launch stores a game code
 * and deck view in the preferences, runs the splash until it starts AdviceMode, and builds that
 * screen from the splash's intent. The helpers then tap deck buttons, card slots, dialog buttons
 * and menu items, and read back slot images, hold colours and view visibilities. All helpers share
 * app, state, controller and screen, so launch must run before any helper that reads screen. The
 * advice is read as a five-letter string built from the slot foregrounds, so a whole hold pattern
 * compares as one value.
 */
package com.dormeno.playperfectvplite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.trip.TourDialog;
import dormeno.com.playperfectvplite.R;
import poker.Card;

/**
 * Advice mode driven as a user drives it: from the launcher's splash, through the views of the
 * screen and its dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class AdviceModeTest {

    /**
     * The application under test, cast from Robolectric's application; launch writes the starting
     * game and deck view into its preferences.
     */
    PPVPLite app;
    /**
     * The shared AppState singleton. reset clears only its change flags, so any other state on it,
     * such as saved hands, is not cleared here.
     */
    AppState state;
    /**
     * Controller of the advice screen from the latest launch; recreate, pause, stop and restart
     * all go through it.
     */
    ActivityController<AdviceMode> controller;
    /**
     * The current AdviceMode instance. After controller.recreate() it must be read again from the
     * controller, since the old instance is gone.
     */
    AdviceMode screen;

    @Before
    public void reset() {
        app = (PPVPLite) RuntimeEnvironment.getApplication();
        state = AppState.getInstance();
        // Every change flag is cleared before each test so that no flag left set by an earlier
        // test carries into this one.
        state.settingsChanged = state.tieRulesChanged = state.payoutsChanged = false;
        state.gameChanged = state.payTableChanged = state.deckViewChanged = false;
    }

    /** Starts the app at the splash with this stored game and deck view; screen is the screen it opens. */
    void launch(String gameCode, int deckType) throws Exception {
        // The test expects the splash to open AdviceMode for startMode 1, as the assertion below
        // checks.
        app.getPreferences().edit().putString("gameCode", gameCode).putInt("deckType", deckType)
                .putInt("startMode", 1).apply();
        Intent next = null;
        android.app.Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Polls at most 600 times at 50 ms each, about 30 seconds. Each pass idles the main looper
        // so the splash's posted work can run, and the loop stops as soon as a started intent
        // appears. If none appears, next stays null and the class-name assertion fails with a
        // NullPointerException.
        for (int wait = 0; next == null && wait < 600; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(AdviceMode.class.getName(), next.getComponent().getClassName());
        // The screen is built from the splash's own intent, so whatever that intent carries
        // reaches AdviceMode as it would on a device.
        controller = Robolectric.buildActivity(AdviceMode.class, next).setup();
        screen = controller.get();
    }

    View view(int id) {
        return screen.findViewById(id);
    }

    void click(int id) {
        assertTrue(view(id).performClick());
    }

    /**
     * Builds a Card from the first and second characters of the code and returns its index. That
     * index picks both the deck button from AppState.deckButtonIds and the expected picture from
     * AppState.cardImages.
     */
    static int index(String card) {
        return new Card(card.charAt(0), card.charAt(1)).getIndex();
    }

    /** Taps the cards ("KC", "JR" for a joker) on the whole-deck view. */
    void pick(String... cards) {
        for (String card : cards) {
            // The jokers have no two-character code, so JR maps straight to index 53 and JR2 to
            // 54; every other code goes through index. A button must still be visible, that is not
            // yet picked, before it is tapped, and the card code labels a failed assertion.
            int i = card.equals("JR") ? 53 : card.equals("JR2") ? 54 : index(card);
            View button = view(AppState.deckButtonIds[i]);
            assertEquals(card, View.VISIBLE, button.getVisibility());
            assertTrue(button.performClick());
        }
    }

    int shownImage(int slot) {
        // The slot frame's first child is the card image. getCreatedFromResId gives the drawable
        // resource it was loaded from, so the value compares directly with AppState's image tables
        // or R.drawable.back.
        ImageView image = (ImageView) ((FrameLayout) view(AppState.cardSlotIds[slot])).getChildAt(0);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** True when the slot's card is marked as one to hold. */
    boolean advised(int slot) {
        // The hold mark is the slot frame's foreground colour. Only card_right counts as advised,
        // so any other colour reads as not held, and the cast fails if the foreground is not a
        // ColorDrawable.
        ColorDrawable colour = (ColorDrawable) ((FrameLayout) view(AppState.cardSlotIds[slot])).getForeground();
        return colour.getColor() == ContextCompat.getColor(screen, R.color.card_right);
    }

    /**
     * Holds on slots 0 and 1 give "HH---".
     */
    String advice() {
        String held = "";
        for (int i = 0; i < 5; i++)
            held += advised(i) ? "H" : "-";
        return held;
    }

    Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog returns the most recently created dialog, so a showing check also guards
        // against reading one that was already dismissed.
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    String dialogMessage() {
        // android.R.id.message is the platform id of an AlertDialog's message text.
        TextView message = latestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    String text(int id) {
        // The expected help text is the string resource passed through PPVPLite.htmlText and
        // flattened with toString, so it compares equal to the text the dialog shows.
        return PPVPLite.htmlText(screen.getString(id)).toString();
    }

    void chooseDeck(int button) {
        // The deck button opens a dialog; the given button inside it picks the deck view.
        click(R.id.btndecks);
        assertTrue(latestDialog().findViewById(button).performClick());
    }

    @Test
    public void wholeDeckHandShowsAdviceWhyAndHistory() throws Exception {
        launch("JB", 0);
        // Before any hand is complete, the history button is hidden.
        assertEquals(View.INVISIBLE, view(R.id.idhistory_button).getVisibility());
        pick("KC", "KD", "7H", "2S", "9C");
        for (int i = 0; i < 5; i++)
            assertEquals(AppState.cardImages[index(new String[]{"KC", "KD", "7H", "2S", "9C"}[i])], shownImage(i));
        // A picked card's deck button turns invisible, so the same card cannot be picked twice.
        assertEquals(View.INVISIBLE, view(AppState.deckButtonIds[index("KC")]).getVisibility());
        // Jacks or Better: hold the pair of kings.
        assertEquals("HH---", advice());
        assertEquals(View.VISIBLE, view(R.id.gameresultswhy).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.ties).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.idhistory_button).getVisibility());
        // A complete hand is saved once.
        assertEquals(1, state.savedHands.size());
        // No joker in this game.
        assertEquals(View.INVISIBLE, view(AppState.deckButtonIds[53]).getVisibility());
        click(R.id.historybtn);
        // The history button starts History rather than opening a dialog.
        assertEquals(History.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void jokerHandOnTheWholeDeck() throws Exception {
        launch("JK", 0);
        // JK uses only the first joker, so the second joker's button, 54, stays hidden.
        assertEquals(View.INVISIBLE, view(AppState.deckButtonIds[54]).getVisibility());
        pick("JR", "AS", "KS", "QS", "3D");
        // The joker shows as cardImages[53], the same index that pick uses for JR.
        assertEquals(AppState.cardImages[53], shownImage(0));
        // Joker Poker: joker and three to a royal flush.
        assertEquals("HHHH-", advice());
    }

    @Test
    public void suitViewHandOfDeucesWild() throws Exception {
        launch("DW", 0);
        chooseDeck(R.id.imageButton2);
        // imageButton2 stores deck type 1 and swaps deck1 for deck2.
        assertEquals(1, app.getDeckType());
        assertEquals(View.GONE, view(R.id.deck1).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.deck2).getVisibility());
        // In the suit view one row of buttons serves whichever suit is chosen, so
        // suitDeckButtonIds[2] is tapped once under hearts and again under spades for a different
        // card.
        click(R.id.imageButtonHearts);
        // The deuce of the suit shows as a wild card.
        assertEquals(View.VISIBLE, view(AppState.suitDeckButtonIds[2]).getVisibility());
        click(AppState.suitDeckButtonIds[2]);
        assertEquals(View.INVISIBLE, view(AppState.suitDeckButtonIds[2]).getVisibility());
        click(AppState.suitDeckButtonIds[5]);
        click(R.id.imageButtonSpades);
        // Index 5 hides after it is picked under hearts and shows again under spades, where that
        // card is still in the deck.
        assertEquals(View.VISIBLE, view(AppState.suitDeckButtonIds[5]).getVisibility());
        click(AppState.suitDeckButtonIds[2]);
        click(AppState.suitDeckButtonIds[9]);
        click(R.id.imageButtonClubs);
        click(AppState.suitDeckButtonIds[13]);
        // Cards in slots 0 and 2 are drawn from AppState.wildCardImages rather than from
        // cardImages.
        assertEquals(AppState.wildCardImages[2], shownImage(0));
        assertEquals(AppState.wildCardImages[3], shownImage(2));
        // Deuces Wild: hold the two deuces.
        assertEquals("H-H--", advice());
        assertEquals(View.VISIBLE, view(R.id.gameresultswhy).getVisibility());
    }

    /** Types the keys into the keyboard view's field, one at a time at its end. */
    void type(String keys) {
        // Each key is a separate insert at the end, so the field changes once per key, as it does
        // when someone types.
        EditText textin = (EditText) view(R.id.textin);
        for (char c : keys.toCharArray()) {
            Editable typed = textin.getText();
            typed.insert(typed.length(), String.valueOf(c));
        }
    }

    @Test
    public void keyboardViewDealsTheTypedHand() throws Exception {
        launch("JK", 0);
        chooseDeck(R.id.imageButton3);
        assertEquals(View.VISIBLE, view(R.id.deck3).getVisibility());
        assertEquals(View.GONE, view(R.id.deck1).getVisibility());
        // Five two-character codes in lower case; jr is the joker, which the assertions expect in
        // slot 2. Once the fifth card is read, the field is empty again.
        type("4dtsjr4hqc");
        assertEquals("", ((EditText) view(R.id.textin)).getText().toString());
        assertEquals(AppState.cardImages[index("4D")], shownImage(0));
        assertEquals(AppState.cardImages[53], shownImage(2));
        assertEquals(AppState.cardImages[index("QC")], shownImage(4));
        // Joker Poker: three of a kind with the joker.
        assertEquals("H-HH-", advice());
        assertEquals(1, state.savedHands.size());
        // Typing goes on after the cards left in the hand; the hand is scored once.
        click(AppState.cardSlotIds[1]);
        // Slot 1 was tapped out before this. The expected result puts the new card in slot 4, with
        // the four cards left shifted left. The hand becomes 4D JR 4H QC 4C, and the advice holds
        // slots 0, 1, 2 and 4.
        type("4c");
        assertEquals(AppState.cardImages[index("4C")], shownImage(4));
        assertEquals("HHH-H", advice());
        // The second full hand is saved as a second entry.
        assertEquals(2, state.savedHands.size());
    }

    @Test
    public void removeACardThenClearTheHand() throws Exception {
        launch("JB", 0);
        pick("KC", "KD", "7H", "2S", "9C");
        click(AppState.cardSlotIds[1]);
        // A removed card leaves the card back in its slot, and its deck button shows again.
        assertEquals(R.drawable.back, shownImage(1));
        assertEquals(View.VISIBLE, view(AppState.deckButtonIds[index("KD")]).getVisibility());
        // The why button hides while the hand has fewer than five cards.
        assertEquals(View.INVISIBLE, view(R.id.gameresultswhy).getVisibility());
        // On the whole deck, the new card fills the emptied slot 1 rather than the end.
        pick("AH");
        assertEquals(AppState.cardImages[index("AH")], shownImage(1));
        assertEquals("HH---", advice());
        // The deal button clears every slot to the card back and returns the cards to the deck, so
        // AH can be picked again.
        click(R.id.btndeal);
        for (int i = 0; i < 5; i++)
            assertEquals(R.drawable.back, shownImage(i));
        assertEquals(View.VISIBLE, view(AppState.deckButtonIds[index("AH")]).getVisibility());
        pick("2C", "3C", "4C", "5C", "6C");
        // A straight flush holds all five.
        assertEquals("HHHHH", advice());
    }

    @Test
    public void tieButtonCyclesTheTiedHoldsAndWhyOpens() throws Exception {
        launch("JB", 0);
        // Four kings: holding the kicker or not pays the same.
        pick("KC", "KD", "KH", "KS", "2C");
        assertEquals(View.VISIBLE, view(R.id.ties).getVisibility());
        // The first tie icon is kept so it can be checked again once the next tied hand has been
        // dealt.
        int firstIcon = shadowOf(((ImageView) view(R.id.tieButton)).getDrawable()).getCreatedFromResId();
        String first = advice();
        click(R.id.tieButton);
        String second = advice();
        // A tap on the tie button moves to a different tied hold, but still one that keeps the
        // four kings.
        assertNotEquals(first, second);
        assertTrue(second.startsWith("HHHH"));
        // The next tied hand starts again at its first hold, with the first tie picture.
        click(AppState.cardSlotIds[4]);
        // Replacing the kicker makes a new tied hand. Its advice and icon start from the first
        // tied hold again, not from where the last hand was left.
        pick("3C");
        assertEquals(first, advice());
        assertEquals(firstIcon, shadowOf(((ImageView) view(R.id.tieButton)).getDrawable()).getCreatedFromResId());
        click(R.id.tieButton);
        click(R.id.tieButton);
        // Two more taps come back to the first hold, as a cycle of two tied holds would.
        assertEquals(first, advice());
        click(R.id.gameresultswhy);
        Dialog why = latestDialog();
        assertEquals(screen.getString(R.string.why_title),
                shadowOf(why).getTitle().toString());
    }

    /** The texts shown in the view and the views inside it. */
    static String texts(View view) {
        // Depth-first, each TextView's text is followed by a space. Buttons and EditTexts are
        // TextViews, so they count as text too. Used to compare the whole content of a dialog
        // before and after a change.
        if (view instanceof TextView)
            return ((TextView) view).getText() + " ";
        String all = "";
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                all += texts(((ViewGroup) view).getChildAt(i));
        return all;
    }

    /** Goes back from the screen the deal screen started, to the deal screen. */
    void comeBack(ActivityController<?> other) {
        // The back key goes to the other screen before it is torn down. The deal screen is then
        // restarted and resumed, so its return path runs after the other screen's changes.
        other.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        other.pause().stop().destroy();
        controller.restart().resume();
    }

    @Test
    public void otherGameChosenOnGameSelectionReconcilesTheJokers() throws Exception {
        launch("DJP", 0);
        // DJP has two jokers. JR2 puts the second joker in slot 0, so the game change below has to
        // map that joker onto JK's single one.
        pick("JR2", "AS", "KS", "QS", "3D");
        click(R.id.btnmoregames);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(GameSelection.class.getName(), intent.getComponent().getClassName());
        // The advice screen is paused and stopped while GameSelection is in front, as it would be
        // on a device.
        controller.pause().stop();
        ActivityController<GameSelection> selection = Robolectric.buildActivity(GameSelection.class, intent).setup();
        GameSelection games = selection.get();
        RadioButton jokerPoker = null;
        // codeById maps radio button ids to game codes; searching it by value finds JK's button.
        // If JK is not listed, jokerPoker stays null and the click throws.
        for (Object id : games.codeById.keySet())
            if ("JK".equals(games.codeById.get(id)))
                jokerPoker = games.findViewById((Integer) id);
        jokerPoker.performClick();
        assertEquals("JK", app.getGameCode());
        comeBack(selection);
        assertTrue(((TextView) view(R.id.gamename)).getText().toString().startsWith("Joker Poker"));
        // The second joker of the hand became the only joker of Joker Poker.
        assertEquals(AppState.cardImages[53], shownImage(0));
        assertEquals("HHHH-", advice());
        assertEquals(View.INVISIBLE, view(AppState.deckButtonIds[53]).getVisibility());
        // With the only joker already in the hand, both joker buttons are hidden.
        assertEquals(View.INVISIBLE, view(AppState.deckButtonIds[54]).getVisibility());
        click(AppState.cardSlotIds[0]);
        // After the joker leaves the hand, JK still does not offer the second joker's button; only
        // JR, index 53, is picked.
        assertEquals(View.INVISIBLE, view(AppState.deckButtonIds[54]).getVisibility());
        pick("JR");
        assertEquals("HHHH-", advice());
    }

    @Test
    public void otherPayTableReEvaluatesTheKeptHand() throws Exception {
        // With this setting off, the test expects the kept hand to still be on screen after the
        // pay table changes, and to be scored again.
        app.setResetOnGameChange(false);
        launch("JB", 0);
        pick("KC", "KD", "7H", "2S", "9C");
        click(R.id.gameresultswhy);
        // The why dialog's text under the first pay table is kept for the comparison at the end.
        String before = texts(latestDialog().getWindow().getDecorView());
        // Dismissed so that latestDialog later finds the new why dialog, which must be showing.
        latestDialog().dismiss();
        click(R.id.btnpays);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(PaytableSelector.class.getName(), intent.getComponent().getClassName());
        controller.pause().stop();
        ActivityController<PaytableSelector> selector = Robolectric.buildActivity(PaytableSelector.class, intent).setup();
        ((ViewGroup) selector.get().findViewById(R.id.paytableChoices)).getChildAt(1).performClick();
        comeBack(selector);
        // Child 1 of the choices list is expected to be the 8/5 table, shown in the game name.
        assertTrue(((TextView) view(R.id.gamename)).getText().toString().contains("8/5"));
        assertEquals("HH---", advice());
        click(R.id.gameresultswhy);
        // The same hold on a different pay table gives different why text.
        assertNotEquals(before, texts(latestDialog().getWindow().getDecorView()));
    }

    @Test
    public void modeDialogOpensPracticeGameAndTrips() throws Exception {
        launch("JB", 0);
        click(R.id.btnmode);
        Dialog modes = latestDialog();
        // The mode dialog's quickll1 row is expected to be gone on this screen.
        assertEquals(View.GONE, modes.findViewById(R.id.quickll1).getVisibility());
        modes.findViewById(R.id.imageButton4).performClick();
        assertEquals(TripRecorderActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Starting the trip recorder leaves the advice screen running.
        assertFalse(screen.isFinishing());
        click(R.id.btnmode);
        latestDialog().findViewById(R.id.imageButton3).performClick();
        Intent game = shadowOf(screen).getNextStartedActivity();
        assertEquals(GameMode.class.getName(), game.getComponent().getClassName());
        assertEquals(3, app.getStartMode());
        // Switching to game mode stores start mode 3 and finishes the advice screen, which is why
        // the test launches again below.
        assertTrue(screen.isFinishing());

        launch("JB", 0);
        click(R.id.btnmode);
        latestDialog().findViewById(R.id.imageButton2).performClick();
        Intent practice = shadowOf(screen).getNextStartedActivity();
        assertEquals(PracticeMode.class.getName(), practice.getComponent().getClassName());
        assertEquals(2, app.getStartMode());
    }

    @Test
    public void soundVolumeLockHelpInfoProgressiveTourAndMenu() throws Exception {
        launch("JB", 0);
        boolean sound = app.isSoundOn();
        click(R.id.btnvolume);
        // A tap toggles the stored sound setting, and a long press opens the volume dialog
        // instead.
        assertEquals(!sound, app.isSoundOn());
        assertTrue(view(R.id.btnvolume).performLongClick());
        assertEquals(screen.getString(R.string.volume_title), shadowOf(latestDialog()).getTitle().toString());

        boolean portrait = app.isOrientationLocked();
        click(R.id.btnorientation);
        assertEquals(!portrait, app.isOrientationLocked());
        // The requested orientation expected here depends on the lock value read before the tap.
        assertEquals(portrait ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, screen.getRequestedOrientation());

        click(R.id.btnhelp);
        assertEquals(Help.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        click(R.id.info_gametype);
        assertEquals(text(R.string.help_currentgame), dialogMessage());
        click(R.id.infobtns);
        assertEquals(text(R.string.help_advicebuttons), dialogMessage());
        click(R.id.info_deck1);
        assertEquals(text(R.string.help_deck1), dialogMessage());
        // A saved, tied hand is put on screen before the history and ties info buttons are tapped.
        pick("KC", "KD", "KH", "KS", "2C");
        click(R.id.info_history);
        assertEquals(text(R.string.help_history), dialogMessage());
        click(R.id.info_ties);
        assertEquals(text(R.string.help_ties), dialogMessage());
        // The info buttons beside the game name are found by position in its parent row: child 1
        // opens the progressive dialog and child 2 its help.
        ViewGroup titleRow = (ViewGroup) view(R.id.gamename).getParent();
        assertTrue(titleRow.getChildAt(2).performClick());
        assertEquals(text(R.string.help_progdialog), dialogMessage());

        // The progressive dialog opens for a progressive pay table.
        state.currentGame.selectedHand().setMultiplierMode(true, state.multiplierSettings);
        try {
            assertTrue(titleRow.getChildAt(1).performClick());
            assertEquals(screen.getString(R.string.prog_title), shadowOf(latestDialog()).getTitle().toString());
        } finally {
            state.currentGame.selectedHand().setMultiplierMode(false, state.multiplierSettings);
        }

        // The tour: each tap away from the tour button shows the next step, the last one closes it.
        click(R.id.tourButton);
        Dialog tour = latestDialog();
        assertTrue(tour instanceof TourDialog);
        // At most 30 touch-ups, each at x 1, y 400. The loop ends once the tour closes, and the
        // cap makes a tour that never closes fail on the assertion below instead of looping.
        for (int step = 0; step < 30 && tour.isShowing(); step++)
            tour.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 400, 0));
        assertFalse(tour.isShowing());

        int[] items = {R.id.action_settings, R.id.help, R.id.faqs, R.id.aboutItem};
        // The menu items and the screens they start are matched by position.
        Class[] screens = {Settings.class, Help.class, FAQSActivity.class, AboutActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(screen).clickMenuItem(items[i]));
            assertEquals(screens[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void handSurvivesRotation() throws Exception {
        launch("DW", 0);
        pick("2H", "5H", "2S", "9S", "KC");
        String advised = advice();
        // Recreate replaces the activity, so screen is read again from the controller.
        controller.recreate();
        screen = controller.get();
        assertEquals(AppState.wildCardImages[2], shownImage(0));
        assertEquals(AppState.cardImages[index("KC")], shownImage(4));
        assertEquals(advised, advice());
        assertEquals(View.VISIBLE, view(R.id.gameresultswhy).getVisibility());
        assertEquals(View.INVISIBLE, view(AppState.deckButtonIds[index("5H")]).getVisibility());
        // Restoring the complete hand does not save it a second time.
        assertEquals(1, state.savedHands.size());
        // A hand not yet complete keeps its wild deuce.
        click(AppState.cardSlotIds[1]);
        controller.recreate();
        screen = controller.get();
        assertEquals(AppState.wildCardImages[2], shownImage(0));
        // A card removed before rotation stays back in the deck afterwards, and the why button
        // stays hidden for the four-card hand.
        assertEquals(View.VISIBLE, view(AppState.deckButtonIds[index("5H")]).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.gameresultswhy).getVisibility());
        pick("5H");
        // Putting 5H back gives the same hand and the same advice as before rotation.
        assertEquals(advised, advice());
    }
}
