/*
 * Dialog button handler whose only action is dismissing the dialog it was clicked in; WeiboSend's
 * textEdit content is left exactly as it was.
 */
package com.mirora;

import android.content.DialogInterface;

/**
 * "Cancel" in WeiboSend's delete-all-text dialog: closes it and keeps the text.
 */
final class CancelClearTextListener implements DialogInterface.OnClickListener {
    final WeiboSend activity;

    CancelClearTextListener(WeiboSend activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
