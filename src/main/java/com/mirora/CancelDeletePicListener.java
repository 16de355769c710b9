/*
 * Dialog button handler whose only action is dismissing the dialog it was clicked in; picUri and
 * picFrame keep their current state.
 */
package com.mirora;

import android.content.DialogInterface;

/**
 * "Cancel" in WeiboSend's delete-picture dialog: closes it and keeps the picture.
 */
final class CancelDeletePicListener implements DialogInterface.OnClickListener {
    final WeiboSend activity;

    CancelDeletePicListener(WeiboSend activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
