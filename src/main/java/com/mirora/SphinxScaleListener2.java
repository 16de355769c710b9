/*
 * Hides the Sphinx scale view when the reported zoom level is within SCALE_LEVEL_THRESHOLD of
 * zero, and otherwise redraws it for the level stored in the map state.
 */
package com.mirora;

import com.mirora.map.ZoomLevelListener;

/**
 * 
 * 地图级别变化的监听器
 *
 */
final class SphinxScaleListener2 implements ZoomLevelListener {

    final Sphinx sphinx;
    
    SphinxScaleListener2(Sphinx sphinx) {
        this.sphinx = sphinx;
    }
    
    @Override
    public void onZoomLevelChanged(final float scaleLevel) {
        if(Math.abs(scaleLevel) < Sphinx.SCALE_LEVEL_THRESHOLD){
            sphinx.hideScaleView();
        }else {
            sphinx.updateScaleView(sphinx.mapState.level);
        }
    }
}
