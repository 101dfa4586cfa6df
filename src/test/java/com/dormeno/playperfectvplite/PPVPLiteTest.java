package com.dormeno.playperfectvplite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static poker.PokerEngineTest.hand;

import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.trip.SavedHand;
import poker.CardHand;
import poker.HandRecord;

/**
 * The application core as the app runs it: SplashScreen's initialize and completeInitialization,
 * then the calls of the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class PPVPLiteTest {

    PPVPLite app;

    @Before
    public void startApp() {
        // AppState is a static singleton: each test starts as a fresh process would.
        ReflectionHelpers.setStaticField(AppState.class, "instance", null);
        app = (PPVPLite) RuntimeEnvironment.getApplication();
        app.initialize();
        app.completeInitialization();
    }

    // A new process: a new AppState and a new PPVPLite on the same stored data.
    PPVPLite restart() {
        // A new PPVPLite attached to the same base context reads the same stored preferences and
        // files.
        ReflectionHelpers.setStaticField(AppState.class, "instance", null);
        PPVPLite restarted = new PPVPLite();
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, restarted, "attachBaseContext",
                ClassParameter.from(Context.class, app.getBaseContext()));
        restarted.initialize();
        restarted.completeInitialization();
        return restarted;
    }

    @Test
    public void catalogueLoadsAndSelectingAGameChangesTheCurrentGame() {
        AppState state = AppState.getInstance();
        assertEquals("JB", state.currentGame.code);
        assertEquals("JB1", state.currentGame.selectedHand().getTitle());
        // JB carries two pay tables.
        assertEquals(2, state.currentGame.hands.size());
        assertTrue(app.isGameAvailable("DW"));
        // FZX is not in the catalogue.
        assertFalse(app.isGameAvailable("FZX"));

        app.setGameCode("DW");
        assertEquals("DW", state.currentGame.code);
        assertTrue(state.currentGame.isDeucesWild());

        // A code with no game keeps the current one.
        app.setGameCode("FZX");
        assertEquals("DW", state.currentGame.code);
    }

    @Test
    public void analysedHandKeepsTheFourToARoyalWithItsValue() {
        // 9/6 Jacks or Better: a made flush (6 per coin) against four to a royal. Drawing one of 47
        // cards: 1 royal (800), 7 flushes (6), 3 straights (4), 12 high pairs (1).
        app.analyzeHand(hand("AH KH QH JH 3H"));

        HandRecord best = (HandRecord) AppState.getInstance().rankedHolds.get(0);
        CardHand kept = hand("AH KH QH JH");
        // Index 0 is the best hold, so the four to a royal ranks first.
        assertEquals(0, app.findHoldIndex(kept));
        assertEquals(4, best.cards.size);
        // The sum is 800 + 42 + 12 + 12 = 866, and 866 / 47 is about 18.43 per coin. That is far
        // above the made flush's 6.
        assertEquals((800 + 7 * 6 + 3 * 4 + 12 * 1) / 47.0, best.stats.mean(), 1e-12);
        // Keeping the made flush is not the optimal hold.
        assertFalse(app.isOptimalHold(hand("AH KH QH JH 3H")));
    }

    @Test
    public void historyEntrySurvivesARestart() {
        app.addHistoryEntry("JB1", hand("AH KH QH JH 3H"), hand("AH KH QH JH"), hand("3H"), "0");

        restart();

        assertEquals(1, AppState.getInstance().savedHands.size());
        SavedHand answer = (SavedHand) AppState.getInstance().savedHands.get(0);
        assertEquals("JB1", answer.key);
        assertEquals("AH KH QH JH 3H", answer.firstSet.toString());
        assertEquals("AH KH QH JH", answer.secondSet.toString());
        assertEquals("3H", answer.thirdSet.toString());
        // All four stored fields are read back from storage, not from memory.
        assertEquals("0", answer.hint);
    }

    @Test
    public void settingAndGameSurviveARestart() {
        app.setOrientationLocked(true);
        app.setGameCode("JK");

        PPVPLite restarted = restart();

        assertTrue(restarted.isOrientationLocked());
        assertEquals("JK", AppState.getInstance().currentGame.code);
    }

    @Test
    public void moneyFormatReadsBackAsTheNumber() {
        // Whatever separators or symbols formatMoney adds, stripping gives back the bare number
        // with its sign.
        assertEquals("1234", app.stripFormatting(app.formatMoney(1234)));
        assertEquals("-50", app.stripFormatting(app.formatMoney(-50)));
    }
}
