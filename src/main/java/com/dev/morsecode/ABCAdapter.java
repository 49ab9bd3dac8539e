/*
 * Shows a list of character and code rows and lets a tap start or stop playback of one row at a
 * time. Each row keeps its state in a view tag under btnPlayKey_string, and currentPlayingItem,
 * shared by every row's listener, remembers the single highlighted row. Starting a row first
 * resets any other highlighted row, stops the activity's tasker and then hands the character and
 * the row view to Transmitter.TransmitString. Stopping clears the highlight and stops the tasker.
 */
package com.dev.morsecode;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class ABCAdapter extends RecyclerView.Adapter<ABCAdapter.ViewHolder> {

    /**
     * Each element is a two-item array: index 0 is the character shown in tvLetter and sent to the
     * transmitter, index 1 is the code text shown in tvCode.
     */
    public List<String[]> mDataset;
    /**
     * Null until the first tap; afterwards it is the last row started, used to clear its highlight
     * when another row starts.
     */
    private View currentPlayingItem = null;
    /**
     * Supplies the tasker that Transmitter.StopTransmitting is given before each start and on each
     * stop.
     */
    private final MainActivity mainActivity;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mLinearLayout;

        public ViewHolder(LinearLayout v) {
            super(v);
            mLinearLayout = v;
        }
    }

    public ABCAdapter(List<String[]> myDataset, MainActivity mainActivityValue) {
        mainActivity=mainActivityValue;
        mDataset = myDataset;
    }

    @Override
    public ABCAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                    int viewType) {
        // The cast requires abc_item's root to be a LinearLayout; attachToRoot is false because
        // RecyclerView attaches the row itself.
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.abc_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        ((TextView) holder.mLinearLayout.findViewById(R.id.tvLetter)).setText(mDataset.get(position)[0]);
        ((TextView) holder.mLinearLayout.findViewById(R.id.tvCode)).setText(mDataset.get(position)[1]);
        // The row's play state is stored in a view tag: "play" means idle and "pause" means
        // playing. A row bound again may show another character, so the playing row is cleared.
        if (holder.mLinearLayout.getTag(R.string.btnPlayKey_string) == null || holder.mLinearLayout == currentPlayingItem) {
            holder.mLinearLayout.setTag(R.string.btnPlayKey_string, "play");
            holder.mLinearLayout.setBackgroundColor(holder.mLinearLayout.getContext().getResources().getColor(R.color.transparent));
        }
        holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears a different row that is still marked, so at most one row is red and
                // tagged "pause" after the tap.
                if (currentPlayingItem != null && currentPlayingItem != v) {
                    currentPlayingItem.setBackgroundColor(v.getContext().getResources().getColor(R.color.transparent));
                    currentPlayingItem.setTag(R.string.btnPlayKey_string, "play");
                }

                // The tag is never null here because onBindViewHolder sets it before the listener
                // is installed.
                if (v.getTag(R.string.btnPlayKey_string).toString().equals("play")) {
                    currentPlayingItem = v;
                    currentPlayingItem.setBackgroundColor(v.getContext().getResources().getColor(R.color.colorPrimaryRed));
                    v.setTag(R.string.btnPlayKey_string, "pause");
                    // Stops any running sequence first so two transmissions do not overlap.
                    Transmitter.StopTransmitting(mainActivity.tasker);
                    // Reads the position at tap time rather than the bound position, which can be
                    // out of date after the list changes.
                    String str= mDataset.get(holder.getAdapterPosition())[0];
                    // The row view goes in the fourth argument; PredefinedAdapter passes its row
                    // in the fifth.
                    Transmitter.TransmitString(str, null, null, currentPlayingItem, null, mainActivity);
                } else {
                    // Reached when the tapped row's tag was "pause", so its highlight is cleared
                    // and playback stopped.
                    currentPlayingItem.setBackgroundColor(v.getContext().getResources().getColor(R.color.transparent));
                    v.setTag(R.string.btnPlayKey_string, "play");
                    Transmitter.StopTransmitting(mainActivity.tasker);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

}
