package com.dev.morsecode;

import android.app.FragmentManager;
import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Drawer list adapter. Position 0 is a header, and each row from 1 up opens a screen chosen by its
 * position.
 */
public class ndAdapter extends RecyclerView.Adapter<ndAdapter.ViewHolder> {

    public View currentSelectedItem = null;

    private final MainActivity mainActivity;
    /**
     * Index 0 stands for the header and its text is never shown. getItemCount still counts it, so
     * the array length equals header plus rows.
     */
    private final String[] mDataset;

    // Provide a suitable constructor (depends on the kind of dataset)
    public ndAdapter(String[] myDataset, MainActivity mainActivityValue) {
        this.mainActivity = mainActivityValue;
        this.mDataset = myDataset;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                           int viewType) {
        ViewHolder vh;
        // getItemViewType only returns 0 or 1. The default branch builds the same row as type 1.
        switch (viewType) {
            // For header
            case 0:
                // create a new view
                View v;
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.header, parent, false);
                vh = new ViewHolder((LinearLayout) v, this.mainActivity);
                break;
            case 1:
                /*
                 for drawerItem
                 */
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_row, parent, false);
                vh = new ViewHolder((LinearLayout) v, this.mainActivity);
                break;
            default:
                // Create a new view
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_row, parent, false);
                vh = new ViewHolder((LinearLayout) v, this.mainActivity);
                break;
        }

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        if (position >= 1) {
            ((TextView) holder.ll.findViewById(R.id.tvText)).setText(mDataset[position]);
            // Row 1 starts highlighted and recorded as the current selection, so the first screen
            // shown has a marked entry. Binding it again later leaves the user's selection alone.
            if (position == 1 && this.currentSelectedItem == null) {
                holder.ll.setBackgroundColor(holder.ll.getContext().getResources().getColor(R.color.ndSelectionColor));
                this.currentSelectedItem = holder.ll;
            }
        } else {
            // The header is made unclickable. Its holder still registers the listener, but onClick
            // ignores position 0.
            holder.ll.setClickable(false);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? 0 : 1;
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{
        // each data item is just a string in this case
        public LinearLayout ll;
        private final MainActivity mainActivity;

        public ViewHolder(LinearLayout v, MainActivity mainActivityValue) {
            super(v);
            mainActivity = mainActivityValue;

            //
            //Adding current instance as Onclick listener for layout
            //
            v.setClickable(true);
            v.setOnClickListener(this);

            ll = v;
        }

        @Override
        public void onClick(View v) {
            // Position 0, the header, and -1, no position during layout, are both ignored.
            if (this.getPosition() >= 1) {
                // remove selection color from currently selected item
                if (((ndAdapter) this.mainActivity.mAdapter).currentSelectedItem != null) {
                    ((ndAdapter) this.mainActivity.mAdapter).currentSelectedItem.setBackgroundColor(v.getContext().getResources().getColor(R.color.transparent));
                }
                // Set new selected item and its background color
                ((ndAdapter) this.mainActivity.mAdapter).currentSelectedItem = v;
                v.setBackgroundColor(v.getContext().getResources().getColor(R.color.ndSelectionColor));

                //
                // Show corresponding item
                //
                Transmitter.StopTransmitting(mainActivity.tasker);
                // Close keyboard first
                try {
                    // getCurrentFocus returns null when nothing has focus. The catch swallows that
                    // and navigation continues.
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mainActivity.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception ex) {
                }
                FragmentManager fragmentManager = mainActivity.getFragmentManager();
                // update the main content by replacing fragments
                if (this.getPosition() == 1) {
                    mainActivity.getSupportActionBar().setTitle("Manual");
                    ManualFragment fragment = new ManualFragment();
                    fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
                }
                if (this.getPosition() == 2) {
                    mainActivity.getSupportActionBar().setTitle("Automatic");
                    AutomaticFragment fragment = new AutomaticFragment();
                    fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
                }
                if (this.getPosition() == 3) {
                    mainActivity.getSupportActionBar().setTitle("Morse Code to English");
                    MCToEnglishFragment fragment = new MCToEnglishFragment();
                    fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
                }
                if (this.getPosition() == 4) {
                    mainActivity.getSupportActionBar().setTitle("Alphabet");
                    ABCFragment fragment = new ABCFragment();
                    fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
                }
                if (this.getPosition() == 5) {
                    mainActivity.getSupportActionBar().setTitle("Predefined");
                    PredefinedFragment fragment = new PredefinedFragment();
                    fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
                }
                if (this.getPosition() == 6) {
                    mainActivity.getSupportActionBar().setTitle("Settings");
                    SettingsFragment fragment = new SettingsFragment();
                    fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
                }
                if (this.getPosition() == 7) {
                    mainActivity.getSupportActionBar().setTitle("About");
                    AboutFragment fragment = new AboutFragment();
                    fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
                }

                // Close drawer
                DrawerLayout Drawer = (DrawerLayout) mainActivity.findViewById(R.id.drawer_layout);
                // The drawer closes for any row past the header, even one with no screen mapped.
                Drawer.closeDrawers();
            }
        }
    }
}
