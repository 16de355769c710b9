/*
 * Hides the soft keyboard when a gesture begins on a view and lets the touch go on to that view's
 * own handling.
 */
package com.mirora.ui;

import android.view.MotionEvent;
import android.view.View;

import com.mirora.android.app.TKActivity;

/**
 * Touch on a screen's form or list: a finger down closes the soft keyboard. The touch is not
 * consumed. Each screen's listener is a subclass of this.
 */
public abstract class HideSoftInputTouchListener implements View.OnTouchListener {

    final TKActivity activity;

    protected HideSoftInputTouchListener(TKActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Only ACTION_DOWN is checked, so a drag hides the keyboard once, not on every move event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.hideSoftInput();
        }
        return false;
    }
}
