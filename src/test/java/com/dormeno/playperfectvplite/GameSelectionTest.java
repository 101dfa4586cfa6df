/*
 * Robolectric tests of the GameSelection screen, each reaching it the way a user does: preferences
 * are seeded, the splash runs until it starts AdviceMode, and the game button there starts
 * GameSelection. The fields hold the application, the AppState object and the two activity
 * controllers, and reset clears the AppState change flags before each test. Tests click radio
 * buttons, tabs, menu items and the back key. They then check the stored game code, the pay table
 * views and the flags that AdviceMode reads when it resumes.
 */
package com.dormeno.playperfectvplite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.trip.TourDialog;
import dormeno.com.playperfectvplite.R;

/**
 * The game list and its pay table, opened from advice mode's game button after a start at the
 * launcher's splash, and driven through the screen's views.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSelectionTest {

    /**
     * The Robolectric application cast to the app's class; its preferences and getters hold the
     * game code, category, listing and orientation choices the screen reads and writes.
     */
    PPVPLite app;
    AppState state;
    /**
     * Kept as a field so a test can restart and resume the mode screen after GameSelection
     * finishes and see what it does with the flags.
     */
    ActivityController<AdviceMode> advice;
    ActivityController<GameSelection> games;
    GameSelection screen;

    @Before
    public void reset() {
        app = (PPVPLite) RuntimeEnvironment.getApplication();
        state = AppState.getInstance();
        // Clearing every flag here means an assertTrue or assertFalse on gameChanged reflects only
        // what the current test did.
        state.gameChanged = state.gameChosen = state.settingsChanged = state.payTableChanged = false;
        state.pendingReset = false;
    }

    /** Starts the app at the splash with this stored game and listing, then taps the game button. */
    void open(String gameCode, boolean completeListing) throws Exception {
        // Written before the splash is built so the launch path reads these values; category 0
        // puts the tabbed list on its first tab.
        app.getPreferences().edit().putString("gameCode", gameCode).putBoolean("completeListing", completeListing)
                .putInt("category", 0).apply();
        android.app.Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = null;
        // Polls at most 600 times, 50 ms apart (about 30 seconds of real time), draining the main
        // looper each round, since the splash does not start the next screen at once.
        for (int wait = 0; next == null && wait < 600; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        // The intent the splash started is handed to AdviceMode so it starts with the same extras.
        advice = Robolectric.buildActivity(AdviceMode.class, next).setup();
        advice.get().findViewById(R.id.btnmoregames).performClick();
        next = shadowOf(advice.get()).getNextStartedActivity();
        assertEquals(GameSelection.class.getName(), next.getComponent().getClassName());
        // Pausing and stopping AdviceMode mirrors a screen being covered, so a later restart and
        // resume runs its return path.
        advice.pause().stop();
        games = Robolectric.buildActivity(GameSelection.class, next).setup();
        screen = games.get();
    }

    View view(int id) {
        return screen.findViewById(id);
    }

    RadioButton radio(int id) {
        return (RadioButton) screen.findViewById(id);
    }

    String paytableLabel() {
        return screen.paytableLabel.getText().toString();
    }

    @Test
    public void categoriesShowLiteGamesSelectableAndTheRestNa() throws Exception {
        // A tabbed listing with "JB" stored: only selectable games get a StateListDrawable button,
        // and radioddw belongs to another tab.
        open("JB", false);
        assertEquals(View.VISIBLE, view(R.id.tabs).getVisibility());
        assertTrue(radio(R.id.radiojb).isChecked());
        assertTrue(radio(R.id.radiojb).getButtonDrawable() instanceof StateListDrawable);
        assertFalse(radio(R.id.radiotb).getButtonDrawable() instanceof StateListDrawable);
        assertEquals(View.GONE, view(R.id.radioddw).getVisibility());

        // The second tab stores category 1 and swaps the visible set, hiding "JB" in both the tab
        // list and the complete list.
        view(R.id.tabs2).performClick();
        assertEquals(1, app.getCategory());
        assertEquals(View.VISIBLE, view(R.id.radioddw).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.radiodw).getVisibility());
        assertEquals(View.GONE, view(R.id.radiojb).getVisibility());
        assertEquals(View.GONE, view(R.id.allradiojb).getVisibility());
    }

    @Test
    public void completeListChosenInSettingsShowsEveryGameWithoutTabs() throws Exception {
        open("DW", false);
        // The settings item must start a screen; stopping and restarting this one stands in for
        // leaving for Settings and coming back.
        assertTrue(shadowOf(screen).clickMenuItem(R.id.action_settings));
        games.pause().stop();
        // What the Settings screen stores for its "complete listing" box.
        app.setCompleteListing(true);
        // On return the complete listing replaces the tabs, and the all-prefixed buttons carry the
        // check and the selectable drawables.
        games.restart().resume();
        assertEquals(View.GONE, view(R.id.tabs).getVisibility());
        assertEquals(View.GONE, view(R.id.radiodw).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.allradiojb).getVisibility());
        assertTrue(radio(R.id.allradiodw).isChecked());
        assertTrue(radio(R.id.allradiojb).getButtonDrawable() instanceof StateListDrawable);
        assertFalse(radio(R.id.allradiotb).getButtonDrawable() instanceof StateListDrawable);
    }

    @Test
    public void pickedLiteGameBecomesCurrentAndTheModeScreenShowsIt() throws Exception {
        open("JB", false);
        // A selectable game is stored as the current game as soon as its button is clicked.
        radio(R.id.radiodb).performClick();
        assertEquals("DB", app.getGameCode());
        assertTrue(paytableLabel(), paytableLabel().startsWith("Double Bonus"));
        // The hand-name column: a tap gives the hand's description.
        LinearLayout table = screen.paytableLayout;
        // The pay table holds columns side by side; child 0 is the hand-name column and child 1
        // the odds column, and entry 1 in each is the RSF row.
        TextView royal = (TextView) ((LinearLayout) table.getChildAt(0)).getChildAt(1);
        assertEquals("RSF", royal.getText().toString());
        royal.performClick();
        // The tooltip is read from the framework's private View fields through reflection, as
        // there is no public getter for it.
        Object tip = ReflectionHelpers.getField(ReflectionHelpers.getField(royal, "mTooltipInfo"), "mTooltipPopup");
        String shown = ((TextView) ReflectionHelpers.getField(tip, "mMessageView")).getText().toString();
        assertTrue(shown, shown.startsWith("RSF: Royal Flush"));
        assertTrue((Boolean) ReflectionHelpers.callInstanceMethod(tip, "isShowing"));
        // It goes after three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse((Boolean) ReflectionHelpers.callInstanceMethod(tip, "isShowing"));
        // The odds column beside it.
        TextView pay = (TextView) ((LinearLayout) table.getChildAt(1)).getChildAt(1);
        assertEquals("4,000", pay.getText().toString());

        // Both halves of a back key press are sent so the screen handles a full press.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        // The flag raised on leaving is cleared by AdviceMode when it resumes, which then shows
        // the new game's name.
        assertTrue(state.gameChanged);
        advice.restart().resume();
        assertFalse(state.gameChanged);
        String name = ((TextView) advice.get().findViewById(R.id.gamename)).getText().toString();
        assertTrue(name, name.startsWith("Double Bonus"));
    }

    @Test
    public void pickedNaGameOpensThePayTablesAndThePreviousGameStays() throws Exception {
        open("JB", false);
        radio(R.id.radiodb).performClick();
        // "TB" cannot be played, so its click opens PaytableSelector, and on return the earlier
        // "DB" is still current and checked.
        radio(R.id.radiotb).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PaytableSelector.class.getName(), next.getComponent().getClassName());
        games.pause().stop();
        games.restart().resume();
        assertEquals("DB", app.getGameCode());
        assertTrue(radio(R.id.radiodb).isChecked());
        assertTrue(paytableLabel(), paytableLabel().startsWith("Double Bonus"));
    }

    @Test
    public void unavailableStoredGameFallsBackToJacksOrBetter() throws Exception {
        // A stored game that is not selectable is replaced with "JB" in both the preferences and
        // state.lastCode.
        open("TB", false);
        assertEquals("JB", app.getGameCode());
        assertEquals("JB", state.lastCode);
        assertTrue(radio(R.id.radiojb).isChecked());
    }

    String latestMessage() {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void infoAndUpgradeButtons() throws Exception {
        open("JB", false);
        // The catalogue has no game ideas, so the idea button stays hidden.
        assertEquals(View.INVISIBLE, view(R.id.ideaButton).getVisibility());
        view(R.id.info_gameselector).performClick();
        assertEquals(screen.getString(R.string.help_gameselection), latestMessage());
        ((LinearLayout) ((LinearLayout) view(R.id.gspaytable)).getChildAt(0)).getChildAt(1).performClick();
        assertEquals(screen.getString(R.string.help_paytable2), latestMessage());
        // The upgrade button opens an ACTION_VIEW intent for proplus_url.
        view(R.id.upgradeproplus).performClick();
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(screen.getString(R.string.proplus_url), link.getDataString());
    }

    @Test
    public void orientationLockRotatesTheScreenAndKeepsThePickedGame() throws Exception {
        // Unlocked orientation gives SENSOR_LANDSCAPE; tapping the orientation button locks it and
        // asks for SENSOR_PORTRAIT.
        app.setOrientationLocked(false);
        open("JB", false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, screen.getRequestedOrientation());
        radio(R.id.radiodb).performClick();
        view(R.id.orientation).performClick();
        assertTrue(app.isOrientationLocked());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, screen.getRequestedOrientation());
        // The system then rebuilds the screen in the new orientation.
        games.recreate();
        // recreate builds a new activity instance, so screen must be fetched again; the old
        // reference points at the destroyed one.
        screen = games.get();
        assertTrue(radio(R.id.radiodb).isChecked());
        assertTrue(paytableLabel(), paytableLabel().startsWith("Double Bonus"));
        // Up after the rotation still reports the game picked before it.
        assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
        assertTrue(state.gameChanged);
    }

    @Test
    public void tourStepsThroughToTheEnd() throws Exception {
        open("JB", false);
        screen.tourButton.performClick();
        TourDialog tour = (TourDialog) ShadowDialog.getLatestDialog();
        assertTrue(tour.isShowing());
        String text = ((TextView) tour.findViewById(R.id.tourText)).getText().toString();
        assertTrue(text, text.startsWith("Here is where you select a Video Poker game"));
        // Each ACTION_UP touch at (700, 1200) moves the tour on; the loop ends once it closes, and
        // the 30-tap cap stops it if it never does.
        for (int step = 0; step < 30 && tour.isShowing(); step++) {
            tour.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 700, 1200, 0));
        }
        assertFalse(tour.isShowing());
    }

    @Test
    public void menuOpensItsScreensAndUpGoesBack() throws Exception {
        open("JB", false);
        // Parallel arrays: entry i pairs a menu item with the screen it should start.
        int[] items = {R.id.action_settings, R.id.help, R.id.aboutItem, R.id.faqs};
        Class[] screens = {Settings.class, Help.class, AboutActivity.class, FAQSActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(screen).clickMenuItem(items[i]));
            assertEquals(screens[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
        // Up with the game unchanged: the mode screen has nothing to redo.
        assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
        assertFalse(state.gameChanged);
    }
}
