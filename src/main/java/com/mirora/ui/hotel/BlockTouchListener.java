/*
 * Touch handler that returns true for every event, marking each touch as handled so the view's own
 * onTouchEvent is skipped.
 */
package com.mirora.ui.hotel;

import android.view.MotionEvent;
import android.view.View;

final class BlockTouchListener implements View.OnTouchListener {

    final YearMonthPicker owner;
    
    BlockTouchListener(YearMonthPicker yearMonthPicker) {
        owner = yearMonthPicker;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
