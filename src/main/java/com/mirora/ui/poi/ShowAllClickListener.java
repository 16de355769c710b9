/*
 * Expands the hotel room list from at most six rooms to every room in hotelRooms, hides the tip
 * layout and recomputes row backgrounds after logging the tap.
 */
package com.mirora.ui.poi;

import android.view.View;

final class ShowAllClickListener implements android.view.View.OnClickListener {
    final HotelPanel panel;

    ShowAllClickListener(HotelPanel hotelpanel) {
        panel = hotelpanel;
    }

    @Override
    public final void onClick(View view) {
        panel.detail.cache.logFields("ADBW");
        panel.productAdapter.setItems(panel.hotelRooms);
        panel.tipLayout.setVisibility(8);
        HotelPanel.updateRowBackgrounds(panel, panel.productAdapter, panel.hotelRooms);
    }
}
