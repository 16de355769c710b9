/*
 * Logs which contact field of HotelPanel the user touched, once each time the finger is lifted.
 */
package com.mirora.ui.hotel;

import android.view.MotionEvent;
import android.view.View;

import com.mirora.R;

final class FieldTouchListener implements View.OnTouchListener {
    final HotelPanel owner;

    FieldTouchListener(HotelPanel panel) {
        this.owner = panel;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // 1 is MotionEvent.ACTION_UP, so each tap logs once, not once per move event.
        if (event.getAction() == 1) {
            switch (view.getId()) {
                case R.id.book_name_edit: {
                    this.owner.cache.logFields(owner.tag + "BD");
                    break;
                }
                case R.id.mobile_edit: {
                    this.owner.cache.logFields(owner.tag + "BE");
                    break;
                }
            }
        }
        // Returning false lets the EditText still handle the touch, so it still gets focus and
        // places the cursor.
        return false;
    }
}
