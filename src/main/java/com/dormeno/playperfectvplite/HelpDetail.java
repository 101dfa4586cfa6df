/*
 * Shows one help topic chosen by the integer "help activity" extra. onCreate maps that number to a
 * layout and sets the action bar title from the "help title" extra. Topic 7 adds a tappable text
 * that opens this same activity again as topic 13, and topic 13 inflates a table and fills it with
 * a product comparison, built row by row through addCompareRow. The click handlers, each taking a
 * View, ask the shared application object to open store or app links or to show help dialogs. The
 * menu, the settings reload in onStart and the memory forwarding work as on the other help
 * screens.
 */
package com.dormeno.playperfectvplite;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import dormeno.com.playperfectvplite.R;

public class HelpDetail extends BaseActivity {
    protected PPVPLite app = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();

        int helpactivity;
        app = (PPVPLite) this.getApplication();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getIntent().getCharSequenceExtra("help title"));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Without extras no setContentView call runs, so no topic layout is shown.
        if (extras != null) {
            // Topic numbers do not match the layout names: 10 opens activity_help0, 11 opens
            // activity_help10, 12 opens activity_help11, and 13 opens the comparison layout. A
            // value with no case, such as 8, falls to default and sets no layout.
            helpactivity = getIntent().getIntExtra("help activity", 0);
            switch (helpactivity) {
                case 0:
                    setContentView(R.layout.activity_help1);
                    break;
                case 1:
                    setContentView(R.layout.activity_help2);
                    break;
                case 2:
                    setContentView(R.layout.activity_help3);
                    break;
                case 3:
                    setContentView(R.layout.activity_help4);
                    break;
                case 4:
                    setContentView(R.layout.activity_help5);
                    break;
                case 5:
                    setContentView(R.layout.activity_help6);
                    break;
                case 6:
                    setContentView(R.layout.activity_help7);
                    break;
                case 7:
                    setContentView(R.layout.activity_help8);
                    // The listener is an anonymous class, so this final reference supplies the
                    // activity as the intent's context; inside onClick, this would mean the
                    // listener.
                    final Activity detail = this;
                    TextView t = (TextView) this.findViewById(R.id.sidebyside);
                    t.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Starts a new HelpDetail on top of this one as topic 13, the
                            // comparison table, so going back returns to topic 7.
                            Intent sidebyside = new Intent(detail, HelpDetail.class);

                            sidebyside.putExtra("help activity", 13);
                            sidebyside.putExtra("help title",
                                    getResources().getString(R.string.title_activity_help13));

                            startActivity(sidebyside);
                            return;
                        }
                    });
                    break;
                case 9:
                    setContentView(R.layout.activity_help9);
                    break;
                case 10:
                    setContentView(R.layout.activity_help0);
                    break;
                case 11:
                    setContentView(R.layout.activity_help10);
                    break;
                case 12:
                    setContentView(R.layout.activity_help11);
                    break;
                case 13:
                    setContentView(R.layout.my_appfeatures);
                    // Must come after setContentView, because populateCompareTable looks up
                    // tableCompare in the layout that was just set.
                    populateCompareTable();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu, this adds items to the action bar if it is present
        getMenuInflater().inflate(R.menu.menu_help_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The FAQs item shows the loading message before starting FAQSActivity, the same sequence
        // Help uses.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            Intent intent = new Intent(HelpDetail.this, Settings.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.aboutItem) {
            Intent intent = new Intent(HelpDetail.this, AboutActivity.class);
            startActivity(intent);
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.faqs) {
            app.showLoadingMessage(this, getResources().getString(R.string.loading_data));
            {
                Intent startNewActivityOpen = new Intent(this, FAQSActivity.class);
                startActivity(startNewActivityOpen);
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Both buy handlers pass the same URL resource and differ only in the boolean given to
     * openStoreLink.
     */
    public void onBuyUXAmazon(View view) {
        app.openStoreLink(this, R.string.ux_url, false);
    }

    public void onBuyUXGoogle(View view) {
        app.openStoreLink(this, R.string.ux_url, true);
    }

    /**
     * Each app handler passes its own URL string resource to openAppLink, and the resource id is
     * the only thing that differs between them.
     */
    public void onClickJokers(View view) {
        app.openAppLink(this, R.string.joker_url);
    }

    public void onClickJokersInfo(View view) {
    }

    public void onClickLite(View view) {
        app.openAppLink(this, R.string.lite_url);
    }

    /**
     * The info handlers that have a body show a help dialog built from a string resource tied to
     * that app.
     */
    public void onClickLiteInfo(View view) {
        app.showHelpDialog(this, R.string.help_app1);
    }

    public void onClickPro(View view) {
        app.openAppLink(this, R.string.pro_url);
    }

    public void onClickProInfo(View view) {
    }


    public void onClickProPlus(View view) {
        app.openAppLink(this, R.string.proplus_url);
    }

    public void onClickProPlusInfo(View view) {
        app.showHelpDialog(this, R.string.help_app3);
    }

    public void onClickUX(View view) {
        app.openAppLink(this, R.string.ux_url);
    }

    public void onClickUXInfo(View view) {
        app.showHelpDialog(this, R.string.help_app5);
    }

    /**
     * Loads settings before applying the display settings, so the display step uses freshly loaded
     * values each time the screen becomes visible.
     */
    public void onStart() {
        super.onStart();

        app.loadSettings();

        app.applyDisplaySettings();
    }

    /**
     * Sends low-memory callbacks on at the UI-hidden level so they end in app.trimMemory.
     */
    public void onLowMemory() {
        onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
    }

    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        app.trimMemory(level);
    }

    // adds one row: feature name plus the lite, pro plus and ux columns
    void addCompareRow(TableLayout tl, TableRow.LayoutParams rowParams, String feature,
                       String lite, String pro, String proplus, String jokers, String ux) {
        // Builds four cells, each white with black medium text. The feature label goes in column
        // 0, then the lite, proplus and ux values go centred in columns 1 to 3. For the Price
        // row's arguments the cells read "Price (USD)", "FREE", "$20" and "$15".
        TableRow tr = new TableRow(this);
        tr.setLayoutParams(rowParams);

        TextView tv = new TextView(this);
        tv.setText(feature);
        applyStyle(tv, android.R.style.TextAppearance_Medium);
        tv.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
        tv.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.black));
        // The int constructor sets the cell's column index: 0 here for the label, and 1, 2 and 3
        // for the cells that follow.
        TableRow.LayoutParams params0 = new TableRow.LayoutParams(0);
        params0.setMargins(1, 1, 1, 1);
        // Two pixels of side padding keep the text off the cell edges, and the 1-pixel margins set
        // on each cell leave a gap between neighbouring cells.
        tv.setPadding(2, 0, 2, 0);
        tr.addView(tv, params0);

        tv = new TextView(this);
        tv.setText(lite);
        applyStyle(tv, android.R.style.TextAppearance_Medium);
        tv.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
        tv.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.black));
        // Value cells are centred, while the label cell keeps the default alignment.
        tv.setGravity(Gravity.CENTER);
        params0 = new TableRow.LayoutParams(1);
        tv.setPadding(2, 0, 2, 0);
        params0.setMargins(1, 1, 1, 1);
        tr.addView(tv, params0);

        tv = new TextView(this);
        tv.setText(proplus);
        applyStyle(tv, android.R.style.TextAppearance_Medium);
        tv.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
        tv.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.black));
        tv.setGravity(Gravity.CENTER);
        params0 = new TableRow.LayoutParams(2);
        tv.setPadding(2, 0, 2, 0);
        params0.setMargins(1, 1, 1, 1);
        tr.addView(tv, params0);

        tv = new TextView(this);
        tv.setText(ux);
        applyStyle(tv, android.R.style.TextAppearance_Medium);
        tv.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
        tv.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.black));
        tv.setGravity(Gravity.CENTER);
        params0 = new TableRow.LayoutParams(3);
        tv.setPadding(2, 0, 2, 0);
        params0.setMargins(1, 1, 1, 1);
        tr.addView(tv, params0);

        // The row is attached to the table only after all four cells have been added to it.
        tl.addView(tr);
    }

    /**
     * Sets the orientation first, then appends rows; each call adds one row below the last, so the
     * table shows rows in the order of the calls here.
     */
    void populateCompareTable() {
        // set orientation dependent upon tablet or phone
        if ((!PPVPLite.isLargeScreen(this)) || (!app.isOrientationLocked())) {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        // layout params to use when adding each pair of views to a new table row
        TableRow.LayoutParams rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);

        // tableCompare must exist in my_appfeatures, the layout set just before this call, and
        // every row is appended to it.
        TableLayout tl = (TableLayout) this.findViewById(R.id.tableCompare);
        // Android
        addCompareRow(tl, rowParams, "Android", "X", "X", "X", "X", "X");

        // iOS
        addCompareRow(tl, rowParams, "IOS", "X", "-", "X", "-", "X");

        // add price row
        addCompareRow(tl, rowParams, "Price (USD)", "FREE", "$15", "$20", "$10", "$15");

        // add GeneralOrFocused row
        addCompareRow(tl, rowParams, "General or Focused Games", "Gen", "Gen", "Gen", "Foc", "Foc");

        // Custom Paytables row
        addCompareRow(tl, rowParams, "Build Your Own Pay Tables",
                "-", "X", "X", "X", "-");

        // InfoHelpScreens
        addCompareRow(tl, rowParams, "Extensive Help Screens",
                "X", "X", "X", "X", "X");

        // HistoryPlayedHands
        addCompareRow(tl, rowParams, "History of Played Hands",
                "X", "X", "X", "X", "X");

        addCompareRow(tl, rowParams, "Min Android OS",
                "4.1", "4.1", "7.0", "4.1", "4.1");

        addCompareRow(tl, rowParams, "Min IOS OS",
                "11.0", "-", "11.0", "-", "11.0");

        // MMMenu
        addCompareRow(tl, rowParams, "Money Management",
                "X", "X", "X", "X", "-");

        // my infrastructure
        addCompareRow(tl, rowParams, "Advanced Infrastructure",
                "-", "-", "X", "-", "-");

        // Counts, prices, versions and dates are literal strings, shown exactly as written, such
        // as "1,285" with its comma; none of them is derived from other data in this code.
        addCompareRow(tl, rowParams, "# Built-In Pay Tables",
                "16", "1,285", "2,036", "122", "222");

        addCompareRow(tl, rowParams, "# of Games",
                "15", "240", "432", "26", "60");

        // Expected Values
        addCompareRow(tl, rowParams, "Displays Expected Values",
                "X", "X", "X", "X", "X");

        // outcome probs
        addCompareRow(tl, rowParams, "Displays Outcome Probs.",
                "X", "X", "X", "X", "-");

        // volatilities
        addCompareRow(tl, rowParams, "Displays Volatilities",
                "X", "X", "X", "X", "1 Line");

        // My Favorites
        addCompareRow(tl, rowParams, "MY FAVORITES Feature",
                "-", "-", "X", "-", "-");

        // PerfectPlayAdvice
        addCompareRow(tl, rowParams, "Perfect Play Advice",
                "X", "X", "X", "X", "X");

        // PerfectPlayGame
        addCompareRow(tl, rowParams, "Perfect Play Game Training",
                "X", "X", "X", "X", "X");

        // PerfectPlayPractice
        addCompareRow(tl, rowParams, "Perfect Play Practice",
                "X", "X", "X", "X", "X");

        // Statistics
        addCompareRow(tl, rowParams, "Performance Monitor",
                "X", "X", "X", "X", "X");

        // Progressives
        addCompareRow(tl, rowParams, "Progressive Games",
                "X", "X", "X", "X", "-");

        // add release date row
        addCompareRow(tl, rowParams, "Release MM/YR Android", "08/15", "09/15", "08/17", "02/17", "03/16");

        // iOS
        addCompareRow(tl, rowParams, "Release MM/YR IOS", "12/18", "-", "12/18", "-", "03/19");

        // Tour
        addCompareRow(tl, rowParams, "Tour Feature",
                "X", "X", "X", "-", "X");

        // Trip Recorder
        addCompareRow(tl, rowParams, "Trip Recorder",
                "X", "X", "X", "X", "X");
    }


}
