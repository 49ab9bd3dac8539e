/*
 * Checks the Manual screen, which is already showing after start, so no drawer tap is needed.
 * Holding btnKey turns bulb and tone on, and releasing or cancelling turns them off. The bottom
 * bar's switches change what a key press drives, and their settings survive a fresh start of the
 * app.
 */
package com.dev.morsecode;

import android.view.MotionEvent;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ManualFragmentTest {

    @Test
    public void outputsAreOnWhileTheKeyIsHeld() {
        MainActivity activity = App.start();

        App.touchKey(activity, MotionEvent.ACTION_DOWN);
        assertTrue(App.bulbLit(activity));
        assertTrue(App.tonePlaying());

        App.touchKey(activity, MotionEvent.ACTION_UP);
        assertFalse(App.bulbLit(activity));
        assertFalse(App.tonePlaying());

        App.touchKey(activity, MotionEvent.ACTION_DOWN);
        // A cancelled touch must turn the outputs off just as a release does.
        App.touchKey(activity, MotionEvent.ACTION_CANCEL);
        assertFalse(App.bulbLit(activity));
    }

    @Test
    public void bottomSwitchesTakeEffectAtOnceAndAreRemembered() {
        MainActivity activity = App.start();
        Switch sound = (Switch) activity.findViewById(R.id.switchSound);
        Switch light = (Switch) activity.findViewById(R.id.switchLight);
        Switch bulb = (Switch) activity.findViewById(R.id.switchBulb);
        // At first start the switches show what Transmitter uses: sound and bulb on, light off.
        assertTrue(sound.isChecked());
        assertFalse(light.isChecked());
        assertTrue(bulb.isChecked());
        assertFalse(Transmitter.IsLightEnabled);

        bulb.setChecked(false);
        sound.setChecked(false);
        // With both switches off, pressing the key must light nothing and play nothing.
        App.touchKey(activity, MotionEvent.ACTION_DOWN);
        assertFalse(App.bulbLit(activity));
        assertFalse(App.tonePlaying());
        App.touchKey(activity, MotionEvent.ACTION_UP);

        // App.start does not reset IsSoundEnabled or isBulbEnabled, and the new activity must show
        // both switches off while Transmitter keeps both outputs disabled.
        MainActivity again = App.start();
        assertFalse(((Switch) again.findViewById(R.id.switchSound)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.switchBulb)).isChecked());
        assertFalse(Transmitter.IsSoundEnabled);
        assertFalse(Transmitter.isBulbEnabled);
    }
}
