/*
 * Reset button: logs FBBH, resets the map view, then updates the zoom state to match.
 */
package com.mirora;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {

    final Sphinx sphinx;

    ResetClickListener(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void onClick(View view) {
        sphinx.statistics.logFields("FBBH");
        sphinx.mapView.reset();
        sphinx.updateZoomState();
    }
}
