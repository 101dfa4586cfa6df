/*
 * Runs Practice mode under Robolectric the way a player does: each test reaches the screen through
 * Advice mode's mode dialog, fixes the deck, taps card slots to hold or release them and taps the
 * deal button a second time to evaluate the hold. The helpers read the outcome from the views: a
 * slot is found by the drawable resource its card image was created from, and marks are read from
 * slot foreground colours, the last tone played, the results title and the snackbar. AppState is a
 * process-wide singleton and ShadowToneGenerator keeps its tone log statically, so both are reset
 * before every test. Settings changed through `app` in one test take effect on the screen at once,
 * and several tests depend on that.
 */
package com.dormeno.playperfectvplite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.List;

import dormeno.com.playperfectvplite.R;

import app.trip.TourDialog;
import poker.Card;

/**
 * Practice mode as a user runs it: opened from Advice mode's mode dialog, a hand is dealt, cards are
 * held by tapping them and the hold is evaluated. The deck is arranged through the screen's own
 * deck field so that the dealt hand is known; the deal order within the hand stays random, so the
 * cards are found on the screen by their pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class PracticeModeTest {

    /**
     * Set by openPractice from the opened screen's application, so it is only usable after
     * openPractice has run.
     */
    PPVPLite app;
    /**
     * Kept so that a test can recreate the same activity and check which state outlives the
     * recreation.
     */
    ActivityController<PracticeMode> controller;

    /**
     * Without this reset, flags and the current game left by an earlier test in the same process
     * would reach the next one, and tone counts would include earlier tones.
     */
    @Before
    public void startFresh() {
        AppState state = AppState.getInstance();
        state.currentGame = null;
        state.origMessagesActive = false;
        state.payTableChanged = false;
        state.gameChanged = false;
        state.deckChanged = false;
        // The played-tone list is static, so lastTone and the tone counting in the tie test would
        // otherwise see tones from earlier tests.
        ShadowToneGenerator.reset();
    }

    /** Opens Advice mode, then Practice mode through its mode dialog, as a user switches modes. */
    PracticeMode openPractice() {
        // Advice mode is set up first because Practice mode is reached through its mode dialog;
        // imageButton2 is the dialog's practice choice, as the class-name assertion confirms.
        AdviceMode advice = Robolectric.buildActivity(AdviceMode.class).setup().get();
        advice.findViewById(R.id.btnmode).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imageButton2).performClick();
        // Robolectric records the intent without starting the activity, so PracticeMode is built
        // from that intent and receives the same extras a real switch would pass.
        Intent next = shadowOf(advice).getNextStartedActivity();
        assertEquals(PracticeMode.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(PracticeMode.class, next).setup();
        PracticeMode screen = controller.get();
        app = (PPVPLite) screen.getApplication();
        // The switch records start mode 2, which the mode-dialog test treats as Practice mode.
        assertEquals(2, app.getStartMode());
        return screen;
    }

    /** The deal button of the button row on show. */
    static View dealButton(PracticeMode screen) {
        // Both button rows contain a btndeal, and isDealCentered picks the one that is on show;
        // searching the whole screen could return the hidden row's button.
        return screen.findViewById(screen.app.isDealCentered() ? R.id.dealcentered : R.id.dealnotcentered)
                .findViewById(R.id.btndeal);
    }

    /** Leaves only these cards in the deck and taps DEAL. */
    static void deal(PracticeMode screen, String... cards) {
        // Each string is rank character then suit character, for example "3H" becomes
        // Card('3','H'). These cards overwrite the front of the deck's array, and size is cut to
        // their count so the deal can only draw them.
        for (int i = 0; i < cards.length; i++)
            screen.deck.cards[i] = new Card(cards[i].charAt(0), cards[i].charAt(1));
        screen.deck.size = cards.length;
        dealButton(screen).performClick();
    }

    /**
     * Returns the slot whose image came from either the plain or the held picture of the card, so
     * a card is found whether or not it is held. The card's index selects the entry in both image
     * arrays, and a card that is not shown fails with its name.
     */
    static FrameLayout slotOf(PracticeMode screen, String name) {
        int index = new Card(name.charAt(0), name.charAt(1)).getIndex();
        for (int id : AppState.cardSlotIds) {
            FrameLayout slot = screen.findViewById(id);
            int shown = shadowOf(((ImageView) slot.getChildAt(0)).getDrawable()).getCreatedFromResId();
            if (shown == AppState.cardImages[index] || shown == AppState.heldCardImages[index])
                return slot;
        }
        throw new AssertionError(name + " is not on the table");
    }

    /**
     * Held and unheld cards differ only in the drawable resource, so the tests compare this id
     * against cardImages and heldCardImages.
     */
    static int picture(FrameLayout slot) {
        return shadowOf(((ImageView) slot.getChildAt(0)).getDrawable()).getCreatedFromResId();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static String text(PracticeMode screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns the type of the most recent tone. With no tone played, get(-1) throws, so a missing
     * sound fails the test.
     */
    static int lastTone() {
        List<ShadowToneGenerator.Tone> tones = ShadowToneGenerator.getPlayedTones();
        return tones.get(tones.size() - 1).type();
    }

    /**
     * Evaluation marks slots with a ColorDrawable foreground; comparing its colour with
     * card_right, card_wrong_semi and the other colour resources shows the verdict for each card.
     */
    static int foreground(FrameLayout slot) {
        return ((ColorDrawable) slot.getForeground()).getColor();
    }

    /**
     * Runs the queued main-looper work first so that a snackbar posted by the evaluation is in the
     * view tree. A null result means no snackbar text view exists, which the tests read as no
     * EV-loss message.
     */
    static String snackbarText(PracticeMode screen) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = screen.findViewById(R.id.myCoordinatorLayout)
                .findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /**
     * A hold counts only when it is made after a deal. The final tap is the deal button while it
     * reads evaluate, so it scores the hold and does not deal.
     */
    static void holdAndEvaluate(PracticeMode screen, String... cards) {
        for (String card : cards)
            slotOf(screen, card).performClick();
        dealButton(screen).performClick();
    }

    /**
     * Checks that the newest alert is showing and that its message equals the string resource
     * after PPVPLite.htmlText. The comparison is therefore on rendered text, not on the raw markup
     * of the resource.
     */
    static AlertDialog warning(PracticeMode screen, int text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(PPVPLite.htmlText(screen.getString(text)).toString(), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    /** Taps a dialog button; the dialog hands the tap on through the main looper. */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dealHoldReleaseAndEvaluateACorrectHold() {
        PracticeMode screen = openPractice();
        // By default the centred row is hidden, so dealButton uses the button in dealnotcentered.
        assertEquals(View.GONE, screen.findViewById(R.id.dealcentered).getVisibility());
        deal(screen, "AS", "KS", "QS", "JS", "3H");
        // After a deal the same button switches to the evaluate caption, and the next tap on it
        // scores the hold.
        assertEquals(screen.getString(R.string.ceval), text(dealButton(screen)));
        assertEquals(app.soundDeal, lastTone());

        FrameLayout three = slotOf(screen, "3H");
        three.performClick();
        assertEquals(AppState.heldCardImages[new Card('3', 'H').getIndex()], picture(three));
        assertEquals(app.soundHold, lastTone());
        // A second tap on a held card releases it, which restores the plain picture and plays the
        // unhold tone.
        three.performClick();
        assertEquals(AppState.cardImages[new Card('3', 'H').getIndex()], picture(three));
        assertEquals(app.soundUnhold, lastTone());

        // Holding the four royal cards is the correct play for this hand, so the evaluation counts
        // 1 of 1 as correct.
        holdAndEvaluate(screen, "AS", "KS", "QS", "JS");

        assertEquals("1 correct out of 1 holds: 100%", text(screen, R.id.gameresultstitle));
        assertEquals(app.soundCorrect, lastTone());
        int right = screen.getColor(R.color.card_right);
        assertEquals(right, foreground(slotOf(screen, "AS")));
        assertEquals(AppState.heldCardImages[new Card('A', 'S').getIndex()], picture(slotOf(screen, "AS")));
        // The released 3H was not part of the right hold, so its slot keeps the normal colour.
        assertEquals(screen.getColor(R.color.card_normal), foreground(three));
        assertEquals(screen.getString(R.string.cdeal), text(dealButton(screen)));
        // A correct hold shows no EV-loss snackbar.
        assertNull(snackbarText(screen));
        assertEquals(1, AppState.getInstance().savedHands.size());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.idhistory_button).getVisibility());
    }

    @Test
    public void wrongHoldShowsItsEvLossAndOnlyMistakesAreRecorded() {
        PracticeMode screen = openPractice();
        // With the major-error check off, the wrong hold below is scored straight away and is not
        // stopped by the pre-draw warning dialog.
        app.setMajorErrorCheck(false);
        // With only mistakes recorded, the correct first hold leaves savedHands empty, as the next
        // assertion checks.
        app.setRecordErrorsOnly(true);
        deal(screen, "AS", "KS", "QS", "JS", "3H");
        holdAndEvaluate(screen, "AS", "KS", "QS", "JS");
        assertEquals(0, AppState.getInstance().savedHands.size());

        deal(screen, "AS", "KS", "QS", "JS", "3H");
        // The same hand is dealt again, and holding only the 3H is a wrong play, so the tally
        // becomes 1 of 2 (50%).
        holdAndEvaluate(screen, "3H");

        assertEquals("1 correct out of 2 holds: 50%", text(screen, R.id.gameresultstitle));
        assertEquals(app.soundWrong, lastTone());
        // After a wrong hold, the cards of the right hold are tinted card_right_semi but keep
        // their unheld picture, and the player's wrongly held card is tinted card_wrong_semi with
        // its held picture.
        assertEquals(screen.getColor(R.color.card_right_semi), foreground(slotOf(screen, "KS")));
        assertEquals(AppState.cardImages[new Card('K', 'S').getIndex()], picture(slotOf(screen, "KS")));
        assertEquals(screen.getColor(R.color.card_wrong_semi), foreground(slotOf(screen, "3H")));
        assertEquals(AppState.heldCardImages[new Card('3', 'H').getIndex()], picture(slotOf(screen, "3H")));
        assertEquals("EV Loss = 91.392145", snackbarText(screen));
        // Only the mistaken hand is saved.
        assertEquals(1, AppState.getInstance().savedHands.size());
    }

    @Test
    public void tiedHoldCountsAsCorrectAndTiesAndWhyCanBeViewed() {
        PracticeMode screen = openPractice();
        deal(screen, "7C", "7D", "7H", "7S", "2C");
        // The count is taken after the deal, so the assertion below counts only the tones of the
        // five taps and the evaluation.
        int tones = ShadowToneGenerator.getPlayedTones().size();
        holdAndEvaluate(screen, "7C", "7D", "7H", "7S", "2C");

        assertEquals("1 correct out of 1 holds: 100%", text(screen, R.id.gameresultstitle));
        assertEquals(tones + 5, ShadowToneGenerator.getPlayedTones().size());
        assertNull(snackbarText(screen));
        // Because the hold ties with another play, the tie label and button appear, and the hold
        // still scores as correct.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tieText).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tieButton).getVisibility());
        // The kicker is shaded wrong in the first display, so the hold shown first leaves the 2C
        // out.
        FrameLayout kicker = slotOf(screen, "2C");
        assertEquals(screen.getColor(R.color.card_wrong_semi), foreground(kicker));

        // Tapping the tie label shows the other tied hold, in which the 2C is right; the tie
        // button goes back to the first display.
        screen.findViewById(R.id.tieText).performClick();
        assertEquals(screen.getColor(R.color.card_right), foreground(kicker));
        screen.findViewById(R.id.tieButton).performClick();
        assertEquals(screen.getColor(R.color.card_wrong_semi), foreground(kicker));

        // The why button opens an AlertDialog titled with why_title.
        screen.findViewById(R.id.gameresultswhy).performClick();
        Dialog why = ShadowDialog.getLatestDialog();
        assertTrue(why.isShowing());
        assertEquals(screen.getString(R.string.why_title), shadowOf((AlertDialog) why).getTitle().toString());
    }

    @Test
    public void preDrawWarningFollowsTheSettingsAndItsButtons() {
        PracticeMode screen = openPractice();
        // A loss of 0.039: a major error at level 0 only, a minor one at level 1 but not at 2.
        deal(screen, "JH", "QS", "5C", "8D", "2H");
        // Holding only the QS makes the 0.039 loss described above. With the settings as they
        // stand, the tap on evaluate raises the major-error warning.
        holdAndEvaluate(screen, "QS");
        // The neutral button closes the warning without scoring: the button still reads evaluate,
        // so the player can change the hold.
        press(warning(screen, R.string.settingmajerr), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(screen.getString(R.string.ceval), text(dealButton(screen)));

        // At major level 1 this loss is no longer major, and enabling the minor check at level 1
        // turns the same hold into a minor-error warning.
        app.setMajorErrorLevel(1);
        app.setMinorErrorCheck(true);
        app.setMinorErrorLevel(1);
        dealButton(screen).performClick();
        press(warning(screen, R.string.settingminerr), DialogInterface.BUTTON_NEUTRAL);
        app.setMinorErrorLevel(2);
        Dialog last = ShadowDialog.getLatestDialog();
        // At minor level 2 no warning appears: the latest dialog is unchanged, and the hold is
        // scored at once as wrong (0 of 1).
        dealButton(screen).performClick();
        assertEquals(last, ShadowDialog.getLatestDialog());
        assertEquals("0 correct out of 1 holds: 0%", text(screen, R.id.gameresultstitle));

        // A royal flush is dealt and the evaluate tap comes with no card held, which raises the
        // major-error warning.
        deal(screen, "AS", "KS", "QS", "JS", "TS");
        dealButton(screen).performClick();
        // The negative button gives up the hand. The button returns to DEAL, the first slot shows
        // the card back, and the tally stays at 0 of 1, so the hand was never scored.
        press(warning(screen, R.string.settingmajerr), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(screen.getString(R.string.cdeal), text(dealButton(screen)));
        assertEquals(R.drawable.back, picture((FrameLayout) screen.findViewById(R.id.cardslot1)));
        assertEquals("0 correct out of 1 holds: 0%", text(screen, R.id.gameresultstitle));

        // A tied hold that is not the first one is a minor error at level 0, and scores as correct.
        app.setMinorErrorLevel(0);
        deal(screen, "7C", "7D", "7H", "7S", "2C");
        holdAndEvaluate(screen, "7C", "7D", "7H", "7S", "2C");
        // The positive button goes on with the evaluation, and the tied hold counts as correct,
        // giving 1 of 2.
        press(warning(screen, R.string.settingminerr), DialogInterface.BUTTON_POSITIVE);
        assertEquals("1 correct out of 2 holds: 50%", text(screen, R.id.gameresultstitle));
        assertEquals(screen.getString(R.string.cdeal), text(dealButton(screen)));
    }

    @Test
    public void payTableShowsTheGameWithTooltipsAndFlashesAWinningDeal() {
        PracticeMode screen = openPractice();
        ViewGroup left = screen.findViewById(R.id.leftpays);
        ViewGroup right = screen.findViewById(R.id.rightpays);
        // The game's pay table is split into five rows per column.
        assertEquals(5, left.getChildCount());
        assertEquals(5, right.getChildCount());
        // The row holds nested groups, and the first leaf is the abbreviation label, whose tooltip
        // spells the hand out.
        TextView royal = (TextView) ((ViewGroup) ((ViewGroup) ((ViewGroup) left.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(0);
        assertEquals("RSF", royal.getText().toString());
        assertTrue(royal.getTooltipText().toString().startsWith("RSF: Royal Flush"));
        // The label tap only has to run without throwing; nothing after it checks a result.
        royal.performClick();

        deal(screen, "JH", "JS", "5C", "8D", "2H");
        // Child 3 of the right column is the pay row that this dealt pair of jacks wins. A winning
        // deal starts that row flipping and plays the pay-flash tone.
        ViewFlipper jacks = (ViewFlipper) right.getChildAt(3);
        assertTrue(jacks.isFlipping());
        assertEquals(app.soundPayFlash, lastTone());
        // Moving the flipper off child 0 means the later check proves that evaluation resets the
        // displayed child.
        jacks.showNext();
        holdAndEvaluate(screen, "JH", "JS");
        // Evaluation stops the flashing and puts the row back on its first child.
        assertFalse(jacks.isFlipping());
        assertEquals(0, jacks.getDisplayedChild());
    }

    @Test
    public void performanceDialogShowsTheStatisticsAndResetsThem() {
        PracticeMode screen = openPractice();
        deal(screen, "AS", "KS", "QS", "JS", "TS");
        holdAndEvaluate(screen, "AS", "KS", "QS", "JS", "TS");
        // The reset button in the button row opens the performance dialog with the statistics
        // gathered so far.
        screen.findViewById(R.id.dealnotcentered).findViewById(R.id.btnreset).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.perf_title), shadowOf(dialog).getTitle().toString());
        // The statistics are the text of the first child of the dialog's custom view, one "name:
        // value" line per figure.
        String stats = ((TextView) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).getText().toString();
        assertTrue(stats, stats.contains(screen.getString(R.string.perf_hands) + ": 1\n"));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // The positive button clears the statistics, and with no holds the rate is shown as 100%.
        assertEquals("0 correct out of 0 holds: 100%", text(screen, R.id.gameresultstitle));
        assertEquals(0, app.getHandCount());
    }

    @Test
    public void buttonsAndMenuOpenTheirScreensAndHelp() {
        PracticeMode screen = openPractice();
        View row = screen.findViewById(R.id.dealnotcentered);
        deal(screen, "AS", "KS", "QS", "JS", "TS");
        holdAndEvaluate(screen, "AS", "KS", "QS", "JS", "TS");
        // Each view is paired with the activity its tap has to start. getNextStartedActivity takes
        // the intent off Robolectric's list, so each pass of the loop sees only its own intent.
        Object[][] opens = {
                {screen.findViewById(R.id.historybtn), History.class},
                {row.findViewById(R.id.btnmoregames), GameSelection.class},
                {row.findViewById(R.id.btnpays), PaytableSelector.class},
                {row.findViewById(R.id.btnhelp), Help.class}};
        for (Object[] open : opens) {
            ((View) open[0]).performClick();
            assertEquals(((Class) open[1]).getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
        int[][] menu = {{R.id.action_settings}, {R.id.help}, {R.id.faqs}, {R.id.aboutItem}};
        Class[] menuScreens = {Settings.class, Help.class, FAQSActivity.class, AboutActivity.class};
        for (int i = 0; i < menu.length; i++) {
            // The menu items are clicked through the shadow, and each one has to start the screen
            // listed at the same index of menuScreens.
            shadowOf(screen).clickMenuItem(menu[i][0]);
            assertEquals(menuScreens[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
        // The children of the game-name row are picked by position: child 2 is expected to open a
        // help text, and child 1 is expected to open none.
        ViewGroup nameRow = (ViewGroup) screen.findViewById(R.id.gamename).getParent();
        Object[][] helps = {
                {nameRow.getChildAt(2), R.string.help_progdialog},
                {screen.findViewById(R.id.info_gametype), R.string.help_currentgame},
                {row.findViewById(R.id.infobtns), R.string.help_practicebuttons},
                {screen.findViewById(R.id.resultInfoButton), R.string.help_practicemodesetup},
                {screen.findViewById(R.id.info_history), R.string.help_history}};
        for (Object[] help : helps) {
            ((View) help[0]).performClick();
            // Each help dialog is dismissed so that the next tap's dialog is the one that
            // warning() reads.
            warning(screen, (Integer) help[1]).dismiss();
        }
        // The latest dialog is kept so that the next assertion shows the tap on child 1 opened no
        // dialog.
        Dialog last = ShadowDialog.getLatestDialog();
        nameRow.getChildAt(1).performClick();
        assertEquals(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void modeDialogSwitchesToTheOtherModes() {
        PracticeMode screen = openPractice();
        int[] buttons = {R.id.imageButton1, R.id.imageButton3, R.id.imageButton4};
        Class[] modes = {AdviceMode.class, GameMode.class, TripRecorderActivity.class};
        // These are the start modes expected after each switch, in the same order as buttons and
        // modes.
        int[] startModes = {1, 3, 3};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(R.id.dealnotcentered).findViewById(R.id.btnmode).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Opened from Practice mode, the mode dialog hides its quickll2 section.
            assertEquals(View.GONE, dialog.findViewById(R.id.quickll2).getVisibility());
            dialog.findViewById(buttons[i]).performClick();
            assertEquals(modes[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertEquals(startModes[i], app.getStartMode());
            // The switches to Advice mode and Game mode finish Practice mode, but the switch to
            // the trip recorder leaves it running.
            assertEquals(i < 2, screen.isFinishing());
            assertFalse(dialog.isShowing());
            if (i < 2)
                screen = Robolectric.buildActivity(PracticeMode.class).setup().get();
        }
    }

    @Test
    public void soundRotationTourAndTheCentredDealLayout() {
        PracticeMode screen = openPractice();
        ImageButton volume = screen.findViewById(R.id.btnvolumenc);
        // The volume button turns sound off and changes its icon to volume_off. A long click opens
        // the volume dialog instead.
        volume.performClick();
        assertFalse(app.isSoundOn());
        assertEquals(R.drawable.volume_off, shadowOf(volume.getDrawable()).getCreatedFromResId());
        volume.performLongClick();
        assertEquals(screen.getString(R.string.volume_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        screen.findViewById(R.id.tourButton).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TourDialog);
        ShadowDialog.getLatestDialog().dismiss();

        ImageButton lock = screen.findViewById(R.id.dealnotcentered).findViewById(R.id.btnorientation);
        // Before the tap the button shows bl_locked_orientation; after locking it shows
        // bl_unlocked_orientation.
        assertEquals(R.drawable.bl_locked_orientation, shadowOf(lock.getDrawable()).getCreatedFromResId());
        deal(screen, "AS", "KS", "QS", "JS", "TS");
        // A card is held after the deal so that the recreation below can show that both the hold
        // and the evaluate state survive.
        slotOf(screen, "AS").performClick();
        lock.performClick();
        assertTrue(app.isOrientationLocked());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, screen.getRequestedOrientation());
        assertEquals(R.drawable.bl_unlocked_orientation, shadowOf(lock.getDrawable()).getCreatedFromResId());
        screen = controller.recreate().get();
        assertEquals(screen.getString(R.string.ceval), text(dealButton(screen)));
        assertEquals(AppState.heldCardImages[new Card('A', 'S').getIndex()], picture(slotOf(screen, "AS")));

        // The centred layout is read when a screen is created, so a new PracticeMode is built
        // after the setting changes. dealButton then finds the button in dealcentered.
        app.setDealCentered(true);
        screen = Robolectric.buildActivity(PracticeMode.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.dealcentered).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.dealnotcentered).getVisibility());
        deal(screen, "AS", "KS", "QS", "JS", "TS");
        assertEquals(screen.getString(R.string.ceval), text(dealButton(screen)));
        screen.findViewById(R.id.tourButton).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TourDialog);
    }
}
