/*
 * Logs the page tag plus a fixed suffix through the page's cache each time the filter popup of
 * HotelSearchPage closes.
 */
package com.mirora.ui.hotel;

import android.widget.PopupWindow;

final class FilterDismissListener implements PopupWindow.OnDismissListener {
    
    final HotelSearchPage page;
    
    FilterDismissListener(HotelSearchPage hotelSearchPage) {
        this.page = hotelSearchPage;
    }

    @Override
    public void onDismiss() {
        page.cache.logFields(page.tag + "ZCZE");
        
    }
};
