/*
 * Decodes Morse typed into etMorse into text in tvEnglish on every edit, and opens the soft
 * keyboard when the screen resumes and closes it when it pauses. The text watcher passes the whole
 * field to the static ConvertDotsAndDashesToString each time, so the output is rebuilt from
 * scratch rather than patched. etMorse is kept as a field because onResume and onPause still need
 * it after onCreateView has returned.
 */
package com.dev.morsecode;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

/**
 * Reads typed Morse code back as text while it is typed.
 */
public class MCToEnglishFragment extends Fragment {

    private EditText etMorse;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mctoenglish, container, false);

        etMorse = (EditText) rootView.findViewById(R.id.etMorse);
        final TextView tvEnglish = (TextView) rootView.findViewById(R.id.tvEnglish);
        etMorse.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including setText(""): an empty field splits into one
                // empty word with one empty group, so the result is empty unless some character's
                // code is empty.
                tvEnglish.setText(ConvertDotsAndDashesToString(s.toString()));
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus comes first so that the keyboard opens for etMorse.
        etMorse.requestFocus();
        // The window may not have focus yet when the screen opens.
        Keyboard.showKeyboardWithDelay(etMorse, getActivity(), 200);
    }

    @Override
    public void onPause() {
        // Hidden before super.onPause, while the view is still attached, so that switching to
        // another screen leaves the keyboard closed.
        Keyboard.hideKeyboard(etMorse, getActivity());
        super.onPause();
    }

    /**
     * Letters are split by spaces and words by " / "; a dot is "." or U+2022 and a dash "-" or
     * U+2212. Each letter is looked up among the characters of the Alphabet screen by its code from
     * Transmitter.ConvertStringToDotsAndDashes. A group that matches no character adds nothing.
     */
    static String ConvertDotsAndDashesToString(String data) {
        List<String[]> characters = ABCFragment.createData();
        String res = "";
        // The spaces around the slash are required: "a/b" stays one word. For example, "... ---
        // ... / .---" gives two words, which are joined by one space into "SOS J".
        String[] words = data.split(" / ");
        for (int i = 0; i < words.length; i++) {
            if (i > 0) {
                res += " ";
            }
            // trim stops leading or trailing spaces from making empty groups, and " +" treats any
            // run of spaces as a single letter gap, so "...   ---" still reads as two groups.
            for (String group : words[i].trim().split(" +")) {
                String code = toDotsAndDashes(group);
                for (String[] character : characters) {
                    // Both sides pass through the same normalising, so a match holds whichever
                    // form of dot and dash Transmitter writes. The first match in createData's
                    // order wins. Every group converts the whole character list again.
                    if (toDotsAndDashes(Transmitter.ConvertStringToDotsAndDashes(character[0])).equals(code)) {
                        res += character[0];
                        break;
                    }
                }
            }
        }
        return res;
    }

    private static String toDotsAndDashes(String code) {
        return code.replace('\u2022', '.').replace('\u2212', '-');
    }
}
