/*
 * Stops the send-code countdown whichever button closed the dialog. For the positive button only,
 * it then selects the register phone number and focuses it.
 */
package com.mirora.ui.user;

import android.content.DialogInterface;

import com.mirora.R;

/**
 * Any button of the "bad input" dialog (code 400 on send-code or register): the countdown is
 * stopped so a code can be asked for again, and the phone number is selected for retyping.
 */
final class RegisterInvalidListener implements DialogInterface.OnClickListener {
    final UserLoginRegistActivity activity;

    RegisterInvalidListener(UserLoginRegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // This runs before the button check, so a negative or neutral button also restores the
        // send_code label and lets a new code be requested.
        activity.sendCodeButton.finishCountDown(activity.getString(R.string.send_code));
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The number is selected before focusField is called, and focusField keeps an existing
            // selection instead of moving the cursor to the end.
            activity.registerPhone.selectAll();
            activity.registerPhone.requestFocus();
            activity.focusField(activity.registerPhone);
        }
    }
}
