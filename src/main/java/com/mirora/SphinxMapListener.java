/*
 * Refreshes the Sphinx map info when a map change is larger than a tiny threshold, and redraws the
 * scale view for the current map level on every change.
 */
package com.mirora;

import com.mirora.map.MapChangeListener;
import com.mirora.map.MapView;

/**
 * 
 * 地图变化的监听器
 *
 */
final class SphinxMapListener implements MapChangeListener {

    final Sphinx sphinx;
    
    SphinxMapListener(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public void onMapChanged(MapView mapView, float delta) {
        // 忽略极小的变化
        if (Math.abs(delta) > 0.0001) {
            sphinx.updateMapInfo(mapView.getMapInfo());
        }
        sphinx.updateScaleView(sphinx.mapState.level);
    }
}
