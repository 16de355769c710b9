/*
 * Dialog button handler that empties WeiboSend.picUri, the value SendThread later passes to
 * publish, and collapses picFrame with View.GONE so the frame no longer takes layout space.
 */
package com.mirora;

import android.content.DialogInterface;
import android.view.View;

/**
 * "Yes" in WeiboSend's delete-picture dialog: the post loses its picture and the picture frame is
 * hidden.
 */
final class DeletePicListener implements DialogInterface.OnClickListener {
    final WeiboSend activity;

    DeletePicListener(WeiboSend activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.picUri = "";
        activity.picFrame.setVisibility(View.GONE);
    }
}
