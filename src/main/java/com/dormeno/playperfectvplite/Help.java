/*
 * Lists the help topics. Each topic button and its text label call onClickHelp, which picks a
 * topic number and a title. It stores them as the "help activity" and "help title" extras and
 * starts HelpDetail, which turns the number back into a layout. The eighth topic and the FAQs menu
 * item instead go straight to FAQSActivity. Before each launch the shared application object shows
 * a loading message, and the menu also opens the settings and about screens.
 */
package com.dormeno.playperfectvplite;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import dormeno.com.playperfectvplite.R;

public class Help extends BaseActivity {
    /**
     * Assigned before setContentView, so it is ready before any click on the inflated layout
     * reaches onClickHelp or the menu handler.
     */
    protected PPVPLite app = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (PPVPLite) this.getApplication();
        setContentView(R.layout.activity_help);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu, this adds items to the action bar if it is present
        getMenuInflater().inflate(R.menu.menu_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Recognized items return true to consume the event, and anything else goes to the
        // superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            Intent intent = new Intent(Help.this, Settings.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.aboutItem) {
            Intent intent = new Intent(Help.this, AboutActivity.class);
            startActivity(intent);
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.faqs) {
            // The loading message is shown first, then FAQSActivity starts; the inner block only
            // scopes the intent.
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
     * Each button shares a case with its text label, so tapping either one opens the same topic.
     * Topic numbers do not follow button order: help_button3b sends 7 with the help8 title, and
     * help_button9 sends 10 with the help0 title. HelpDetail maps 7 to activity_help8 and 10 to
     * activity_help0, so both classes must change together.
     */
    public void onClickHelp(View view) {
        int helpactivity = 0;

        // Created before the switch so each case only has to add extras; the FAQs case replaces it
        // with an intent for another target.
        Intent startNewActivityOpen = new Intent(this, HelpDetail.class);

        switch (view.getId()) {
            case R.id.help_button1:
            case R.id.help_text1: {
                helpactivity = 0;
                startNewActivityOpen.putExtra("help activity", helpactivity);
                startNewActivityOpen.putExtra("help title",
                        getResources().getString(R.string.title_activity_help1));
                break;
            }
            case R.id.help_button2:
            case R.id.help_text2: {
                helpactivity = 1;
                startNewActivityOpen.putExtra("help activity", helpactivity);
                startNewActivityOpen.putExtra("help title",
                        getResources().getString(R.string.title_activity_help2));
                break;
            }
            case R.id.help_button3:
            case R.id.help_text3: {
                helpactivity = 2;
                startNewActivityOpen.putExtra("help activity", helpactivity);
                startNewActivityOpen.putExtra("help title",
                        getResources().getString(R.string.title_activity_help3));
                break;
            }
            case R.id.help_button3b:
            case R.id.help_text3b: {
                helpactivity = 7;
                startNewActivityOpen.putExtra("help activity", helpactivity);
                startNewActivityOpen.putExtra("help title",
                        getResources().getString(R.string.title_activity_help8));
                break;
            }
            case R.id.help_button4:
            case R.id.help_text4: {
                helpactivity = 3;
                startNewActivityOpen.putExtra("help activity", helpactivity);
                startNewActivityOpen.putExtra("help title",
                        getResources().getString(R.string.title_activity_help4));
                break;
            }
            case R.id.help_button5:
            case R.id.help_text5: {
                helpactivity = 4;
                startNewActivityOpen.putExtra("help activity", helpactivity);
                startNewActivityOpen.putExtra("help title",
                        getResources().getString(R.string.title_activity_help5));
                break;
            }
            case R.id.help_button6:
            case R.id.help_text6: {
                helpactivity = 5;
                startNewActivityOpen.putExtra("help activity", helpactivity);
                startNewActivityOpen.putExtra("help title",
                        getResources().getString(R.string.title_activity_help6));
                break;
            }
            case R.id.help_button7:
            case R.id.help_text7: {
                helpactivity = 6;
                startNewActivityOpen.putExtra("help activity", helpactivity);
                startNewActivityOpen.putExtra("help title",
                        getResources().getString(R.string.title_activity_help7));
                break;
            }
            case R.id.help_button8:
            case R.id.help_text8: {
                // Returns before the shared launch below, so this path never starts HelpDetail and
                // opens only FAQSActivity.
                app.showLoadingMessage(this, getResources().getString(R.string.loading_data));
                {
                    startNewActivityOpen = new Intent(this, FAQSActivity.class);
                    startActivity(startNewActivityOpen);
                    return;
                }
            }
            // Reached only through its own two views, because the return above keeps the FAQs case
            // from falling into it.
            case R.id.help_button9:
            case R.id.help_text9: {
                helpactivity = 10;
                startNewActivityOpen.putExtra("help activity", helpactivity);
                startNewActivityOpen.putExtra("help title",
                        getResources().getString(R.string.title_activity_help0));
                break;
            }
            case R.id.help_button1a:
            case R.id.help_text1a: {
                helpactivity = 12;
                startNewActivityOpen.putExtra("help activity", helpactivity);
                startNewActivityOpen.putExtra("help title",
                        getResources().getString(R.string.title_activity_help21));
                break;
            }
            case R.id.help_button10:
            case R.id.help_text10: {
                helpactivity = 9;
                startNewActivityOpen.putExtra("help activity", helpactivity);
                startNewActivityOpen.putExtra("help title",
                        getResources().getString(R.string.title_activity_help9));
                break;
            }
            case R.id.help_button11:
            case R.id.help_text11: {
                helpactivity = 11;
                startNewActivityOpen.putExtra("help activity", helpactivity);
                startNewActivityOpen.putExtra("help title",
                        getResources().getString(R.string.title_activity_help11));
                break;
            }
            case R.id.help_button13:
            case R.id.help_text13: {
                helpactivity = 13;
                startNewActivityOpen.putExtra("help activity", helpactivity);
                startNewActivityOpen.putExtra("help title",
                        getResources().getString(R.string.title_activity_help13));
                break;
            }
            // Any other view leaves the intent without extras, and it is still launched below.
            default:
                break;
        }
        // Shared ending for every case that breaks out of the switch: show the loading text, then
        // open HelpDetail with the chosen extras.
        app.showLoadingMessage(this, "Loading Data ...");
        startActivity(startNewActivityOpen);

    }

    /**
     * Passes low-memory callbacks on at the UI-hidden level so they reach app.trimMemory the same
     * way trim callbacks do.
     */
    public void onLowMemory() {
        onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
    }

    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        app.trimMemory(level);
    }

    /**
     * Only hands the event to the superclass; no key is handled here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
