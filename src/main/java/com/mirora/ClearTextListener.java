/*
 * Dialog button handler that replaces WeiboSend's textEdit content with an empty string; it does
 * not check which button was pressed.
 */
package com.mirora;

import android.content.DialogInterface;

/**
 * "Yes" in WeiboSend's delete-all-text dialog: empties the text field.
 */
final class ClearTextListener implements DialogInterface.OnClickListener {
    final WeiboSend activity;

    ClearTextListener(WeiboSend activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.textEdit.setText("");
    }
}
