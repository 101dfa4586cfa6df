package com.dormeno.playperfectvplite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dormeno.com.playperfectvplite.R;
import poker.HandOption;
import poker.MathUtil;
import poker.PokerVariant;

/**
 * Picking a pay table of the current game on the pay-table screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PaytableSelectorTest {

    @Test
    public void pickedTableBecomesCurrentAndShowsTheTaskResult() throws Exception {
        PPVPLite app = (PPVPLite) RuntimeEnvironment.getApplication();
        // As the splash does (AppState outlives the application from one test to the next).
        app.initialize();
        app.completeInitialization();
        // A game of the catalogue with more than one pay table.
        String code = null;
        for (PokerVariant game : app.games.values())
            if (game.hands.size() > 1)
                code = game.code;
        assertNotNull(code);
        app.setGameCode(code);
        AppState state = AppState.getInstance();
        PokerVariant game = state.currentGame;
        game.setSelectedIndex(0);
        state.payTableChanged = false;

        PaytableSelector selector = Robolectric.buildActivity(PaytableSelector.class).setup().get();
        RadioGroup choices = (RadioGroup) selector.findViewById(R.id.paytableChoices);
        choices.getChildAt(1).performClick();

        assertEquals(1, game.selectedIndex);
        assertTrue(state.payTableChanged);

        // PaytableTask runs on a pool thread and posts its result to the main looper.
        TableLayout rows = (TableLayout) selector.findViewById(R.id.paytableResultRows);
        for (int i = 0; i < 500 && rows.getChildCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The same task run here for the picked table: row 1 is a bankroll of 10 bets.
        HandOption picked = game.selectedHand();
        double[] expected = new double[PaytableSelector.PASSES];
        new PaytableTask(expected, new double[PaytableSelector.PASSES], app, null, PaytableSelector.PASSES,
                picked, null, true, selector.filter, 0).call();
        TextView shown = (TextView) ((TableRow) rows.getChildAt(1)).getChildAt(2);
        assertEquals(MathUtil.formatPercent(expected[9]), shown.getText().toString());
    }
}
