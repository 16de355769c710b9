/*
 * After the map is ready, restores the state Sphinx kept pending, if there is one.
 */
package com.mirora;

final class MapReadyRunnable implements Runnable {

    final MapReadyCallback parent;

    MapReadyRunnable(MapReadyCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        if (parent.sphinx.pendingState != null) {
            parent.sphinx.restoreState(parent.sphinx.pendingState);
            // Clearing afterwards means a later map-ready call finds nothing and does not restore
            // the same state again.
            parent.sphinx.clearPendingState();
        }
    }

}
