/*
 * Dismiss handler for the destination chooser dialog; it only records a fixed log key through the
 * owning panel's cache.
 */
package com.mirora.ui.poi;

import android.content.DialogInterface;

final class PoiDismissListener implements DialogInterface.OnDismissListener {
    
    final PoiSearchFragment owner;

    PoiDismissListener(PoiSearchFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onDismiss(DialogInterface dialog) {
        owner.cache.logFields("BFZE");
    }
}
