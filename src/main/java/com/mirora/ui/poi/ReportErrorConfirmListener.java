/*
 * Handles the answer to the discard dialog of the error report form and acts only on its positive
 * button.
 */
package com.mirora.ui.poi;

import android.content.DialogInterface;

/**
 * Confirm button of the "drop this error report?" dialog: the form is left without sending, the
 * keyboard closed and the first screen shown again. Other buttons keep the form.
 */
final class ReportErrorConfirmListener implements DialogInterface.OnClickListener {

    final POIReportErrorActivity activity;

    ReportErrorConfirmListener(POIReportErrorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only the positive button acts. The keyboard is closed before resetToInitial brings back
        // the first screen.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.hideSoftInput();
            activity.resetToInitial();
        }
    }
}
