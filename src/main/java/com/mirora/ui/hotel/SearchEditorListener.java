/*
 * Starts a search from the keyboard: the IME search action or an Enter key event hides the
 * keyboard, calls doSearch and returns true to mark the action handled. Other actions return false
 * for default handling.
 */
package com.mirora.ui.hotel;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorListener implements TextView.OnEditorActionListener {
    
    final HotelSearchFragment owner;
    
    SearchEditorListener(HotelSearchFragment hotelSearchFragment) {
        owner = hotelSearchFragment;
    }

    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            owner.activity.hideSoftInput();
            owner.doSearch();
            return true;
        }
        return false;
    }
}
