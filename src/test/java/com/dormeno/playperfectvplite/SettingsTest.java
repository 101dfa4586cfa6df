package com.dormeno.playperfectvplite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A setting changed on the Settings screen reaches PPVPLite and raises the flag the play screens
 * read in onResume.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void tappedSettingRaisesItsFlagAndReachesTheApp() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PPVPLite app = (PPVPLite) settings.getApplication();
        AppState state = AppState.getInstance();
        state.settingsChanged = false;
        boolean errorsOnly = app.isRecordErrorsOnly();

        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content);
        Preference preference = fragment.findPreference("recordErrorsOnly");
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        ListAdapter rows = list.getAdapter();
        int position = 0;
        while (rows.getItem(position) != preference)
            position++;
        list.performItemClick(null, position, rows.getItemId(position));

        assertEquals(!errorsOnly, app.isRecordErrorsOnly());
        assertTrue(state.settingsChanged);
    }
}
