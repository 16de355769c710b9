/*
 * Confirm-dialog listener for UrlClickableSpan2 that opens the span's url with an ACTION_VIEW
 * intent.
 */
package com.mirora.ui.poi;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class UrlDialogListener implements android.content.DialogInterface.OnClickListener {

    final UrlClickableSpan2 span;

    UrlDialogListener(UrlClickableSpan2 urlclickablespan2) {
        span = urlclickablespan2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(which) {
        // -1 is DialogInterface.BUTTON_POSITIVE; every other button does nothing.
        case -1: 
            Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse(span.url));
            span.adapter.activity.activityContext.startActivityForResult(webIntent, -1);
            break;

        default:
            break;
        }
    }
}
