/*
 * Moves focus to the comment field of EditCommentActivity when any button of its dialog is
 * pressed, since the which value is ignored.
 */
package com.mirora.ui.poi;

import android.content.DialogInterface;

final class RequestFocusDialogListener implements DialogInterface.OnClickListener {
    final EditCommentActivity activity;

    RequestFocusDialogListener(EditCommentActivity editCommentActivity) {
        this.activity = editCommentActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.commentEdit.requestFocus();
    }
}
