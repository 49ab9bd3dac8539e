/*
 * Walks the Morse Code to English screen from end to end: opening it shows the soft keyboard, each
 * edit of etMorse rewrites tvEnglish, and leaving for Manual hides the keyboard again.
 */
package com.dev.morsecode;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MCToEnglishFragmentTest {

    @Test
    public void typedMorseShowsAsTextWhileTheKeyboardIsOpen() {
        MainActivity activity = App.start();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        App.openRow(activity, 3);
        // The keyboard is shown after a 200 ms delay, which openRow's one-second idle lets run.
        assertTrue(shadowOf(imm).isSoftInputVisible());

        EditText etMorse = (EditText) activity.findViewById(R.id.etMorse);
        TextView tvEnglish = (TextView) activity.findViewById(R.id.tvEnglish);
        etMorse.setText("... --- ...");
        assertEquals("SOS", tvEnglish.getText().toString());
        // Dots and dashes as the Alphabet screen writes them, a second word, and a group that
        // matches no character.
        etMorse.append(" / \u2022\u2212\u2212\u2212 ........ --...");
        // The eight dots match nothing and add nothing, so "J" and "7" follow the single space
        // that the word split adds.
        assertEquals("SOS J7", tvEnglish.getText().toString());
        etMorse.setText("");
        assertEquals("", tvEnglish.getText().toString());

        App.openRow(activity, 1);
        // Replacing the screen runs MCToEnglishFragment.onPause, which hides the keyboard.
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
