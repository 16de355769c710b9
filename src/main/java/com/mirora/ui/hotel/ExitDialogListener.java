/*
 * Handles the buttons of the leave-confirmation dialog that HotelPanel.confirmLeave opens. It
 * reacts only to the negative button.
 */
package com.mirora.ui.hotel;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
    final HotelPanel owner;
    final String action;

    ExitDialogListener(HotelPanel panel, String action1) {
        this.owner = panel;
        this.action = action1;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // -2 is DialogInterface.BUTTON_NEGATIVE. For that button it logs the leave code and hides
        // the panel while holding the activity's uiLock.
        if (which == -2) {
            synchronized (this.owner.activity.uiLock) {
                this.owner.cache.logFields(owner.tag + "ZA");
                this.owner.hide();
            }
        }
    }
}
