/*
 * Reuses the shared keyboard-hiding touch behaviour for the error report form and adds nothing
 * beyond passing the activity up.
 */
package com.mirora.ui.poi;

import com.mirora.ui.HideSoftInputTouchListener;

/**
 * Touch on the error form's background: the keyboard closes when the finger goes down. The touch
 * is not consumed.
 */
final class ReportErrorTouchListener extends HideSoftInputTouchListener {

    ReportErrorTouchListener(POIReportErrorActivity activity) {
        super(activity);
    }
}
