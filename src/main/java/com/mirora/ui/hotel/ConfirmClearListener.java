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
            owner.dataHub.getHotelPanel().hide();
            owner.activity.dismissView(owner.dataHub.getHotelPanel().getId());
            // The booking panel always closes; the card panel's security code is cleared only while
            // view 27 is in the stack.
            if (owner.activity.uiStackContains(27)) {
                owner.dataHub.getHotelOrderPage().clearSecurityCodeField();
            }
            owner.activity.showView(0);
        }
    }
}
