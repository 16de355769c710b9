/*
 * Turns a plain map click into a popup marker: it clears the falling and popup overlays, switches
 * the map to normal mode, and shows a Poi2 at the clicked point, named by msg. Clicks are ignored
 * while locationModeChanged is set (SphinxMoveEndListener sets it and SphinxMoveStartListener
 * clears it) and in click-select mode. In measure mode the map center is added as a measuring
 * point instead.
 */
package com.mirora;

import com.a.a.render.Overlay2;
import com.mirora.android.location.Position;
import com.mirora.map.MapClickCallback;
import com.mirora.map.MapOverlayHelper;
import com.mirora.model.Poi2;
import com.mirora.ui.DiscoverCardPager;

final class SphinxMapPopupListener implements MapClickCallback {

    final Sphinx activity;
    
    SphinxMapPopupListener(Sphinx sphinx) {
        activity = sphinx;
    }

    @Override
    public final void onMapClick(Position latLng, String msg, Position mapCenterPosition) {
        if (activity.locationModeChanged) {
        } else if (activity.mapMode.equals(MapMode.CLICK_SELECT_POINT)) {
        } else if (activity.mapMode.equals(MapMode.MEASURE_DISTANCE)) {
            activity.fragmentCache.getRoutePage().addMeasurePoint(mapCenterPosition);
        } else {
            // The overlays are removed before the route-card check, so even a click that is then
            // ignored for a route, line or transfer card list still clears any falling or popup
            // marker.
            activity.mapView.deleteOverlay(Overlay2.FALLING_OVERLAY);
            activity.mapView.deleteOverlay(Overlay2.POPUP_OVERLAY);
            DiscoverCardPager panel = activity.fragmentCache.getSettingsPage();
            if (panel == activity.currentPage) {
                String cardId = panel.getCardList().getName();
                if (Overlay2.ROUTE_OVERLAY.equals(cardId) ||
                    Overlay2.LINE_OVERLAY.equals(cardId) ||
                    Overlay2.TRANSFER_OVERLAY.equals(cardId)) {
                    return;
                }
            }
            activity.setMapMode(MapMode.NORMAL);
            Poi2 poi = new Poi2();
            poi.setPosition(latLng);
            poi.setName(msg);
            poi.setType(1);
            poi.setSourceType(16);
            MapOverlayHelper.showNamedItem(Overlay2.POPUP_OVERLAY, activity, poi, "POPUP_ITEM");
        }
    }
}
