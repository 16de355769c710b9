/*
 * Touch handler that returns false for every event, leaving each touch to the view's own
 * onTouchEvent.
 */
package com.mirora.ui.hotel;

import android.view.MotionEvent;
import android.view.View;

final class PassTouchListener implements View.OnTouchListener {
    
    final YearMonthPicker owner;
    
    PassTouchListener(YearMonthPicker yearMonthPicker) {
        owner = yearMonthPicker;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
