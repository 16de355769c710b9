/*
 * Dialog callback that ends SatisfyRateActivity only for the positive button.
 */
package com.mirora.ui.more;

import android.content.DialogInterface;

/**
 * Confirm button of the "leave without submitting?" dialog of the satisfaction rating screen:
 * closes the screen and drops the ratings. Other buttons keep the screen open.
 */
final class ConfirmExitListener implements DialogInterface.OnClickListener {

    final SatisfyRateActivity activity;

    ConfirmExitListener(SatisfyRateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any other button value falls through with no effect here, so the rating screen and its
        // entries stay.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.finish();
        }
    }
}
