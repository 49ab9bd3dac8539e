/*
 * Test driver shared by the Robolectric tests. start resets static state and builds MainActivity
 * through its whole lifecycle. The other helpers tap drawer rows, Settings rows and the Manual
 * key, then drain the main looper, so fragment transactions, posts and delayed keyboard calls have
 * run before the caller asserts. waitFor is for sends that run off the main thread and post back
 * to it.
 */
package com.dev.morsecode;

import android.media.AudioTrack;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * Starts the app as Android does and drives it as a user would.
 */
final class App {

    private App() {
    }

    /**
     * Transmitter and SettingsFragment keep their state in static fields, which outlive one test's
     * app: each start begins as a new process does, with the fields as they are declared.
     */
    static MainActivity start() {
        Transmitter.cam = null;
        Transmitter.p = null;
        Transmitter.Frequency = 1000;
        Transmitter.IsOldBeepEnabled = false;
        Transmitter.IsNewBeepEnabled = true;
        SettingsFragment.spLight = null;
        // setup() runs create, start, postCreate, resume and visible, so the activity is fully up
        // before the looper is drained.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Taps a row of the drawer: 1 Manual, 2 Automatic, 3 Morse Code to English, 4 Alphabet,
     * 5 Predefined, 6 Settings, 7 About.
     */
    static void openRow(MainActivity activity, int position) {
        RecyclerView drawer = (RecyclerView) activity.findViewById(R.id.RecyclerView);
        // Scrolling first gives the row a view holder; findViewHolderForAdapterPosition returns
        // null for rows that are not laid out.
        drawer.scrollToPosition(position);
        idle();
        drawer.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * Taps a row of the open Settings screen.
     */
    static void clickPreference(MainActivity activity, String key) {
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        Preference preference = settings.findPreference(key);
        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches by identity and clicks through the ListView, so the preference's own click
            // handling runs just as it would for a user tap.
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
            }
        }
        idle();
    }

    /**
     * Touches the Manual screen's key: MotionEvent.ACTION_DOWN holds it, ACTION_UP lets it go.
     */
    static void touchKey(MainActivity activity, int action) {
        long now = SystemClock.uptimeMillis();
        // A fresh event at the key's local point (10, 10) goes through dispatchTouchEvent, so
        // ManualFragment's listener receives it as it would a real touch.
        activity.findViewById(R.id.btnKey).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
        idle();
    }

    static boolean bulbLit(MainActivity activity) {
        return activity.findViewById(R.id.ivBulb).getVisibility() == View.VISIBLE;
    }

    /**
     * Whether Transmitter's generated tone is playing.
     */
    static boolean tonePlaying() {
        // Reads the private static field by reflection; if no track exists yet, the call below
        // throws NullPointerException.
        AudioTrack audioTrack = ReflectionHelpers.getStaticField(Transmitter.class, "audioTrack");
        return audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    /**
     * Runs what the main thread has due within the next second: posts, delays and animations.
     */
    static void idle() {
        // Moves the paused main looper's clock ahead by one second, so runnables posted with
        // delays up to that, such as the keyboard's 200 ms, run now.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Lets the sending task run on its own thread while the main thread takes its posts.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Uses wall-clock time, not the looper's clock, because the send sleeps for real on its
        // own thread. Each pass runs what that thread has posted, then sleeps 2 ms to give it
        // time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(2);
        }
        // After 10 seconds the condition is checked once more, and the test fails if it is still
        // false.
        assertTrue(condition.getAsBoolean());
    }
}
