/*
 * Shows a list of saved phrases with their Morse form and lets the user add new ones through a
 * dialog. The list is kept in the activity's private preferences under "SameKey" as one string,
 * read back in onResume and written in onPause, while a separate flag in the default preferences
 * seeds sample phrases on the first visit. The adapter is built in onResume, or by the add dialog
 * when none exists yet, and each entry pairs the plain text with its dots-and-dashes form. Any
 * running transmission is stopped before adding, and when the fragment pauses or stops.
 */
package com.dev.morsecode;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class PredefinedFragment extends Fragment {
    private RecyclerView mRecyclerView;
    /**
     * Stays null until onResume finds saved text or seeds the samples, or until the first phrase
     * is added, so the code that uses it checks for null or runs inside the try block of onPause.
     */
    private PredefinedAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_predefined, container, false);

    }

    @Override
    public void onStart() {
        super.onStart();
        // By onStart the fragment's layout is part of the activity's view tree, so looking the
        // list up through the activity finds it.
        mRecyclerView = (RecyclerView) getActivity().findViewById(R.id.my_recycler_view);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        final FloatingActionButton btnPlus = (FloatingActionButton) getActivity().findViewById(R.id.btnPlusClick);
        btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding a phrase interrupts playback and clears the highlight and "play" tag from
                // the row that was playing, so that row no longer looks active.
                Transmitter.StopTransmitting(((MainActivity) getActivity()).tasker);
                if(mAdapter != null && mAdapter.currentPlayingItem != null)
                {
                    mAdapter.currentPlayingItem.setBackgroundColor(mAdapter.currentPlayingItem.getContext().getResources().getColor(R.color.transparent));
                    mAdapter.currentPlayingItem.setTag(R.string.btnPlayKey_string, "play");
                }

                final View viewDialog = getActivity().getLayoutInflater().inflate(R.layout.new_predifined_dialog, null);

                AlertDialog.Builder alert = new AlertDialog.Builder(v.getContext())
                        .setTitle("New Predefined")
                        .setView(viewDialog);

                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        EditText input = (EditText) viewDialog.findViewById(R.id.input);
                        String str = input.getText().toString();

                        // When the saved list was empty and first-time seeding has already
                        // happened, onResume attaches no adapter, so the first added phrase
                        // creates one with an empty list.
                        if (mAdapter == null) {
                            mAdapter = new PredefinedAdapter(new ArrayList(0), (MainActivity) getActivity());
                            mRecyclerView.setAdapter(mAdapter);
                        }

                        // The Morse form is computed here and stored next to the text, but only
                        // the text is saved, so the Morse form is recomputed on the next onResume.
                        // An empty input still adds a row, but that row is lost after a save and
                        // reload because empty pieces are skipped.
                        mAdapter.mDataset.add(new String[]{str, Transmitter.ConvertStringToDotsAndDashes(str)});
                        mAdapter.notifyDataSetChanged();
                    }
                });

                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // doing nothing
                    }
                });


                final AlertDialog dialog = alert.show();

                EditText input = (EditText) viewDialog.findViewById(R.id.input);
                input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Defaults to true, so the sample list and info dialog appear only until this flag is
        // written as false below.
        boolean firstTimePredefined = sp.getBoolean("firstTimePredefined", true);

        SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        List<String[]> list = new ArrayList(0);

        // Saved text starts with the separator, for example "|SOS|HELP"; splitting it gives "",
        // "SOS" and "HELP", and the check below skips the empty first piece.
        String str = sharedPref.getString("SameKey", "");


        if (!str.equals("")) {
            String[] data = str.split("\\|");
            for (int i = 0; i < data.length; i++) {
                if (!data[i].equals(""))
                    list.add(new String[]{data[i], Transmitter.ConvertStringToDotsAndDashes(data[i])});
            }
            // specify an adapter

            mAdapter = new PredefinedAdapter(list, (MainActivity) getActivity());
            mRecyclerView.setAdapter(mAdapter);
        }
        else if (firstTimePredefined) {
            /*
            * First time use: Initialize list
            * */
            // --------------------------------
            // Set first time boolean to false
            // --------------------------------
            sp.edit().putBoolean("firstTimePredefined", false).apply();

            // These samples are not written at once; they reach preferences on the next onPause,
            // like any other entry.
            list.add(new String[]{"SOS", Transmitter.ConvertStringToDotsAndDashes("SOS")});
            list.add(new String[]{"HELP", Transmitter.ConvertStringToDotsAndDashes("HELP")});
            list.add(new String[]{"IN GOD WE TRUST", Transmitter.ConvertStringToDotsAndDashes("IN GOD WE TRUST")});
            list.add(new String[]{"MORSE CODE", Transmitter.ConvertStringToDotsAndDashes("MORSE CODE")});
            list.add(new String[]{"I AM A NICE GUY", Transmitter.ConvertStringToDotsAndDashes("I AM A NICE GUY")});
            list.add(new String[]{"BITCOIN", Transmitter.ConvertStringToDotsAndDashes("BITCOIN")});
            list.add(new String[]{"MILTON FRIEDMAN", Transmitter.ConvertStringToDotsAndDashes("MILTON FRIEDMAN")});

            mAdapter = new PredefinedAdapter(list, (MainActivity) getActivity());
            mRecyclerView.setAdapter(mAdapter);


            new android.support.v7.app.AlertDialog.Builder(getActivity())
                    .setTitle("First time info")
                    .setMessage("Normal click on an item will play the item. " +
                    "Long click on an item will present an option do delete the item.")
                    .setNeutralButton("Got it", null)
                    .show();
        }
    }

    @Override
    public void onPause() {
        try {
            // Saving runs inside a try block, so any exception here is swallowed and super.onPause
            // still runs.
            Transmitter.StopTransmitting(((MainActivity) getActivity()).tasker);
            SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            // An empty list is stored as an empty string, which onResume treats as nothing saved;
            // with the first-time flag already false, no adapter is created then.
            if (mAdapter.getItemCount() == 0) {
                editor.putString("SameKey", "");
            } else {
                String str = "";
                for (int i = 0; i < mAdapter.getItemCount(); i++) {
                    // Each text is written with a "|" before it, so the entries "SOS" and "HELP"
                    // become "|SOS|HELP".
                    str += "|" + mAdapter.mDataset.get(i)[0];
                }
                editor.putString("SameKey", str);
            }
            editor.apply();
        } catch (Exception ex) {
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        Transmitter.StopTransmitting(((MainActivity)getActivity()).tasker);
        super.onStop();
    }
}
