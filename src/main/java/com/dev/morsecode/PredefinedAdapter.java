/*
 * Lists saved text entries with their codes, plays one at a time on tap and removes one on long
 * press after a Yes/No dialog. Play state follows the same scheme as ABCAdapter: a "play"/"pause"
 * view tag and a shared currentPlayingItem, which is public here. Removal stops the tasker, clears
 * the highlighted row, deletes the entry from mDataset and rebinds every row.
 */
package com.dev.morsecode;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class PredefinedAdapter extends RecyclerView.Adapter<PredefinedAdapter.ViewHolder> {

    MainActivity mainActivity;
    /**
     * Public, so code outside the adapter can read or reset it.
     */
    public View currentPlayingItem=null;
    /**
     * Index 0 is the text shown in maintext and transmitted; index 1 is shown in danddtv.
     */
    public List<String[]> mDataset;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mLinearLayout;

        public ViewHolder(LinearLayout v) {
            super(v);
            mLinearLayout = v;
        }
    }

    public PredefinedAdapter(List<String[]> myDataset, MainActivity mainActivityValue) {
        mainActivity=mainActivityValue;
        mDataset = myDataset;
    }

    @Override
    public PredefinedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        // The cast requires row_cardview's root to be a LinearLayout.
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_cardview, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        ((TextView) holder.mLinearLayout.findViewById(R.id.maintext)).setText(mDataset.get(position)[0]);
        ((TextView) holder.mLinearLayout.findViewById(R.id.danddtv)).setText(mDataset.get(position)[1]);
        // The play state is stored in a view tag: "play" means idle and "pause" means playing. A
        // row bound again may show another item, so the row that was playing is cleared.
        if(holder.mLinearLayout.getTag(R.string.btnPlayKey_string) == null || holder.mLinearLayout == currentPlayingItem) {
            holder.mLinearLayout.setTag(R.string.btnPlayKey_string, "play");
            holder.mLinearLayout.setBackgroundColor(holder.mLinearLayout.getContext().getResources().getColor(R.color.transparent));
        }
        holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears a different row that is still marked, so only the tapped row can end up
                // highlighted.
                if(currentPlayingItem!=null&&currentPlayingItem!=v) {
                    currentPlayingItem.setBackgroundColor(v.getContext().getResources().getColor(R.color.transparent));
                    currentPlayingItem.setTag(R.string.btnPlayKey_string,"play");
                }

                if(v.getTag(R.string.btnPlayKey_string).toString().equals("play"))
                {
                    currentPlayingItem=v;
                    currentPlayingItem.setBackgroundColor(v.getContext().getResources().getColor(R.color.colorPrimaryRed));
                    v.setTag(R.string.btnPlayKey_string,"pause");
                    Transmitter.StopTransmitting(mainActivity.tasker);
                    // Reads the position at tap time, since removals shift rows after binding.
                    String str= mDataset.get(holder.getAdapterPosition())[0];
                    // The row goes in the fifth argument; ABCAdapter passes its row in the fourth.
                    Transmitter.TransmitString(str, null, null, null, currentPlayingItem, mainActivity);
                }
                else {
                    currentPlayingItem.setBackgroundColor(v.getContext().getResources().getColor(R.color.transparent));
                    v.setTag(R.string.btnPlayKey_string, "play");
                    Transmitter.StopTransmitting(mainActivity.tasker);
                }
            }
        });

        // Returning true consumes the long press, so the click listener does not also fire.
        holder.mLinearLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setMessage("Remove this item?");
                builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Playback stops before deletion so nothing keeps playing an entry being
                        // removed.
                        Transmitter.StopTransmitting(mainActivity.tasker);
                        // The highlighted row may differ from the one being removed; it is reset
                        // either way.
                        if(currentPlayingItem!=null){
                            currentPlayingItem.setBackgroundColor(currentPlayingItem.getContext().getResources().getColor(R.color.transparent));
                            currentPlayingItem.setTag(R.string.btnPlayKey_string, "play");
                        }
                        // The position is read when Yes is pressed; removing the third row removes
                        // index 2.
                        mDataset.remove(holder.getAdapterPosition());
                        // Rebinds every row, and onBindViewHolder resets whichever row equals
                        // currentPlayingItem to "play".
                        notifyDataSetChanged();
                    }
                });
                // "No" only dismisses the dialog and changes nothing.
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
                return true;
            }
        });
    }

    /**
     * Overrides the adapter's item count even without the annotation.
     */
    public int getItemCount() {
        return mDataset.size();
    }

}
