/*
 * Dismiss listener whose only effect is logging the statistics event ZBZE when its dialog closes.
 */
package com.mirora;

import android.content.DialogInterface;

final class LogDismissListener implements DialogInterface.OnDismissListener {

    final Sphinx sphinx;

    LogDismissListener(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void onDismiss(DialogInterface dialoginterface)
    {
        sphinx.statistics.logFields("ZBZE");
    }
}
