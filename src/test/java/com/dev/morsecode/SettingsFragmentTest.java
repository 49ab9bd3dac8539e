/*
 * Robolectric tests that drive the settings screen through the App helpers and check each change
 * in three places: the preference summaries and checkboxes, the static fields of Transmitter, and
 * the default SharedPreferences. Every test starts MainActivity and opens row 6, whose fragment in
 * R.id.container is a PreferenceFragment. Static Transmitter state is what carries a setting over
 * to row 1's switches and key.
 */
package com.dev.morsecode;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.SoundPool;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private MainActivity activity;
    /**
     * Set afresh before every test. It must be looked up again after row 6 is reopened, as the
     * beep test does.
     */
    private PreferenceFragment settings;

    @Before
    public void openSettings() {
        activity = App.start();
        App.openRow(activity, 6);
        settings = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.container);
    }

    private String summary(String key) {
        // Returned as plain text so the tests can compare whole sentences.
        return settings.findPreference(key).getSummary().toString();
    }

    private boolean checked(String key) {
        return ((CheckBoxPreference) settings.findPreference(key)).isChecked();
    }

    /**
     * Types a frequency in its dialog and presses OK; tells whether a warning came up.
     */
    private boolean warnsOnFrequency(String value) {
        App.clickPreference(activity, "Frequency");
        // The latest alert dialog here is the one the Frequency click just opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets any work posted by the OK handler, such as a warning dialog, run before the check.
        App.idle();
        Dialog latest = ShadowDialog.getLatestDialog();
        // A warning counts only when some other dialog is now the latest and still showing. If the
        // frequency dialog is still the latest, nothing new came up.
        boolean warned = latest != dialog && latest.isShowing();
        // Closed so the next call starts with no dialog left open.
        latest.dismiss();
        return warned;
    }

    @Test
    public void settingsShowTheStoredValuesAndSwitchTheOutputs() {
        // Row 6 hides llLower, and row 1 shows it again.
        assertEquals(View.GONE, activity.findViewById(R.id.llLower).getVisibility());
        assertEquals("1.0", summary("version"));
        assertEquals("Currently set to 100 milliseconds.", summary("Dot"));
        assertEquals("Click Me to change Me. Current frequency is: 1000 Hz.", summary("Frequency"));

        // Each click unticks an output that starts ticked. The switches on row 1 must then show
        // the same off state.
        App.clickPreference(activity, "IsSoundEnabled");
        App.clickPreference(activity, "isBulbEnabled");
        assertFalse(Transmitter.IsSoundEnabled);
        assertFalse(Transmitter.isBulbEnabled);

        App.openRow(activity, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llLower).getVisibility());
        assertFalse(((Switch) activity.findViewById(R.id.switchSound)).isChecked());
        assertFalse(((Switch) activity.findViewById(R.id.switchBulb)).isChecked());
    }

    @Test
    public void theDotPickerSetsTheDotLengthAndStoresIt() {
        App.clickPreference(activity, "Dot");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.numberPicker1);
        assertEquals(0, picker.getMinValue());
        assertEquals(19, picker.getMaxValue());
        assertEquals("50", picker.getDisplayedValues()[0]);
        assertEquals("1000", picker.getDisplayedValues()[19]);
        // The entries run in steps of 50, so index i shows 50 × (i + 1): index 1 is the 100 ms
        // default, and index 19 is 1000.
        assertEquals(1, picker.getValue());

        // Index 3 shows 50 × 4 = 200 ms.
        picker.setValue(3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();

        assertEquals(200, Transmitter.Speed);
        assertEquals(200, PreferenceManager.getDefaultSharedPreferences(activity).getInt("Dot", 0));
        assertEquals("Currently set to 200 milliseconds.", summary("Dot"));
    }

    @Test
    public void theFrequencyIsTakenOnlyStrictlyBetween20HzAnd15kHzAndEmptyTextIsRefused() {
        // Both bounds are exclusive: 21 and 14999 are taken, while 20 and 15000 are refused.
        assertFalse(warnsOnFrequency("21"));
        assertEquals(21, Transmitter.Frequency);
        assertFalse(warnsOnFrequency("14999"));
        assertEquals(14999, Transmitter.Frequency);
        assertEquals("Click Me to change Me. Current frequency is: 14999 Hz.", summary("Frequency"));

        // A refused value leaves Transmitter, the stored string and the summary at the last
        // accepted value.
        assertTrue(warnsOnFrequency("20"));
        assertTrue(warnsOnFrequency("15000"));
        assertEquals(14999, Transmitter.Frequency);
        assertEquals("14999", PreferenceManager.getDefaultSharedPreferences(activity).getString("Frequency", ""));
        assertEquals("Click Me to change Me. Current frequency is: 14999 Hz.", summary("Frequency"));

        // Empty text brings no warning, but nothing changes either.
        assertFalse(warnsOnFrequency(""));
        assertEquals(14999, Transmitter.Frequency);
        assertEquals("14999", PreferenceManager.getDefaultSharedPreferences(activity).getString("Frequency", ""));
        // The fractional part is dropped, so 440.5 becomes 440 Hz.
        assertFalse(warnsOnFrequency("440.5"));
        assertEquals(440, Transmitter.Frequency);
    }

    @Test
    public void exactlyOneBeepIsTickedAndTheOldOnePlaysTheSample() {
        App.clickPreference(activity, "IsOldBeepEnabled");
        assertTrue(checked("IsOldBeepEnabled"));
        assertFalse(checked("IsNewBeepEnabled"));
        // Clicking the ticked box again keeps it ticked, so one beep is always selected.
        App.clickPreference(activity, "IsOldBeepEnabled");
        assertTrue(checked("IsOldBeepEnabled"));

        App.openRow(activity, 1);
        App.touchKey(activity, MotionEvent.ACTION_DOWN);
        // With the old beep selected, no tone plays, and the SoundPool sample is played instead.
        assertFalse(App.tonePlaying());
        // sp is a static field of Transmitter, read by reflection.
        SoundPool sample = ReflectionHelpers.getStaticField(Transmitter.class, "sp");
        assertTrue(shadowOf(sample).wasResourcePlayed(R.raw.beep));

        App.openRow(activity, 6);
        // Looked up again because the row was left and reopened.
        settings = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        App.clickPreference(activity, "IsNewBeepEnabled");
        assertTrue(checked("IsNewBeepEnabled"));
        assertFalse(checked("IsOldBeepEnabled"));
        assertTrue(Transmitter.IsNewBeepEnabled);
        assertFalse(Transmitter.IsOldBeepEnabled);
    }
}
