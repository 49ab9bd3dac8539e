/*
 * Lets the user type text and start or stop its transmission with one button whose label is the
 * state. onClick compares the label with the start string: on a match it switches to stop and
 * passes the text, the button and the checkbox to Transmitter.TransmitString; otherwise it
 * restores the start label and stops the activity's tasker. onPause stops transmission and resets
 * the label, so leaving the screen ends playback.
 */
package com.dev.morsecode;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

public class AutomaticFragment extends Fragment implements View.OnClickListener {

    /**
     * Looked up in onStart and passed to the transmitter on each start.
     */
    private CheckBox chk;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_automatic, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        chk=(CheckBox)getView().findViewById(R.id.checkBox);
        Button btnStart=(Button)getView().findViewById(R.id.btnStart);
        // Reset on each start so the first tap in onClick always takes the start branch.
        btnStart.setText(R.string.button_start);
        btnStart.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btnStart:
                try {
                    EditText etData = (EditText) getView().findViewById(R.id.etData);
                    // Empty text is ignored: nothing starts or stops, and the keyboard stays up.
                    if (!etData.getText().toString().isEmpty()) {
                        Button btnStart = (Button)v;
                        // The label, compared with the resource string, is the only record of
                        // whether a transmission is running.
                        if(btnStart.getText().toString().equals(getResources().getString(R.string.button_start))){
                            btnStart.setText(R.string.button_stop);
                            Transmitter.TransmitString(etData.getText().toString(), btnStart, chk, null, null, (MainActivity)getActivity());
                        }
                        else{
                            btnStart.setText(R.string.button_start);
                            Transmitter.StopTransmitting(((MainActivity)getActivity()).tasker);
                        }
                        // Any exception here, such as from a null current focus, lands in the
                        // empty catch after the start or stop above has already happened.
                        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * Stop transmitting when the fragment leaves the foreground, and reset the label to start,
     * which matches the stopped state when the fragment resumes without onStart.
     */
    @Override
    public void onPause() {
        Transmitter.StopTransmitting(((MainActivity)getActivity()).tasker);
        ((Button)getView().findViewById(R.id.btnStart)).setText(R.string.button_start);
        super.onPause();
    }
}
