package com.dormeno.playperfectvplite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.android.controller.ActivityController;

import dormeno.com.playperfectvplite.R;
import poker.HandOption;
import poker.MathUtil;
import poker.PokerVariant;

/**
 * Picking a pay table of the current game on the pay-table screen, opened from the pay-table
 * label of the game list.
 */
@RunWith(RobolectricTestRunner.class)
public class PaytableSelectorTest {

    @Test
    public void pickedTableBecomesCurrentAndShowsTheTaskResult() throws Exception {
        PPVPLite app = (PPVPLite) RuntimeEnvironment.getApplication();
        app.initialize();
        // A game of the catalogue with more than one pay table, stored as the current game.
        String code = null;
        // The last game found with more than one table wins. Which one it is does not matter.
        for (PokerVariant game : app.games.values())
            if (game.hands.size() > 1)
                code = game.code;
        assertNotNull(code);
        app.setGameCode(code);
        AppState state = AppState.getInstance();
        // Cleared so the later assertion shows the pick itself set the flag.
        state.payTableChanged = false;

        // From the start: the splash, advice mode's game button, then the pay-table label.
        Activity advice = AppStartTest.launch();
        advice.findViewById(R.id.btnmoregames).performClick();
        ActivityController<GameSelection> games = Robolectric.buildActivity(GameSelection.class,
                shadowOf(advice).getNextStartedActivity()).setup();
        games.get().paytableLabel.performClick();
        Intent next = shadowOf(games.get()).getNextStartedActivity();
        assertEquals(PaytableSelector.class.getName(), next.getComponent().getClassName());
        // Stopped so that restart() later runs the game list's restart and resume, as coming back
        // to it would.
        games.pause().stop();
        PaytableSelector selector = Robolectric.buildActivity(PaytableSelector.class, next).setup().get();
        PokerVariant game = state.currentGame;
        RadioGroup choices = (RadioGroup) selector.findViewById(R.id.paytableChoices);
        // Child 1 is the second pay table, so selectedIndex must become 1.
        choices.getChildAt(1).performClick();

        assertEquals(1, game.selectedIndex);
        assertTrue(state.payTableChanged);
        // The picked table's first hand with its probability.
        HandOption picked = game.selectedHand();
        // Row 0 is the heading, so row 1 holds the first hand.
        TableRow first = (TableRow) ((TableLayout) selector.findViewById(R.id.paytableHands)).getChildAt(1);
        assertEquals(picked.handNames.split("\n")[1], ((TextView) first.getChildAt(0)).getText().toString());
        assertEquals(picked.formatPayLines(picked.helpTop).split("\n")[1], ((TextView) first.getChildAt(2)).getText().toString());

        // PaytableTask runs on a pool thread and posts its result to the main looper.
        TableLayout rows = (TableLayout) selector.findViewById(R.id.paytableResultRows);
        // Waits up to 500 × 20 ms = 10 s for the first result row, running posted work on each
        // pass.
        for (int i = 0; i < 500 && rows.getChildCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The same task run here for the picked table: row 1 is a bankroll of 10 bets.
        double[] expected = new double[PaytableSelector.PASSES];
        // call() runs the task synchronously on this thread with the selector's own filter, giving
        // the values the screen should show.
        new PaytableTask(expected, new double[PaytableSelector.PASSES], app, null, PaytableSelector.PASSES,
                picked, null, true, selector.filter, 0).call();
        TextView shown = (TextView) ((TableRow) rows.getChildAt(1)).getChildAt(2);
        // Index 9 is a bankroll of 10 bets, so index i stands for i + 1 bets.
        assertEquals(MathUtil.formatPercent(expected[9]), shown.getText().toString());

        // Back on the game list, its label names the picked table.
        games.restart().resume();
        String label = games.get().paytableLabel.getText().toString();
        assertTrue(label, label.contains(picked.shortName));
    }
}
