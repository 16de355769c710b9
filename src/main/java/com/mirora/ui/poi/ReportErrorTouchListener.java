package com.mirora.ui.poi;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch on the error form's background: the keyboard closes when the finger goes down. The touch
 * is not consumed.
 */
final class ReportErrorTouchListener implements View.OnTouchListener {

    final POIReportErrorActivity activity;

    ReportErrorTouchListener(POIReportErrorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.hideSoftInput();
        }
        return false;
    }
}
