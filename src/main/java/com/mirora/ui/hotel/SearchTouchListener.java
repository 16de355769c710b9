/*
 * On touch down in the search field, logs the tap, refreshes suggestions for the current city and
 * shows page 1; it returns false so the field still handles the touch itself.
 */
package com.mirora.ui.hotel;

import android.view.MotionEvent;
import android.view.View;

final class SearchTouchListener implements View.OnTouchListener {
    
    final HotelSearchFragment owner;
    
    SearchTouchListener(HotelSearchFragment hotelSearchFragment) {
        owner = hotelSearchFragment;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            owner.cache.logFields(owner.tag + "BA");
            owner.suggestHelper.refresh(owner.cityInfo.getId());
            owner.pager.setCurrentItem(1);
        }
        return false;
    }
}
