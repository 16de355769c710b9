/*
 * Rebuilds the hotel panel's room list from the current place's gallery rooms and picks a display
 * mode for it. All rooms are copied into hotelRooms, and at most six go into visibleRooms for the
 * adapter before row backgrounds are updated. A vendor remark, when present, becomes the phone
 * row's tag that VendorClickListener dials.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.widget.LinearLayout;

import com.mirora.model.HotelVendor;

final class HotelVendorSection extends SectionPanel {
    final HotelPanel panel;

    HotelVendorSection(HotelPanel hotelpanel, LinearLayout mSection, View mHeader) {
        super(mSection, mHeader);
        panel = hotelpanel;
    }

    @Override
    public final void refresh() {
        int i;
        show();
        panel.resetRows();
        // With the room section hidden, no current place or no room list, mode 1 is shown and the
        // adapter is emptied.
        if (!panel.roomSection.visible || panel.currentPoi == null || panel.currentPoi.getGallery().getRooms() == null) {
        	panel.showMode(1);
            panel.productAdapter.setItems(null);
            return;
        }
        panel.hotelRooms.clear();
        panel.visibleRooms.clear();
        panel.hotelRooms.addAll(panel.currentPoi.getGallery().getRooms());
        if (panel.hotelRooms != null) {
            i = panel.hotelRooms.size();
        } else {
            i = 0;
        }
        // Zero rooms select mode 2. More than six, for example nine, put rooms 0 to 5 in view and
        // select mode 4. One to six select mode 3 with all of them shown.
        if (i == 0) {
        	panel.showMode(2);
        } else if (i > 6) {
            // show at most six rooms until the list is expanded
            for (int j = 0; j < 6; j++) {
                panel.visibleRooms.add(panel.hotelRooms.get(j));
            }
            panel.showMode(4);
        } else {
            panel.visibleRooms.addAll(panel.hotelRooms);
            panel.showMode(3);
        }
        panel.productAdapter.setItems(panel.visibleRooms);
        HotelPanel.updateRowBackgrounds(panel, panel.productAdapter, panel.visibleRooms);
        HotelVendor vendor = HotelVendor.getVendor(1999L, panel.activity);
        if (vendor != null && vendor.getRemark() != null) {
            panel.phoneView.setTag(vendor.getRemark());
            panel.hotelRow.setVisibility(0);
        } else {
            panel.hotelRow.setVisibility(8);
        }
    }
}
