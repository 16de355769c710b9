/*
 * Holds a HotelPanel and, when the popup it is set on closes, passes panel.detail.tag joined to a
 * constant to panel.detail.cache.logFields.
 */
package com.mirora.ui.poi;

import android.widget.PopupWindow;

/**
 * Records the detail tag plus a fixed suffix on every popup dismissal.
 */
final class DatePopupDismissListener implements PopupWindow.OnDismissListener {
    final HotelPanel panel;

    DatePopupDismissListener(HotelPanel hotelpanel) {
        panel = hotelpanel;
    }

    @Override
    public final void onDismiss() {
        panel.detail.cache.logFields(panel.detail.tag + "YCZE");
    }
}
