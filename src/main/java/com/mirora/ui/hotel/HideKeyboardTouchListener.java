/*
 * Hides the soft keyboard when a touch starts on the panel's container layout.
 */
package com.mirora.ui.hotel;

import android.view.MotionEvent;
import android.view.View;

final class HideKeyboardTouchListener implements View.OnTouchListener {
    final HotelPanel owner;

    HideKeyboardTouchListener(HotelPanel panel) {
        this.owner = panel;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // 0 is MotionEvent.ACTION_DOWN.
        if (event.getAction() == 0) {
            this.owner.activity.hideSoftInput();
        }
        // Returns true so that the container consumes the whole gesture.
        return true;
    }
}
