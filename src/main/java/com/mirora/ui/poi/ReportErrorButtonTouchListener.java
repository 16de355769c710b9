/*
 * Gives keyboard focus to a touched field of the error form as soon as the finger goes down.
 */
package com.mirora.ui.poi;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch on one of the error form's text fields: the touched field takes the focus, so typing goes
 * there. The touch goes on to the field.
 */
final class ReportErrorButtonTouchListener implements View.OnTouchListener {

    final POIReportErrorActivity activity;

    ReportErrorButtonTouchListener(POIReportErrorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.requestFocus();
        }
        // Returning false lets the field still handle the touch itself, so its cursor and
        // selection work as usual.
        return false;
    }
}
