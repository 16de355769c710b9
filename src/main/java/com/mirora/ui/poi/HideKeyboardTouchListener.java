/*
 * Touch handler for the search edit that shows the soft keyboard on each press-down and returns
 * false, so the edit still gets the touch for focus and cursor.
 */
package com.mirora.ui.poi;

import android.view.MotionEvent;
import android.view.View;

final class HideKeyboardTouchListener implements View.OnTouchListener {
    
    final PoiSearchFragment owner;

    HideKeyboardTouchListener(PoiSearchFragment owner) {
        this.owner = owner;
    }
    
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            owner.activity.showSoftInput(owner.searchEdit.getEditText());
        }
        return false;
    };
};
