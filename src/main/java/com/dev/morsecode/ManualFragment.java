/*
 * Makes the Manual screen's key a straight key. A touch listener on btnKey calls
 * Transmitter.TurnON on press and Transmitter.TurnOFF on release, with no timing of its own.
 */
package com.dev.morsecode;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sends by hand: the outputs are on while the key is held and off once it is let go.
 */
public class ManualFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_manual, container, false);

        rootView.findViewById(R.id.btnKey).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Transmitter.TurnON();
                        break;
                    case MotionEvent.ACTION_UP:
                    // A cancel counts as a release, so a gesture taken over elsewhere cannot leave
                    // the outputs on. ACTION_MOVE and all other actions fall through and change
                    // nothing.
                    case MotionEvent.ACTION_CANCEL:
                        Transmitter.TurnOFF();
                        break;
                }
                // The button still handles the touch, so it shows as pressed while held.
                return false;
            }
        });
        return rootView;
    }
}
