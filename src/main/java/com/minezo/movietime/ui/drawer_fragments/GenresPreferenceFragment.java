/*
 * Keeps the user's choice of favourite genres to at most five by tracking how many genre switches
 * are on and disabling the rest once five are chosen. On creation it counts the stored switch
 * values from the default shared preferences and sets one flag per genre, then attaches a listener
 * to every switch. Each listener updates the shared counter and that genre's flag, and calls
 * changeSwitchesStatus when the count reaches or leaves five. The flags tell changeSwitchesStatus
 * which switches are on, so those stay usable and can still be turned off.
 */
package com.minezo.movietime.ui.drawer_fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.SwitchPreferenceCompat;

import com.minezo.movietime.R;
import com.minezo.movietime.object.Constants;
import com.minezo.movietime.object.Methods;

public class GenresPreferenceFragment extends PreferenceFragmentCompat {

    /**
     * One flag per genre mirrors whether that switch is on, and is kept in step by the listeners
     * below.
     */
    private boolean actionFlag;
    private boolean comedyFlag;
    private boolean dramaFlag;
    private boolean horrorFlag;
    private boolean sciFiFlag;
    private boolean familyFlag;
    private boolean adventureFlag;
    private boolean animationFlag;
    private boolean romanceFlag;
    private boolean thrillerFlag;
    /**
     * Switches looked up by the same keys used for the stored values, so each one matches its
     * flag.
     */
    private SwitchPreferenceCompat actionSwitch;
    private SwitchPreferenceCompat comedySwitch;
    private SwitchPreferenceCompat dramaSwitch;
    private SwitchPreferenceCompat horrorSwitch;
    private SwitchPreferenceCompat sciFiSwitch;
    private SwitchPreferenceCompat familySwitch;
    private SwitchPreferenceCompat adventureSwitch;
    private SwitchPreferenceCompat animationSwitch;
    private SwitchPreferenceCompat romanceSwitch;
    private SwitchPreferenceCompat thrillerSwitch;


    // Counter of how many switches are turned on, maximum should be 5
    private int counterGenres;

