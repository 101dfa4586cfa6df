/*
 * Hosts the settings screen in a PreferenceFragment that fills the denomination list from
 * AppState, shows each stored value from PPVPLite and registers itself as the change listener for
 * every bound key. Every change then goes to onPreferenceChange, which turns the new value into a
 * boolean or an int, calls the matching PPVPLite setter by key, and raises the AppState flags that
 * tell the other screens what to rebuild.
 */
package com.dormeno.playperfectvplite;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import dormeno.com.playperfectvplite.R;

// Edits the app's settings. Each value is read from PPVPLite and written back
// through its setter, and the change flags the screens read in onResume are raised.
public class Settings extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_settings);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // On recreation the FragmentManager restores the fragment it already holds, so adding one
        // here only on a fresh start keeps a second SettingsFragment from being stacked over the
        // first.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
        PPVPLite app = null;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            app = (PPVPLite) getActivity().getApplication();
            // Runs before the bind calls below, so the values they show come from the getters
            // after settings are loaded.
            app.loadSettings();
            addPreferencesFromResource(R.xml.settings_screen);

            // The list shows each denomination name but stores its index as a string, for example
            // "2" for the third name, so the value picked parses straight back to an index in
            // onPreferenceChange.
            ListPreference denomination = (ListPreference) findPreference("denominationIndex");
            String[] indexes = new String[AppState.denomNames.length];
            for (int i = 0; i < indexes.length; i++)
                indexes[i] = String.valueOf(i);
            denomination.setEntries(AppState.denomNames);
            denomination.setEntryValues(indexes);

            // Each key must exist in settings_screen with the matching preference type, or the
            // cast in bindCheck or bindList fails.
            bindCheck("completeListing", app.isCompleteListing());
            bindCheck("gameNameFormat", app.getGameNameFormat());
            bindCheck("dealCentered", app.isDealCentered());
            bindCheck("dismissDialogsOnStop", app.isDismissDialogsOnStop());
            bindList("deckType", app.getDeckType());
            bindCheck("soundOn", app.isSoundOn());
            bindList("payFormat", app.getPayFormat());
            bindCheck("payUnits", app.isPayUnits());
            bindCheck("payScale", app.isPayScale());
            // payStyle is stored as an int but shown as a check box that is checked only when the
            // value is 1; onPreferenceChange writes 1 or 0 back.
            bindCheck("payStyle", app.getPayStyle() == 1);
            bindList("helpMode", app.getHelpMode());
            bindList("denominationIndex", app.getDenominationIndex());
            bindList("primaryTieRule", app.getPrimaryTieRule());
            bindList("secondaryTieRule", app.getSecondaryTieRule());
            bindList("tertiaryTieRule", app.getTertiaryTieRule());
            bindCheck("majorErrorCheck", app.isMajorErrorCheck());
            bindList("majorErrorLevel", app.getMajorErrorLevel());
            bindCheck("minorErrorCheck", app.isMinorErrorCheck());
            bindList("minorErrorLevel", app.getMinorErrorLevel());
            bindCheck("recordErrorsOnly", app.isRecordErrorsOnly());
            bindCheck("longHistory", app.isLongHistory());
            bindCheck("resetOnGameChange", app.isResetOnGameChange());
            // Any nonzero drawOrder shows as checked, and a change is written back as 1 or 0, so a
            // stored 2 becomes 1 once toggled off and on.
            bindCheck("drawOrder", app.getDrawOrder() != 0);
            bindCheck("subtractIrs", app.isSubtractIrs());
        }

        void bindCheck(String key, boolean value) {
            CheckBoxPreference preference = (CheckBoxPreference) findPreference(key);
            preference.setChecked(value);
            preference.setOnPreferenceChangeListener(this);
        }

        /**
         * A ListPreference holds its value as a String, so the int is turned into text, which must
         * equal one of the list's entry values to be shown as picked.
         */
        void bindList(String key, int value) {
            ListPreference preference = (ListPreference) findPreference(key);
            preference.setValue(String.valueOf(value));
            preference.setOnPreferenceChangeListener(this);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            AppState state = AppState.getInstance();
            String key = preference.getKey();
            // Check boxes pass a Boolean, lists the String of the value picked.
            boolean on = (newValue instanceof Boolean) && (Boolean) newValue;
            // For lists, only integer-string entry values can be parsed here; any other text would
            // make Integer.parseInt throw.
            int number = (newValue instanceof String) ? Integer.parseInt((String) newValue) : 0;
            // A key with no case here still raises the two general flags below.
            switch (key) {
                case "completeListing": app.setCompleteListing(on); break;
                case "gameNameFormat": app.setGameNameFormat(on); break;
                case "dealCentered": app.setDealCentered(on); break;
                case "dismissDialogsOnStop": app.setDismissDialogsOnStop(on); break;
                // Beyond the general flags, deck changes set deckViewChanged, pay and denomination
                // changes set payoutsChanged, and the three tie rules set tieRulesChanged.
                case "deckType": app.setDeckType(number); state.deckViewChanged = true; break;
                case "soundOn": app.setSoundOn(on); break;
                case "payFormat": app.setPayFormat(number); state.payoutsChanged = true; break;
                case "payUnits": app.setPayUnits(on); state.payoutsChanged = true; break;
                case "payScale": app.setPayScale(on); state.payoutsChanged = true; break;
                case "payStyle": app.setPayStyle(on ? 1 : 0); state.payoutsChanged = true; break;
                case "helpMode": app.setHelpMode(number); break;
                case "denominationIndex": app.setDenominationIndex(number); state.payoutsChanged = true; break;
                case "primaryTieRule": app.setPrimaryTieRule(number); state.tieRulesChanged = true; break;
                case "secondaryTieRule": app.setSecondaryTieRule(number); state.tieRulesChanged = true; break;
                case "tertiaryTieRule": app.setTertiaryTieRule(number); state.tieRulesChanged = true; break;
                case "majorErrorCheck": app.setMajorErrorCheck(on); break;
                case "majorErrorLevel": app.setMajorErrorLevel(number); break;
                case "minorErrorCheck": app.setMinorErrorCheck(on); break;
                case "minorErrorLevel": app.setMinorErrorLevel(number); break;
                case "recordErrorsOnly": app.setRecordErrorsOnly(on); break;
                case "longHistory": app.setLongHistory(on); break;
                case "resetOnGameChange": app.setResetOnGameChange(on); break;
                case "drawOrder": app.setDrawOrder(on ? 1 : 0); break;
                case "subtractIrs": app.setSubtractIrs(on); break;
            }
            // Advice and Game mode redo the hand on settingsChanged, Practice mode redraws it on
            // displayChanged.
            state.settingsChanged = true;
            state.displayChanged = true;
            // Returning true tells the preference to accept the new value and store it; false
            // would keep the old value.
            return true;
        }
    }
}
