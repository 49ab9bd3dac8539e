/*
 * Drives the Predefined screen, a list of phrases that each send when tapped. The first visit
 * seeds seven phrases and shows an info dialog, the plus button adds a phrase through a dialog,
 * and a long press asks before it removes one. Rows are recycled views, so row scrolls to a
 * position before reading it, and one test checks that a reused row no longer carries an earlier
 * send's red mark. The list is kept in the activity's preferences and read back on the next visit.
 */
package com.dev.morsecode;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PredefinedFragmentTest {

    private MainActivity activity;

    @Before
    public void openPredefined() {
        activity = App.start();
        App.openRow(activity, 5);
    }

    /**
     * Looked up on each call, because coming back from another screen builds a new list.
     */
    private RecyclerView list() {
        return (RecyclerView) activity.findViewById(R.id.my_recycler_view);
    }

    /**
     * Scrolling first gives the row a view holder; the view returned is whichever one the list has
     * bound there now.
     */
    private View row(int position) {
        list().scrollToPosition(position);
        App.idle();
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private void addPhrase(String phrase) {
        activity.findViewById(R.id.btnPlusClick).performClick();
        // The plus button's dialog is the latest one, and it holds the R.id.input field.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(phrase);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
    }

    private void removeFirst(int answer) {
        row(0).performLongClick();
        // BUTTON_NEGATIVE answers no and BUTTON_POSITIVE answers yes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(answer).performClick();
        App.idle();
    }

    @Test
    public void firstUseSeedsSevenPhrasesAndATapSendsOne() throws Exception {
        assertEquals(7, list().getAdapter().getItemCount());
        assertEquals("SOS", text(0, R.id.maintext));
        assertEquals("\u2022\u2022\u2022\u2212\u2212\u2212\u2022\u2022\u2022", text(0, R.id.danddtv));
        // The first visit also opens a dialog, which is closed before any rows are tapped.
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        info.dismiss();
        // 10 ms dots keep the send of row 1's phrase short.
        Transmitter.Speed = 10;

        row(1).performClick();

        int clear = activity.getResources().getColor(R.color.transparent);
        assertEquals(activity.getResources().getColor(R.color.colorPrimaryRed),
                ((ColorDrawable) row(1).getBackground()).getColor());
        boolean[] lit = {false};
        App.waitFor(() -> (lit[0] |= App.bulbLit(activity))
                && ((ColorDrawable) row(1).getBackground()).getColor() == clear);
        assertTrue(lit[0]);
    }

    @Test
    public void plusAddsAPhraseAndALongPressRemovesOneAfterYesOnly() {
        addPhrase("HI");
        assertEquals(8, list().getAdapter().getItemCount());
        assertEquals("HI", text(7, R.id.maintext));
        // Six dots, H's four and I's two, written in U+2022 with nothing between the letters.
        assertEquals("\u2022\u2022\u2022\u2022\u2022\u2022", text(7, R.id.danddtv));

        removeFirst(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(8, list().getAdapter().getItemCount());
        // No leaves the list as it was.
        assertEquals("SOS", text(0, R.id.maintext));

        removeFirst(DialogInterface.BUTTON_POSITIVE);
        assertEquals(7, list().getAdapter().getItemCount());
        // Yes removes SOS, so HELP moves to the top and the count drops back to seven.
        assertEquals("HELP", text(0, R.id.maintext));

        addPhrase("E-E");
        // The marks shown for "E-E" equal those of "EE", so the hyphen adds no marks.
        assertEquals(Transmitter.ConvertStringToDotsAndDashes("EE"), text(7, R.id.danddtv));
    }

    @Test
    public void aRowScrolledAwayWhilePlayingIsFreeForThePhraseItShowsNext() {
        // Leaving first means the list written next is read when the screen opens again.
        App.openRow(activity, 1);
        String phrases = "";
        // Forty phrases make the list longer than the screen, so rows get scrolled off and reused.
        for (int i = 0; i < 40; i++) {
            phrases += "|E" + i;
        }
        activity.getPreferences(Context.MODE_PRIVATE).edit().putString("SameKey", phrases).commit();
        App.openRow(activity, 5);
        // 200 ms dots keep row 0's send running through the scroll.
        Transmitter.Speed = 200;
        View playing = row(0);
        playing.performClick();

        // Scrolls in 50 px steps until the tapped view is bound to a later position, giving up
        // after 40 steps. A position of -1 means the view is detached and 0 means it still shows
        // row 0.
        for (int step = 0; step < 40 && list().getChildAdapterPosition(playing) <= 0; step++) {
            list().scrollBy(0, 50);
            App.idle();
        }

        // The same view is back in the list showing another phrase, and it must not keep row 0's
        // red mark.
        assertEquals(list(), playing.getParent());
        assertEquals(activity.getResources().getColor(R.color.transparent),
                ((ColorDrawable) playing.getBackground()).getColor());
        Transmitter.TransmitterTasker first = activity.tasker;
        // A tap now starts the phrase this view shows and cancels the earlier send; the next tap
        // stops the new one.
        playing.performClick();
        assertTrue(first.isCancelled());
        assertEquals(AsyncTask.Status.RUNNING, activity.tasker.getStatus());

        playing.performClick();
        assertTrue(activity.tasker.isCancelled());
    }

    @Test
    public void theListIsKeptAfterLeavingAndComingBackWithoutSeedingAgain() {
        removeFirst(DialogInterface.BUTTON_POSITIVE);
        addPhrase("HI");
        // Kept to show that the return visit opens no new dialog, so nothing is seeded again.
        Dialog latest = ShadowDialog.getLatestDialog();

        App.openRow(activity, 1);
        App.openRow(activity, 5);

        // Seven again because one phrase was removed and one added, not because the defaults came
        // back; HELP leads and HI is last.
        assertEquals(7, list().getAdapter().getItemCount());
        assertEquals("HELP", text(0, R.id.maintext));
        assertEquals("HI", text(6, R.id.maintext));
        assertSame(latest, ShadowDialog.getLatestDialog());
    }
}
