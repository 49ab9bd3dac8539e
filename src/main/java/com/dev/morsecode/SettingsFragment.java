/*
 * Builds the settings screen from an XML preference resource and copies each change into static
 * fields of Transmitter. On creation it registers itself with Transmitter, fills the summaries for
 * version, frequency and dot length, and attaches listeners; a listener that returns false keeps
 * the stored value unchanged. Frequency input is parsed and range-checked before it is applied,
 * and this fragment's own listener handles the two beep check boxes together. While the screen is
 * visible the activity's lower layout is hidden; on pause it is shown again and its buttons are
 * refreshed from the current settings.
 */
package com.dev.morsecode;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;

public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

    /**
     * Public and static so code outside this fragment can reach the light switch; it is reassigned
     * each time a settings fragment is created.
     */
    public static SwitchPreference spLight;

    private CheckBoxPreference chkOldBeep;
    private CheckBoxPreference chkNewBeep;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every key looked up below must exist in this resource, because each result is used
        // without a null check.
        addPreferencesFromResource(R.xml.preferences);

        // Get version name
        PackageInfo pInfo = null;
        try {
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        Preference preference = findPreference("version");
        preference.setSummary(pInfo.versionName);

        // Transmitter keeps a reference to the most recently created settings fragment.
        Transmitter.settingsFragment = this;
        /** Shows current frequency **/
        Preference frequency = findPreference("Frequency");
        // Reflects the frequency when the screen is created; the frequency listener rewrites it
        // after each accepted change.
        frequency.setSummary("Click Me to change Me. Current frequency is: " + Transmitter.Frequency + " Hz.");
        /** Turn on/off sound **/
        SwitchPreference sp = (SwitchPreference) findPreference("IsSoundEnabled");
        sp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Each switch listener returns true, so the new state is always stored and the
                // matching Transmitter field follows it.
                Transmitter.IsSoundEnabled = (boolean) newValue;

                return true;
            }
        });
        /** Turn on/off light **/
        spLight = (SwitchPreference) findPreference("IsLightEnabled");
        spLight.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Transmitter.IsLightEnabled = (boolean) newValue;

                // Turning the light on checks the camera permission and requests it when missing,
                // but the switch is accepted as on whether or not permission is later granted.
                if ((boolean) newValue == true) {
                    int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CAMERA);

                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        Transmitter.requestCameraPermission((MainActivity) getActivity());
                    }
                }

                return true;
            }
        });

        /** Turn on/off Bulb button **/
        SwitchPreference spBulb = (SwitchPreference) findPreference("isBulbEnabled");
        spBulb.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Transmitter.isBulbEnabled = (boolean) newValue;

                return true;
            }
        });

        /** Dot length picker **/
        final DotPicker dp = (DotPicker) findPreference("Dot");
        // Set once here from Transmitter.Speed; this fragment does not rewrite it later.
        dp.setSummary("Currently set to " + Transmitter.Speed + " milliseconds.");

        /** Frequency validation **/
        final Preference fre = findPreference("Frequency");
        fre.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Stays false on both warning paths, so an out-of-range value is refused and the
                // warning dialog is its only effect.
                boolean isCloseThePopup = false;
                double frequency;
                // Empty or non-numeric text is refused, and the previous frequency stays.
                try {
                    frequency = Double.parseDouble(newValue.toString());
                } catch (NumberFormatException e) {
                    return false;
                }
                // Accepted range is strictly between 20 and 15000 Hz, so 20 and 15000 themselves
                // are rejected while 440 passes.
                if (frequency <= 20) {
                    new android.support.v7.app.AlertDialog.Builder(getActivity())
                            .setTitle("Warning!")
                            .setMessage("Frequency can not be less then 20 Hz.")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                } else if (frequency >= 15000) {
                    new android.support.v7.app.AlertDialog.Builder(getActivity())
                            .setTitle("Warning!")
                            .setMessage("Frequency can not be greater then 15 kHz.")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                } else {
                    isCloseThePopup = true;
                    // A fraction such as "440.5" is cut to whole hertz.
                    Transmitter.Frequency = (int) frequency;
                    // initFreq runs after the field holds the accepted whole-number value, and the
                    // summary is then rewritten to match.
                    Transmitter.initFreq();

                    findPreference("Frequency").setSummary("Click Me to change Me. Current frequency is: " + Transmitter.Frequency + " Hz.");

                }
                // False refuses the edit, so the preference keeps its earlier text; true lets the
                // new text be stored.
                return isCloseThePopup;
            }
        });


        chkOldBeep = (CheckBoxPreference) findPreference("IsOldBeepEnabled");
        chkNewBeep = (CheckBoxPreference) findPreference("IsNewBeepEnabled");

        chkOldBeep.setOnPreferenceChangeListener(this);
        chkNewBeep.setOnPreferenceChangeListener(this);
    }

    // Keeps exactly one of the beep check boxes checked
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The listener is called before the box changes, so isChecked still gives the old state.
        // Tapping an unchecked box returns true and clears the other; for example, checking the
        // new beep clears the old one and sets IsNewBeepEnabled true. Tapping the box that is
        // already checked returns false, so it cannot be cleared directly.
        boolean isClosePopUp = false;
        // The exact class comparison lets only plain CheckBoxPreference items through; any other
        // preference sent here is refused.
        if (preference.getClass() == CheckBoxPreference.class) {
            isClosePopUp = true;

            switch (preference.getKey()) {
                case "IsOldBeepEnabled":
                    if (!chkOldBeep.isChecked()) {
                        chkNewBeep.setChecked(false);

                        Transmitter.IsOldBeepEnabled = true;
                        Transmitter.IsNewBeepEnabled = false;

                    } else {
                        isClosePopUp = false;
                    }
                    break;
                case "IsNewBeepEnabled":
                    if (!chkNewBeep.isChecked()) {
                        chkOldBeep.setChecked(false);

                        Transmitter.IsOldBeepEnabled = false;
                        Transmitter.IsNewBeepEnabled = true;

                    } else {
                        isClosePopUp = false;
                    }
                    break;
            }
        }
        return isClosePopUp;
    }

    @Override
    public void onResume() {
        super.onResume();
        // hide the lower layout
        getActivity().findViewById(R.id.llLower).setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        // The lower layout is shown again before the bottom settings are rebuilt, so its buttons
        // reflect changes made on this screen.
        super.onPause();
        // show the lower layout again
        getActivity().findViewById(R.id.llLower).setVisibility(View.VISIBLE);

        // update buttons
        Transmitter.initBottomSettings((MainActivity) getActivity());
    }
}
