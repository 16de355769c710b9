/*
 * On touch down in the suggestion list, hides the soft keyboard and moves focus to the pager; it
 * returns false so the list still scrolls and receives item clicks.
 */
package com.mirora.ui.hotel;

import android.view.MotionEvent;
import android.view.View;

final class ResultTouchListener implements View.OnTouchListener {
    
    final HotelSearchFragment owner;
    
    ResultTouchListener(HotelSearchFragment hotelSearchFragment) {
        owner = hotelSearchFragment;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            owner.activity.hideSoftInput();
            owner.pager.requestFocus();
        }
        return false;
    }
}
