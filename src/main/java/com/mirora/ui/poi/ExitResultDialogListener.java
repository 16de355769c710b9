/*
 * Closes EditCommentActivity when the positive dialog button is pressed, returning an intent that
 * flags the POI detail for a refresh.
 */
package com.mirora.ui.poi;

import android.content.DialogInterface;
import android.content.Intent;

final class ExitResultDialogListener implements DialogInterface.OnClickListener {
    final EditCommentActivity activity;

    ExitResultDialogListener(EditCommentActivity editCommentActivity) {
        this.activity = editCommentActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE; any other button leaves the activity open.
        if (which == -1) {
            Intent refreshIntent = new Intent();
            refreshIntent.putExtra("refresh_poi_detail", true);
            this.activity.setResult(0, refreshIntent);
            this.activity.finish();
        }
    }
}
