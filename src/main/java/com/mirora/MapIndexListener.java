/*
 * Receives map index changes and reposts each one to the Sphinx UI thread, where MapIndexRunnable
 * applies it to the map view.
 */
package com.mirora;

import com.mirora.map.IndexChangeListener;

final class MapIndexListener implements IndexChangeListener {

    final Sphinx sphinx;

    MapIndexListener(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void onIndexChanged(int i) {
        sphinx.runOnUiThread(new MapIndexRunnable(this, i));
    }
}
