/*
 * Checks that the Alphabet screen's rows act as send buttons, through the whole app. Before each
 * test, openAlphabet starts MainActivity and taps drawer row 4. A tapped row turns red while its
 * character is sent and clears when the send ends or is stopped. activity.tasker shows which task
 * is current and whether it was cancelled.
 */
package com.dev.morsecode;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ABCFragmentTest {

    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void openAlphabet() {
        activity = App.start();
        App.openRow(activity, 4);
        list = (RecyclerView) activity.findViewById(R.id.abc_recycler_view);
    }

    private View row(int position) {
        // Returns null for a row that is not laid out, so only rows that are visible after layout
        // can be read.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private int color(int position) {
        return ((ColorDrawable) row(position).getBackground()).getColor();
    }

    private int red() {
        return activity.getResources().getColor(R.color.colorPrimaryRed);
    }

    private int clear() {
        return activity.getResources().getColor(R.color.transparent);
    }

    @Test
    public void aTapSendsTheCharacterWhileItsRowIsRed() throws Exception {
        assertEquals(44, list.getAdapter().getItemCount());
        assertEquals("A", ((TextView) row(0).findViewById(R.id.tvLetter)).getText().toString());
        assertEquals("\u2022 \u2212", ((TextView) row(0).findViewById(R.id.tvCode)).getText().toString());
        // App.start does not reset Speed, so each test sets it; a short dot keeps this send brief.
        Transmitter.Speed = 20;

        row(0).performClick();

        assertEquals(red(), color(0));
        boolean[] lit = {false};
        // lit latches any moment the bulb was seen on, since the bulb goes dark between marks and
        // again before the row clears.
        App.waitFor(() -> (lit[0] |= App.bulbLit(activity)) && color(0) == clear());
        assertTrue(lit[0]);
        assertEquals(AsyncTask.Status.FINISHED, activity.tasker.getStatus());
    }

    @Test
    public void aSecondTapStopsATapOnAnotherRowMovesTheMarkAndLeavingTheScreenStops() {
        // A 200 ms dot keeps each send running while the following taps happen.
        Transmitter.Speed = 200;

        row(1).performClick();
        // A second tap on the sending row must clear it and cancel its task.
        row(1).performClick();
        assertEquals(clear(), color(1));
        assertTrue(activity.tasker.isCancelled());

        row(1).performClick();
        Transmitter.TransmitterTasker first = activity.tasker;
        // Tapping another row must cancel the first send, move the red mark and start a new task.
        row(4).performClick();
        assertEquals(clear(), color(1));
        assertEquals(red(), color(4));
        assertTrue(first.isCancelled());
        assertEquals(AsyncTask.Status.RUNNING, activity.tasker.getStatus());

        // Opening another screen alone must cancel the running send.
        App.openRow(activity, 1);
        assertTrue(activity.tasker.isCancelled());
    }
}
