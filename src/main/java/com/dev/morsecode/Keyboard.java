/*
 * Static helpers that hide or show the soft keyboard for an EditText through the system
 * InputMethodManager, with a variant that defers showing by posting the request to the view.
 */
package com.dev.morsecode;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class Keyboard {

    public static void hideKeyboard(EditText txt, Context ctx) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(txt.getWindowToken(), 0);
    }

    public static void showKeyboard(EditText txt, Context ctx) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
        imm.showSoftInput(txt, InputMethodManager.SHOW_FORCED);
    }

    public static void showKeyboardWithDelay(final EditText txt, final Context ctx, final int delayMillis) {
        // Runs showKeyboard on the view's thread after delayMillis milliseconds.
        txt.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(txt, ctx);
            }
        }, delayMillis);
    }
}
