/*
 * Map zoom callback that notifies the activity, logs a statistics field, applies the zoom delta to
 * the map, refreshes the panel when panel 4 is current, and in click-select mode re-shows the
 * select point when the card list has exactly one item.
 */
package com.mirora;

import com.a.a.render.Overlay2;
import com.mirora.map.MapOverlayHelper;
import com.mirora.map.MapZoomCallback;

final class SphinxZoomChangeListener implements MapZoomCallback {

    final Sphinx activity;
    
    SphinxZoomChangeListener(Sphinx sphinx) {
        activity = sphinx;
    }

    @Override
    public final void onZoom(float deltaZoomLevel) {
        activity.onMapZoomed();
        activity.statistics.logFields("FBBM");
        activity.mapView.zoomBy(deltaZoomLevel);
        
        if (activity.getCurrentViewId() == 4) {
            activity.updatePanel();
        }
        if (activity.mapMode.equals(MapMode.CLICK_SELECT_POINT)) {
            Overlay2 cardList = activity.fragmentCache.getSettingsPage().getCardList();
            if (cardList != null && cardList.size() == 1) {
                MapOverlayHelper.showSelectPoint(activity, cardList.getItem(0).getMessage());
            }
        }
    }
}
