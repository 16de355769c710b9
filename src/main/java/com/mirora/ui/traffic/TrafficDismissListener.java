/*
 * Logs the fixed code "BFZE" each time the dialog it is attached to closes, whatever closed it.
 */
package com.mirora.ui.traffic;

import android.content.DialogInterface;

final class TrafficDismissListener implements DialogInterface.OnDismissListener {
    final TrafficQueryFragment owner;

    TrafficDismissListener(TrafficQueryFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialoginterface) {
        owner.cache.logFields("BFZE");
    }
}
