package com.mirora.ui.poi;

import android.widget.PopupWindow;

/**
 * Records the detail tag plus a fixed suffix on every popup dismissal.
 */
final class PopupDismissListener implements PopupWindow.OnDismissListener {
    final HotelPanel panel;

    PopupDismissListener(HotelPanel hotelpanel) {
        panel = hotelpanel;
    }

    @Override
    public final void onDismiss() {
        panel.detail.cache.record(panel.detail.tag + "YCZE");
    }
}
