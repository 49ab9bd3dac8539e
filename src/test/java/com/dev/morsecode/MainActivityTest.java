/*
 * Checks MainActivity's frame: the start screen, the drawer's rows and highlight, the bottom bar
 * and the camera request. It also checks that each drawer row puts the matching fragment in
 * R.id.container under its title. screen reads whatever fragment the container holds once the
 * transactions have run.
 */
package com.dev.morsecode;

import android.Manifest;
import android.app.Fragment;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static Fragment screen(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void startsOnManualWithDrawerBottomBarAndCameraRequest() {
        MainActivity activity = App.start();

        assertEquals("Manual", activity.getSupportActionBar().getTitle());
        assertTrue(screen(activity) instanceof ManualFragment);
        RecyclerView drawer = (RecyclerView) activity.findViewById(R.id.RecyclerView);
        // Eight adapter items: the header at position 0 and the seven screens.
        assertEquals(8, drawer.getAdapter().getItemCount());
        View row1 = drawer.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Manual", ((TextView) row1.findViewById(R.id.tvText)).getText().toString());
        // Row 1 starts highlighted because Manual is the first screen shown.
        assertEquals(activity.getResources().getColor(R.color.ndSelectionColor),
                ((ColorDrawable) row1.getBackground()).getColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llLower).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ivBulb).getVisibility());
        // Code 7 is the one onRequestPermissionsResult answers.
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void eachDrawerRowOpensItsScreenMovesTheHighlightAndClosesTheDrawer() {
        MainActivity activity = App.start();
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        RecyclerView drawer = (RecyclerView) activity.findViewById(R.id.RecyclerView);
        String[] titles = {"Manual", "Automatic", "Morse Code to English", "Alphabet", "Predefined",
                "Settings", "About"};
        Class<?>[] screens = {ManualFragment.class, AutomaticFragment.class, MCToEnglishFragment.class,
                ABCFragment.class, PredefinedFragment.class, SettingsFragment.class, AboutFragment.class};

        // Visiting 2 to 7 and then 1 makes every row both newly selected and, on the next pass,
        // the previous one, including Manual's starting highlight.
        for (int row : new int[]{2, 3, 4, 5, 6, 7, 1}) {
            // Taken before the tap, so the check below looks at the row that loses the highlight.
            View previous = ((ndAdapter) activity.mAdapter).currentSelectedItem;
            // Opened first, so the later check that the tap closed the drawer means something.
            drawerLayout.openDrawer(GravityCompat.START);
            App.idle();
            App.openRow(activity, row);

            // titles and screens are indexed by row - 1 because row 0 is the header.
            assertEquals(titles[row - 1], activity.getSupportActionBar().getTitle());
            assertTrue(screens[row - 1].isInstance(screen(activity)));
            View selected = drawer.findViewHolderForAdapterPosition(row).itemView;
            assertSame(selected, ((ndAdapter) activity.mAdapter).currentSelectedItem);
            assertEquals(activity.getResources().getColor(R.color.ndSelectionColor),
                    ((ColorDrawable) selected.getBackground()).getColor());
            assertEquals(activity.getResources().getColor(R.color.transparent),
                    ((ColorDrawable) previous.getBackground()).getColor());
            assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START));
        }
    }

    @Test
    public void aboutSaysWhatTheAppIs() {
        MainActivity activity = App.start();

        App.openRow(activity, 7);

        // The cast relies on the About view being a single TextView.
        TextView about = (TextView) screen(activity).getView();
        assertEquals(activity.getString(R.string.about_text), about.getText().toString());
        assertTrue(about.getText().toString().contains("Morse code"));
    }
}
