/*
 * Retries sending the comment of EditCommentActivity by calling submitComment again on any dialog
 * button, since which is not checked.
 */
package com.mirora.ui.poi;

import android.content.DialogInterface;

final class RetryDialogListener implements DialogInterface.OnClickListener {
    final EditCommentActivity activity;

    RetryDialogListener(EditCommentActivity editCommentActivity) {
        this.activity = editCommentActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.submitComment();
    }
}
