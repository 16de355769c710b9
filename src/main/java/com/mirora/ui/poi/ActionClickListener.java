/*
 * Logs an action code through the detail cache, then opens the hotel panel's date popup anchored
 * to the detail header view.
 */
package com.mirora.ui.poi;

import android.view.View;

final class ActionClickListener implements android.view.View.OnClickListener {
    final HotelPanel panel;

    ActionClickListener(HotelPanel hotelpanel) {
        panel = hotelpanel;
    }

    @Override
    public final void onClick(View view) {
        panel.detail.cache.logFields("ADBT");
        HotelPanel.showDatePopup(panel, panel.detail.headerView);
    }
}
