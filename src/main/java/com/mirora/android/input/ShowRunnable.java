/*
 * Focuses a view, then asks the helper's InputMethodManager to show the keyboard for it
 * implicitly, not forced.
 */
package com.mirora.android.input;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows the keyboard for the helper's chosen view, after a delay (the view may not have focus
 * until then).
 */
final class ShowRunnable implements Runnable {
    final InputMethodHelper helper;
    View view;

    ShowRunnable(InputMethodHelper helper, byte unused) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        if (view != null) {
            // Focus comes first because showSoftInput acts on the view that has input focus.
            view.requestFocus();
            helper.imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
