package com.mirora;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the current panel and the map when the broadcast arrives.
 */
final class SphinxStateReceiver extends BroadcastReceiver {
    final Sphinx sphinx;

    SphinxStateReceiver(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        // The intent's contents are ignored. Any delivered broadcast refreshes whatever panel is
        // current at that moment.
        this.sphinx.refreshViews();
    }
}
