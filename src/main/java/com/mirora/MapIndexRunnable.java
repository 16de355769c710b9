/*
 * Runs on the UI thread for MapIndexListener, setting the captured index on the Sphinx map view.
 */
package com.mirora;

final class MapIndexRunnable implements Runnable {

    final MapIndexListener parent;

    final int index;

    MapIndexRunnable(MapIndexListener parent, int index) {
        this.parent = parent;
        this.index = index;
    }

    @Override
    public final void run() {
        parent.sphinx.mapView.setIndex(index);
    }
}
