package com.dormeno.playperfectvplite;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.trip.AsyncExecutor;
import poker.HandOption;
import poker.MathUtil;
import poker.PokerVariant;

import dormeno.com.playperfectvplite.R;

// Lists the pay tables of the current game, makes the one picked current and shows its hands,
// pays and outcome probabilities, then what PaytableTask computes for it.
public class PaytableSelector extends BaseActivity {
    // Number of bankroll sizes PaytableTask solves for; the first pass solves one fewer.
    static final int PASSES = 1001;
    // Bankroll sizes, in bets, shown in the results (the last slots of a solve are left out).
    static final int[] BANKROLL_STOPS = {10, 20, 50, 100, 200, 500};

    PPVPLite app = null;
    AppState state = null;
    // The hand left out of the second result column: the first hand of the table.
    String filter = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paytable_selector);
        app = (PPVPLite) getApplication();
        app.loadSettings();
        state = AppState.getInstance();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        PokerVariant game = state.currentGame;
        ((TextView) findViewById(R.id.paytableGameName)).setText(game.name);
        RadioGroup choices = (RadioGroup) findViewById(R.id.paytableChoices);
        // Button ids are the table index plus one.
        for (int i = 0; i < game.hands.size(); i++) {
            RadioButton button = new RadioButton(this);
            button.setId(i + 1);
            button.setText(((HandOption) game.hands.get(i)).longName);
            choices.addView(button);
        }
        // Checking the button before the listener is attached keeps the initial selection from
        // calling selectPaytable.
        choices.check(game.selectedIndex + 1);
        choices.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A cleared group reports -1, giving -2 here, which selectPaytable ignores.
                selectPaytable(checkedId - 1);
            }
        });
        showPaytable(game.selectedHand());
    }

    void selectPaytable(int index) {
        PokerVariant game = state.currentGame;
        // Re-picking the current table neither marks the pay table as changed nor starts another
        // solve.
        if (index < 0 || index == game.selectedIndex)
            return;
        game.setSelectedIndex(index);
        state.payTableChanged = true;
        showPaytable(game.selectedHand());
    }

    void showPaytable(HandOption option) {
        String help = option.helpTop;
        if (app.getHelpMode() == 1 && option.helpBottom.length() > 0)
            help = option.helpBottom;
        String[] names = option.handNames.split("\n");
        String[] pays = option.payValues.split("\n");
        String[] probabilities = option.formatPayLines(help).split("\n");

        TableLayout table = (TableLayout) findViewById(R.id.paytableHands);
        // Clears the previous table's rows so they don't pile up when the selection changes.
        table.removeAllViews();
        addRow(table, getString(R.string.paytable_hand), getString(R.string.paytable_pays),
                getString(R.string.paytable_probability));
        // Line 0 of each list is a header.
        for (int i = 1; i < names.length; i++) {
            // The pay and probability lists may be shorter than the names, so missing cells stay
            // blank.
            addRow(table, names[i], i < pays.length ? pays[i] : "",
                    i < probabilities.length ? probabilities[i] : "");
        }

        ScrollView results = (ScrollView) findViewById(R.id.paytableResults);
        results.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.paytableFilteredTotal)).setText("");
        ((TableLayout) findViewById(R.id.paytableResultRows)).removeAllViews();
        // Set before the task starts because setFilteredTotal and showResults read it.
        filter = names.length > 1 ? names[1] : "";
        // One bet is five coins of the chosen denomination, so a 0.25 denomination gives 1.25.
        double bet = 5 * AppState.denomValues[app.getDenominationIndex()];
        // Each run gets fresh arrays, so a task still running never shares them with this one.
        new AsyncExecutor().execute(new PaytableTask(new double[PASSES], new double[PASSES], app, this,
                PASSES, option, results, true, filter, bet));
    }

    void addRow(TableLayout table, String... cells) {
        TableRow row = new TableRow(this);
        for (String cell : cells) {
            TextView text = new TextView(this);
            text.setText(cell);
            text.setPadding(4, 0, 4, 0);
            row.addView(text);
        }
        table.addView(row);
    }

    // Called by PaytableTask before it starts, with the summed probability of the hands in the
    // filter.
    public void setFilteredTotal(double total) {
        ((TextView) findViewById(R.id.paytableFilteredTotal)).setText(getString(R.string.paytable_filtered)
                + " (" + filter + "): " + MathUtil.formatNumber(total, true, 8));
    }

    // Called by PaytableTask when it is done. A result for a table that is no longer the current
    // one is dropped.
    public void showResults(double bet, double[] payArray, double[] payArrayExtended, HandOption data, int passes) {
        // The task runs in the background, so the user may have picked another table meanwhile;
        // comparing by reference drops results for any table that is no longer selected.
        if (data != state.currentGame.selectedHand())
            return;
        TableLayout rows = (TableLayout) findViewById(R.id.paytableResultRows);
        rows.removeAllViews();
        addRow(rows, getString(R.string.paytable_bets), getString(R.string.paytable_bankroll),
                getString(R.string.paytable_all), getString(R.string.paytable_without) + " " + filter);
        for (int stop : BANKROLL_STOPS) {
            // Results are read at index stop - 1, which must stay below passes; with 1001 passes
            // every stop is shown, and the largest index read is 499.
            if (stop >= passes)
                break;
            addRow(rows, String.valueOf(stop), app.formatMoney(stop * bet),
                    MathUtil.formatPercent(payArray[stop - 1]), MathUtil.formatPercent(payArrayExtended[stop - 1]));
        }
    }
}
