/*
 * Touch handler that returns true for each event, so the view it is set on consumes every touch
 * and skips its own onTouchEvent.
 */
package com.mirora.ui.hotel;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
    
    final YearMonthPicker owner;
    
    ConsumeTouchListener(YearMonthPicker yearMonthPicker) {
        owner = yearMonthPicker;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
