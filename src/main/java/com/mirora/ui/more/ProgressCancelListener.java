/*
 * Closes the map download activity whenever its loading dialog is cancelled, for example by the
 * back key or a touch outside it, since the screen cannot go on without the city list.
 */
package com.mirora.ui.more;

import android.content.DialogInterface;

/**
 * Cancel of the "loading city list" progress dialog: without the list the download screen has
 * nothing to show, so it is closed.
 */
final class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final MapDownloadActivity activity;

    ProgressCancelListener(MapDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
