/*
 * Refresh button: logs FBBG, redraws the map view, then updates the Sphinx zoom state.
 */
package com.mirora;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {

    final Sphinx sphinx;

    RefreshClickListener(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void onClick(View view) {
        sphinx.statistics.logFields("FBBG");
        sphinx.mapView.refresh();
        sphinx.updateZoomState();
    }
}
