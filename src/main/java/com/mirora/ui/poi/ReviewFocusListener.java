/*
 * Logs a statistics code each time one of three comment input fields of EditCommentActivity gains
 * focus, with the suffix chosen by the field's id.
 */
package com.mirora.ui.poi;

import android.view.View;

import com.mirora.R;

final class ReviewFocusListener implements View.OnFocusChangeListener {
    final EditCommentActivity activity;

    ReviewFocusListener(EditCommentActivity editCommentActivity) {
        this.activity = editCommentActivity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Losing focus logs nothing, and ids outside the three cases fall to the default and
        // return without logging.
        if (hasFocus) {
            switch (v.getId()) {
                case R.id.tag_edit:
                    this.activity.statistics.logFields(this.activity.pageCode + "BB");
                    return;
                case 2131100314:
                    this.activity.statistics.logFields(this.activity.pageCode + "BH");
                    return;
                case R.id.text:
                    this.activity.statistics.logFields(this.activity.pageCode + "BC");
                    return;
                default:
                    return;
            }
        }
    }
}
