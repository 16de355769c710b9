package com.mirora.ui.hotel;

import android.content.DialogInterface;

/**
 * Acts only on the positive button; any other button leaves the booking data as it is.
 */
final class ConfirmClearListener implements DialogInterface.OnClickListener {

    final HotelPanel owner;
    
    ConfirmClearListener(HotelPanel hotelPanel) {
        owner = hotelPanel;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            owner.dataHub.getHotelPanel().clear();
            owner.dataHub.getHotelPanel().reset();
            // Cached data is cleared only while view 27 is in the stack; the current data is
            // always cleared.
            if (owner.activity.uiStackContains(27)) {
                owner.dataHub.getHotelOrderPage().clear();
            }
            owner.activity.showView(0);
        }
    }
}
