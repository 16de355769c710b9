/*
 * Forces the soft keyboard open for a view set after construction, through the helper's
 * InputMethodManager.
 */
package com.mirora.android.input;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows the keyboard for the view in focus at once, forced, as the next UI step.
 */
final class ShowNowRunnable implements Runnable {
    final InputMethodHelper helper;
    /**
     * Assigned after construction; while it is null, run does nothing.
     */
    View view;

    ShowNowRunnable(InputMethodHelper helper, byte unused) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        if (view != null) {
            helper.imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }
}
