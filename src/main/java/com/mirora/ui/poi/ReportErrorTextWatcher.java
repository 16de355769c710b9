/*
 * Ties every edit of the error form's fields to the activity's check of whether the report can be
 * submitted.
 */
package com.mirora.ui.poi;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the error form's text fields: every change re-checks whether the report can be sent.
 */
final class ReportErrorTextWatcher implements TextWatcher {

    final POIReportErrorActivity activity;

    ReportErrorTextWatcher(POIReportErrorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Called after the edit is applied to the text, so updateSubmitState sees the field's new
        // content. The two earlier callbacks stay empty.
        activity.updateSubmitState();
    }
}