    /**
     * Runs the setup in a fixed order: language, preference XML, stored counts, switch lookup,
     * initial lock, then listeners. The count has to be ready before any listener fires.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        Methods.setLang(getActivity(), Constants.APP_LANG);

        addPreferencesFromResource(R.xml.genre_preference_xml);


        // Values saved by the switches are read here, so a genre that was never stored counts as
        // off.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Disable enabled genre switches if there are already 5 turned on
        counterGenres = 0;

        // Each stored true adds one to the counter and marks its flag. For example, three genres
        // saved as on give counterGenres 3 and three true flags.
        if (sp.getBoolean("Action_key", false)) {
            ++counterGenres;
            actionFlag = true;
        }
        if (sp.getBoolean("Comedy_key", false)) {
            ++counterGenres;
            comedyFlag = true;
        }
        if (sp.getBoolean("Drama_key", false)) {
            ++counterGenres;
            dramaFlag = true;
        }
        if (sp.getBoolean("Horror_key", false)) {
            ++counterGenres;
            horrorFlag = true;
        }
        if (sp.getBoolean("ScienceFiction_key", false)) {
            ++counterGenres;
            sciFiFlag = true;
        }
        if (sp.getBoolean("Family_key", false)) {
            ++counterGenres;
            familyFlag = true;
        }
        if (sp.getBoolean("Adventure_key", false)) {
            ++counterGenres;
            adventureFlag = true;
        }
        if (sp.getBoolean("Animation_key", false)) {
            ++counterGenres;
            animationFlag = true;
        }
        if (sp.getBoolean("Romance_key", false)) {
            ++counterGenres;
            romanceFlag = true;
        }
        if (sp.getBoolean("Thriller_key", false)) {
            ++counterGenres;
            thrillerFlag = true;
        }

        // The lookups need addPreferencesFromResource to have run first, since the keys come from
        // that XML.
        actionSwitch = (SwitchPreferenceCompat) findPreference("Action_key");
        comedySwitch = (SwitchPreferenceCompat) findPreference("Comedy_key");
        dramaSwitch = (SwitchPreferenceCompat) findPreference("Drama_key");
        horrorSwitch = (SwitchPreferenceCompat) findPreference("Horror_key");
        sciFiSwitch = (SwitchPreferenceCompat) findPreference("ScienceFiction_key");
        familySwitch = (SwitchPreferenceCompat) findPreference("Family_key");
        adventureSwitch = (SwitchPreferenceCompat) findPreference("Adventure_key");
        animationSwitch = (SwitchPreferenceCompat) findPreference("Animation_key");
        romanceSwitch = (SwitchPreferenceCompat) findPreference("Romance_key");
        thrillerSwitch = (SwitchPreferenceCompat) findPreference("Thriller_key");

        // If exactly five were saved, the remaining off switches start disabled so the limit holds
        // from the first display.
        if (counterGenres == 5) changeSwitchesStatus(false);

        // Trace with four genres on and action off: turning action on makes counterGenres 5 and
        // sets actionFlag first, so changeSwitchesStatus(false) disables only the five other off
        // switches and leaves action usable. Turning action off again sees 5, re-enables those
        // five, then drops the count to 4.
        actionSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The new switch value arrives as an Object and is cast to Boolean before it is
                // stored anywhere.
                if ((Boolean) newValue) {
                    counterGenres++;
                    actionFlag = true;
                    if (counterGenres == 5) changeSwitchesStatus(false);
                } else {
                    // The check runs before the decrement, since after it the count would be 4 and
                    // the locked switches would never be re-enabled. actionFlag is still true
                    // during that call, so this switch is not touched.
                    if (counterGenres == 5) changeSwitchesStatus(true);
                    counterGenres--;
                    actionFlag = false;
                }
                // Returning true lets the preference save the new value, which is what the
                // counting in onCreatePreferences reads next time.
                return true;
            }
        });

        // Comedy and each switch below use the same counting and flag order as action, each with
        // its own flag.
        comedySwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if ((Boolean) newValue) {
                    counterGenres++;
                    comedyFlag = true;
                    if (counterGenres == 5) changeSwitchesStatus(false);
                } else {
                    if (counterGenres == 5) changeSwitchesStatus(true);
                    counterGenres--;
                    comedyFlag =false;
                }
                return true;
            }
        });


        dramaSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if ((Boolean) newValue) {
                    counterGenres++;
                    dramaFlag = true;
                    if (counterGenres == 5) changeSwitchesStatus(false);
                } else {
                    if (counterGenres == 5) changeSwitchesStatus(true);
                    counterGenres--;
                    dramaFlag = false;
                }
                return true;
            }
        });

        horrorSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if ((Boolean) newValue) {
                    counterGenres++;
                    horrorFlag = true;
                    if (counterGenres == 5) changeSwitchesStatus(false);
                } else {
                    if (counterGenres == 5) changeSwitchesStatus(true);
                    counterGenres--;
                    horrorFlag = false;
                }
                return true;
            }
        });


        sciFiSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if ((Boolean) newValue) {
                    counterGenres++;
                    sciFiFlag = true;
                    if (counterGenres == 5) changeSwitchesStatus(false);
                } else {
                    if (counterGenres == 5) changeSwitchesStatus(true);
                    counterGenres--;
                    sciFiFlag = false;
                }
                return true;
            }
        });


        familySwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if ((Boolean) newValue) {
                    counterGenres++;
                    familyFlag = true;
                    if (counterGenres == 5) changeSwitchesStatus(false);
                } else {
                    if (counterGenres == 5) changeSwitchesStatus(true);
                    counterGenres--;
                    familyFlag = false;
                }
                return true;
            }
        });


        adventureSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if ((Boolean) newValue) {
                    counterGenres++;
                    adventureFlag = true;
                    if (counterGenres == 5) changeSwitchesStatus(false);
                } else {
                    if (counterGenres == 5) changeSwitchesStatus(true);
                    counterGenres--;
                    adventureFlag = false;
                }
                return true;
            }
        });


        animationSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if ((Boolean) newValue) {
                    counterGenres++;
                    animationFlag = true;
                    if (counterGenres == 5) changeSwitchesStatus(false);
                } else {
                    if (counterGenres == 5) changeSwitchesStatus(true);
                    counterGenres--;
                    animationFlag = false;
                }
                return true;
            }
        });


        romanceSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if ((Boolean) newValue) {
                    counterGenres++;
                    romanceFlag = true;
                    if (counterGenres == 5) changeSwitchesStatus(false);
                } else {
                    if (counterGenres == 5) changeSwitchesStatus(true);
                    counterGenres--;
                    romanceFlag = false;
                }
                return true;
            }
        });


        thrillerSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if ((Boolean) newValue) {
                    counterGenres++;
                    thrillerFlag = true;
                    if (counterGenres == 5) changeSwitchesStatus(false);
                } else {
                    if (counterGenres == 5) changeSwitchesStatus(true);
                    counterGenres--;
                    thrillerFlag = false;
                }
                return true;
            }
        });

    }

    // Switches interaction user can not interact if there are already 5 genres turned on
    private void changeSwitchesStatus(boolean enabled) {

        // The snackbar message appears only when switches are being locked, not when they are
        // released.
        if (!enabled) Methods.showSnackBarShort(getActivity(), "Maximum 5 Genres");

        // Only switches whose flag is false change state; switches that are on stay enabled so the
        // user can always turn one off to free a slot.
        if (!actionFlag) actionSwitch.setEnabled(enabled);
        if (!comedyFlag) comedySwitch.setEnabled(enabled);
        if (!dramaFlag) dramaSwitch.setEnabled(enabled);
        if (!horrorFlag) horrorSwitch.setEnabled(enabled);
        if (!sciFiFlag) sciFiSwitch.setEnabled(enabled);
        if (!familyFlag) familySwitch.setEnabled(enabled);
        if (!adventureFlag) adventureSwitch.setEnabled(enabled);
        if (!animationFlag) animationSwitch.setEnabled(enabled);
        if (!romanceFlag) romanceSwitch.setEnabled(enabled);
        if (!thrillerFlag) thrillerSwitch.setEnabled(enabled);
    }
}
