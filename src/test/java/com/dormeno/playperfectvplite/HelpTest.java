/*
 * Robolectric tests that walk from the app's start into Help, its topic pages, the other-apps page
 * and compare table, the FAQ and About. follow drains the main looper, takes the intent a screen
 * has just started and builds and sets up that activity, so each step runs the real next screen.
 * withText finds a TextView by exact text with a depth-first search, and startedUrl checks for an
 * ACTION_VIEW intent and returns its URL. Titles, texts and URLs are compared with the app's
 * string resources.
 */
package com.dormeno.playperfectvplite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import dormeno.com.playperfectvplite.R;

/**
 * Help, its pages, the FAQs and About, reached from the app's start as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    /** Starts the screen the given one has just opened. */
    static Activity follow(Activity from) {
        // Draining the looper first lets posted work that starts a screen run before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        // A null intent means nothing was started, so the test fails here with a clear assertion.
        assertNotNull(next);
        try {
            // The activity class is loaded by the name in the intent's component; a missing class
            // is turned into an AssertionError carrying the cause.
            Class<? extends Activity> screen =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The app's first screen, then Help from its menu. */
    static Activity openHelp() throws InterruptedException {
        Activity advice = AppStartTest.launch();
        assertTrue(shadowOf(advice).clickMenuItem(R.id.help));
        return follow(advice);
    }

    static String title(Activity screen) {
        return ((AppCompatActivity) screen).getSupportActionBar().getTitle().toString();
    }

    /** The view in the tree showing exactly this text. */
    static TextView withText(View view, String text) {
        // The match uses equals, so "UX" does not match "UX: Amazon"; children are searched in
        // order and the first match wins, with null when none is found.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    static String startedUrl(Activity from) {
        // Robolectric's getNextStartedActivity takes the intent off its queue, so each call reads
        // the next one started.
        Intent link = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        return link.getDataString();
    }

    @Test
    public void everyTopicOpensItsPageWithItsTitle() throws Exception {
        Activity help = openHelp();
        // Each row is a button id, its text id and the expected page title; both the button and
        // its text must open the same page.
        int[][] topics = {
                {R.id.help_button1, R.id.help_text1, R.string.title_activity_help1},
                {R.id.help_button1a, R.id.help_text1a, R.string.title_activity_help21},
                {R.id.help_button2, R.id.help_text2, R.string.title_activity_help2},
                {R.id.help_button3, R.id.help_text3, R.string.title_activity_help3},
                {R.id.help_button3b, R.id.help_text3b, R.string.title_activity_help8},
                {R.id.help_button4, R.id.help_text4, R.string.title_activity_help4},
                {R.id.help_button5, R.id.help_text5, R.string.title_activity_help5},
                {R.id.help_button6, R.id.help_text6, R.string.title_activity_help6},
                {R.id.help_button7, R.id.help_text7, R.string.title_activity_help7},
                {R.id.help_button9, R.id.help_text9, R.string.title_activity_help0},
                {R.id.help_button10, R.id.help_text10, R.string.title_activity_help9},
                {R.id.help_button11, R.id.help_text11, R.string.title_activity_help11},
                {R.id.help_button13, R.id.help_text13, R.string.title_activity_help13}};
        for (int[] topic : topics)
            for (int tapped = 0; tapped < 2; tapped++) {
                assertTrue(help.findViewById(topic[tapped]).performClick());
                Activity page = follow(help);
                assertEquals(help.getString(topic[2]), title(page));
                // The content view must hold exactly one child, the page's own layout.
                assertEquals(1, ((ViewGroup) page.findViewById(android.R.id.content)).getChildCount());
            }
        // The FAQ topic opens the FAQ screen.
        for (int faq : new int[]{R.id.help_button8, R.id.help_text8}) {
            assertTrue(help.findViewById(faq).performClick());
            assertEquals(FAQSActivity.class, follow(help).getClass());
        }
    }

    @Test
    public void otherAppsPageOpensLinksAndInfoAndTheCompareTable() throws Exception {
        Activity help = openHelp();
        help.findViewById(R.id.help_button3b).performClick();
        Activity page = follow(help);
        View root = page.findViewById(android.R.id.content);
        // Parallel arrays by app; a 0 in infos means the app has no info message.
        String[] apps = {"Lite", "Pro", "Pro+", "Jokers", "UX"};
        int[] urls = {R.string.lite_url, R.string.pro_url, R.string.proplus_url, R.string.joker_url, R.string.ux_url};
        int[] infos = {R.string.help_app1, 0, R.string.help_app3, 0, R.string.help_app5};
        for (int i = 0; i < apps.length; i++) {
            TextView app = withText(root, apps[i]);
            assertTrue(app.performClick());
            assertEquals(page.getString(urls[i]), startedUrl(page));
            // The info button is the second child of the row holding the app's name.
            View info = ((ViewGroup) app.getParent()).getChildAt(1);
            if (infos[i] == 0) {
                // No message for this app: its info button is not shown.
                assertEquals(View.INVISIBLE, info.getVisibility());
                continue;
            }
            assertTrue(info.performClick());
            assertEquals(page.getString(infos[i]),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
        // Both store labels lead to the same ux_url.
        withText(root, "UX: Amazon").performClick();
        assertEquals(page.getString(R.string.ux_url), startedUrl(page));
        withText(root, "UX: Google Play").performClick();
        assertEquals(page.getString(R.string.ux_url), startedUrl(page));

        assertTrue(page.findViewById(R.id.sidebyside).performClick());
        Activity compare = follow(page);
        assertEquals(page.getString(R.string.title_activity_help13), title(compare));
        TableLayout table = compare.findViewById(R.id.tableCompare);
        // The table has 26 rows; row 2 is the price row, with its label in column 0 and the prices
        // in columns 1 to 3.
        assertEquals(26, table.getChildCount());
        String[] price = {"Price (USD)", "FREE", "$20", "$15"};
        TableRow row = (TableRow) table.getChildAt(2);
        for (int c = 0; c < 4; c++)
            assertEquals(price[c], ((TextView) row.getChildAt(c)).getText().toString());
    }

    @Test
    public void faqShowsItsTextWithWorkingLinks() throws Exception {
        Activity help = openHelp();
        assertTrue(shadowOf(help).clickMenuItem(R.id.faqs));
        Activity faq = follow(help);
        TextView text = faq.findViewById(R.id.faq_keyboard);
        assertTrue(text.getText().toString().startsWith("Frequently asked questions\n"));
        Spanned shown = (Spanned) text.getText();
        URLSpan[] links = shown.getSpans(0, shown.length(), URLSpan.class);
        // Exactly one link is expected in the FAQ text; calling its onClick starts the VIEW intent
        // for lite_url.
        assertEquals(1, links.length);
        links[0].onClick(text);
        assertEquals(faq.getString(R.string.lite_url), startedUrl(faq));
    }

    @Test
    public void aboutShowsTheAppNameAndVersion() throws Exception {
        Activity help = openHelp();
        assertTrue(shadowOf(help).clickMenuItem(R.id.aboutItem));
        Activity about = follow(help);
        assertEquals(help.getString(R.string.app_name),
                ((TextView) about.findViewById(R.id.aboutName)).getText().toString());
        // The version line is the about_version string, then a space and 1.0.
        assertEquals(help.getString(R.string.about_version) + " 1.0",
                ((TextView) about.findViewById(R.id.aboutVersion)).getText().toString());
    }

    @Test
    public void menusOpenTheirScreensAndUpGoesBack() throws Exception {
        Activity help = openHelp();
        help.findViewById(R.id.help_button1).performClick();
        Activity page = follow(help);
        assertTrue(shadowOf(help).clickMenuItem(R.id.faqs));
        Activity faq = follow(help);
        assertTrue(shadowOf(help).clickMenuItem(R.id.aboutItem));
        Activity about = follow(help);
        assertTrue(shadowOf(help).clickMenuItem(R.id.action_settings));
        Activity settings = follow(help);

        // Rows follow the order of withMenus; the FAQ's menu lists help where the others list
        // faqs.
        int[][] menus = {{R.id.action_settings, R.id.faqs, R.id.aboutItem},
                {R.id.action_settings, R.id.faqs, R.id.aboutItem},
                {R.id.action_settings, R.id.help, R.id.aboutItem}};
        Class[][] opened = {{Settings.class, FAQSActivity.class, AboutActivity.class},
                {Settings.class, FAQSActivity.class, AboutActivity.class},
                {Settings.class, Help.class, AboutActivity.class}};
        Activity[] withMenus = {help, page, faq};
        for (int s = 0; s < withMenus.length; s++)
            for (int i = 0; i < 3; i++) {
                assertTrue(shadowOf(withMenus[s]).clickMenuItem(menus[s][i]));
                assertEquals(opened[s][i], follow(withMenus[s]).getClass());
            }
        // Up must finish each of the five screens, including About and Settings, whose menus are
        // not checked above.
        for (Activity screen : new Activity[]{help, page, faq, about, settings}) {
            assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }
    }
}
