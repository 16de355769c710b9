package com.mirora.ui.hotel;

import android.content.DialogInterface;

/**
 * Acts only on the positive button; any other button leaves the booking data as it is.
 */
final class ConfirmClearListener implements DialogInterface.OnClickListener {

    final HotelBookingFragment owner;
    
    ConfirmClearListener(HotelBookingFragment hotelBookingFragment) {
        owner = hotelBookingFragment;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            owner.dataHub.getCurrentData().clear();
            owner.dataHub.getCurrentData().reset();
            // Cached data is cleared only while view 27 is in the stack; the current data is
            // always cleared.
            if (owner.activity.isViewInStack(27)) {
                owner.dataHub.getCachedData().clear();
            }
            owner.activity.showView(0);
        }
    }
}
