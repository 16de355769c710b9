/*
 * Logs the page tag plus a fixed suffix through the page's cache each time the date popup of
 * HotelSearchPage closes.
 */
package com.mirora.ui.hotel;

import android.widget.PopupWindow;

final class DateDismissListener implements PopupWindow.OnDismissListener {
    
    final HotelSearchPage page;
    
    DateDismissListener(HotelSearchPage hotelSearchPage) {
        this.page =  hotelSearchPage;
    }

    @Override
    public void onDismiss() {
        page.cache.logFields(page.tag + "YCZE");
    }
};
