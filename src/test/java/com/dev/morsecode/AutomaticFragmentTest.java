/*
 * Drives the Automatic screen, opened from drawer row 2. Text in etData is sent when btnStart is
 * pressed, and the button reads Stop while sending and Start once the send is done. The tests time
 * the bulb against Transmitter.Speed to check both length and marks, and follow activity.tasker
 * across the repeats made with the checkbox ticked. They also check that Stop cancels the task at
 * once and leaves bulb and tone off.
 */
package com.dev.morsecode;

import android.os.AsyncTask;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AutomaticFragmentTest {

    private MainActivity activity;
    private EditText etData;
    private Button btnStart;

    @Before
    public void openAutomatic() {
        activity = App.start();
        App.openRow(activity, 2);
        etData = (EditText) activity.findViewById(R.id.etData);
        btnStart = (Button) activity.findViewById(R.id.btnStart);
    }

    private String label() {
        return btnStart.getText().toString();
    }

    @Test
    public void typedTextIsSentAndTheButtonReadsStartAgain() throws Exception {
        Transmitter.Speed = 20;
        etData.setText("SOS 73");
        // Measured in wall-clock milliseconds: with Speed 20 the send must last at least 74 × 20 =
        // 1480 ms.
        long start = System.currentTimeMillis();

        btnStart.performClick();
        assertEquals("Stop", label());
        boolean[] lit = {false};
        App.waitFor(() -> (lit[0] |= App.bulbLit(activity)) && label().equals("Start"));

        assertTrue(lit[0]);
        // 74 dot lengths: 19 marks with their gaps, six letter gaps and one word gap.
        assertTrue(System.currentTimeMillis() - start >= 74 * 20);
        assertFalse(App.bulbLit(activity));
    }

    @Test
    public void anExclamationMarkIsKeyedAsItsCodeReads() throws Exception {
        Transmitter.Speed = 100;
        etData.setText("!");
        btnStart.performClick();

        StringBuilder marks = new StringBuilder();
        long[] litSince = {0};
        App.waitFor(() -> {
            boolean lit = App.bulbLit(activity);
            if (lit && litSince[0] == 0) {
                litSince[0] = System.currentTimeMillis();
            } else if (!lit && litSince[0] != 0) {
                // A dot lasts 100 ms and a dash 300 ms.
                marks.append(System.currentTimeMillis() - litSince[0] > 200 ? '-' : '.');
                litSince[0] = 0;
            }
            return label().equals("Start");
        });

        // The bulb's on-times, read back, must give exactly the marks Transmitter writes for "!",
        // in the same order.
        assertEquals(Transmitter.ConvertStringToDotsAndDashes("!"), marks.toString());
    }

    @Test
    public void anEmptyFieldDoesNothing() {
        // An empty field must not start a task, so tasker stays the same object, null included.
        Transmitter.TransmitterTasker before = activity.tasker;

        btnStart.performClick();

        assertEquals("Start", label());
        assertSame(before, activity.tasker);
    }

    @Test
    public void withTheCheckBoxTickedItStartsAgainUntilStopped() throws Exception {
        // 5 ms dots keep each repeat of "E" short, so a new task appears quickly.
        Transmitter.Speed = 5;
        ((CheckBox) activity.findViewById(R.id.checkBox)).setChecked(true);
        etData.setText("E");
        btnStart.performClick();
        Transmitter.TransmitterTasker first = activity.tasker;

        // A repeat shows as a new tasker object once the first one has finished, and the button
        // keeps reading Stop in between.
        App.waitFor(() -> activity.tasker != first);
        assertEquals(AsyncTask.Status.FINISHED, first.getStatus());
        assertEquals("Stop", label());

        btnStart.performClick();
        assertEquals("Start", label());
        assertTrue(activity.tasker.isCancelled());
    }

    @Test
    public void stopCancelsAtOnceAndLeavesTheOutputsOff() throws Exception {
        Transmitter.Speed = 200;
        etData.setText("TTTTT");
        btnStart.performClick();
        // Lit during the first dash, which lasts 600 ms.
        App.waitFor(() -> App.bulbLit(activity));
        long stop = System.currentTimeMillis();

        btnStart.performClick();

        assertEquals("Start", label());
        Transmitter.TransmitterTasker tasker = activity.tasker;
        assertTrue(tasker.isCancelled());
        App.waitFor(() -> tasker.getStatus() == AsyncTask.Status.FINISHED);
        // The task must end within 500 ms of Stop, less than the 600 ms dash it cut into, so
        // cancelling does not wait out the mark.
        assertTrue(System.currentTimeMillis() - stop < 500);
        // The extra 300 ms and idle let any late posts from the ended task reach the main thread
        // before the outputs are checked.
        Thread.sleep(300);
        App.idle();
        assertFalse(App.bulbLit(activity));
        assertFalse(App.tonePlaying());
    }
}
