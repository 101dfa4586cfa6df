/*
 * Runs the Settings screen under Robolectric and checks that a tapped preference changes the value
 * PPVPLite reports and raises AppState's settingsChanged flag. tap finds the preference's row by
 * identity in the fragment's list adapter and clicks it, then, for a list preference, picks an
 * entry in the dialog that opens. The second test goes from Advice mode's menu to Settings and
 * back in platform lifecycle order, so that Advice mode's resume sees the changes. It then clears
 * the AppState singleton and launches again, to show that the values come back from what PPVPLite
 * stored and not from memory.
 */
package com.dormeno.playperfectvplite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import dormeno.com.playperfectvplite.R;

/**
 * A setting changed on the Settings screen reaches PPVPLite and raises the flag the play screens
 * read in onResume.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Settings hosts its preferences as a PreferenceFragment in android.R.id.content, and this
     * finds it there.
     */
    static PreferenceFragment preferences(Settings settings) {
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps the setting's row on the Settings screen, and for a list setting then its entry. */
    static void tap(Settings settings, String key, int entry) {
        PreferenceFragment fragment = preferences(settings);
        Preference preference = fragment.findPreference(key);
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        ListAdapter rows = list.getAdapter();
        int position = 0;
        // The row is matched by identity against the adapter's items, so category rows ahead of it
        // shift the position correctly.
        while (rows.getItem(position) != preference)
            position++;
        list.performItemClick(null, position, rows.getItemId(position));
        // Pass -1 for settings that are only toggled, such as checkboxes, since no entry list
        // opens for them.
        if (entry >= 0) {
            AlertDialog entries = (AlertDialog) ShadowDialog.getLatestDialog();
            shadowOf(entries.getListView()).performItemClick(entry);
            // On a device the tapped entry closes the list; Robolectric does not run the close
            // the list posts to its window, so it is closed here.
            entries.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static int volumeIcon(Activity advice) {
        return shadowOf(((ImageView) advice.findViewById(R.id.btnvolume)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tappedSettingRaisesItsFlagAndReachesTheApp() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // Runs the work queued during setup before the first tap, so the preference list is in
        // place.
        shadowOf(Looper.getMainLooper()).idle();
        PPVPLite app = (PPVPLite) settings.getApplication();
        AppState state = AppState.getInstance();
        // The flag is cleared first so that the assertion proves this tap raised it.
        state.settingsChanged = false;
        // The value is read before the tap, so the test holds whatever the stored default is.
        boolean errorsOnly = app.isRecordErrorsOnly();

        tap(settings, "recordErrorsOnly", -1);

        assertEquals(!errorsOnly, app.isRecordErrorsOnly());
        assertTrue(state.settingsChanged);
    }

    @Test
    public void deckViewSoundAndHistoryLengthChangeAdviceModeAndSurviveARestart() throws Exception {
        PPVPLite app = (PPVPLite) RuntimeEnvironment.getApplication();
        // Fixed starting values make each tap move to a known state: full-deck view, sound on and
        // short history.
        app.setDeckType(0);
        app.setSoundOn(true);
        app.setLongHistory(false);
        ActivityController<AdviceMode> advice = Robolectric.buildActivity(AdviceMode.class).setup();
        assertTrue(shadowOf(advice.get()).clickMenuItem(R.id.action_settings));
        // Advice mode is paused before Settings is created and stopped after it, the order the
        // platform follows when one activity starts another.
        advice.pause();
        ActivityController<Settings> settings = Robolectric.buildActivity(Settings.class,
                shadowOf(advice.get()).getNextStartedActivity()).setup();
        advice.stop();
        tap(settings.get(), "deckType", 1);
        tap(settings.get(), "soundOn", -1);
        tap(settings.get(), "longHistory", -1);
        assertTrue(shadowOf(settings.get()).clickMenuItem(android.R.id.home));
        settings.pause();
        // Advice mode is brought back to the front, and on resume it reads the changed flags and
        // redraws.
        advice.restart().start().resume();
        settings.stop().destroy();

        // The suit view replaced the whole deck, and the sound is off.
        assertEquals(View.GONE, advice.get().findViewById(R.id.deck1).getVisibility());
        assertEquals(View.VISIBLE, advice.get().findViewById(R.id.deck2).getVisibility());
        assertEquals(R.drawable.ic_volume_off_grey_900_18dp, volumeIcon(advice.get()));

        // A new start of the app: all the state it holds in memory is new.
        ReflectionHelpers.setStaticField(AppState.class, "instance", null);
        Activity restarted = AppStartTest.launch();
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.deck2).getVisibility());
        assertEquals(R.drawable.ic_volume_off_grey_900_18dp, volumeIcon(restarted));
        PreferenceFragment shown = preferences(Robolectric.buildActivity(Settings.class).setup().get());
        // The list preference's summary shows the chosen entry's label for deck type 1.
        assertEquals("Suit view", shown.findPreference("deckType").getSummary().toString());
        assertFalse(((CheckBoxPreference) shown.findPreference("soundOn")).isChecked());
        assertTrue(((CheckBoxPreference) shown.findPreference("longHistory")).isChecked());
    }
}
