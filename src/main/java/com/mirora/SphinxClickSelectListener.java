/*
 * Map touch callback for the Sphinx activity. In measure-distance mode it adds the touched map
 * center as a measuring point on the route page, which getRoutePage builds as panel 46 on first
 * use. In other modes it checks whether the settings page is showing a route, line or transfer
 * card list and, if so, returns early.
 */
package com.mirora;

import com.a.a.render.Overlay2;
import com.mirora.android.location.Position;
import com.mirora.map.MapTouchCallback;
import com.mirora.ui.DiscoverCardPager;

final class SphinxClickSelectListener implements MapTouchCallback {

    final Sphinx activity;
    
    SphinxClickSelectListener(Sphinx sphinx) {
        activity = sphinx;
    }

    @Override
    public final void onTouch(Position mapCenterPosition) {
        if (activity.mapMode.equals(MapMode.CLICK_SELECT_POINT)) {
        } else if (activity.mapMode.equals(MapMode.MEASURE_DISTANCE)) {
            activity.fragmentCache.getRoutePage().addMeasurePoint(mapCenterPosition);
        } else {
            DiscoverCardPager panel = activity.fragmentCache.getSettingsPage();
            // This is an identity check, so the early return applies only when the cached settings
            // page is the panel currently on screen.
            if (panel == activity.currentPage) {
                String cardId = panel.getCardList().getName();
                if (Overlay2.ROUTE_OVERLAY.equals(cardId) ||
                    Overlay2.LINE_OVERLAY.equals(cardId) ||
                    Overlay2.TRANSFER_OVERLAY.equals(cardId)) {
                    return;
                }
            }
            if (!activity.hasOverlay(Overlay2.FALLING_OVERLAY) && 
                !activity.hasOverlay(Overlay2.POPUP_OVERLAY) &&
                !activity.hasFocusedOverlay(Overlay2.FALLING_OVERLAY) &&
                activity.hasFocusedOverlay(Overlay2.POPUP_OVERLAY)) {
            }
        }
    }

}
