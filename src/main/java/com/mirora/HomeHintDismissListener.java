/*
 * When its dialog is dismissed, asks Sphinx to show the hint stored under PREFS_HINT_HOME, using
 * the toast_hint layout.
 */
package com.mirora;

import android.content.DialogInterface;

final class HomeHintDismissListener implements DialogInterface.OnDismissListener {

    final Sphinx sphinx;

    HomeHintDismissListener(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        sphinx.showHint("PREFS_HINT_HOME", R.layout.toast_hint);
    }
}
