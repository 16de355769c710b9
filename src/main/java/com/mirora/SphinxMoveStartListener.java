/*
 * Map touch callback that clears locationModeChanged on every call, ending the period in which
 * SphinxMapPopupListener ignores clicks. SphinxMoveEndListener sets the flag again when the
 * location mode is 3.
 */
package com.mirora;

import com.a.a.render.Overlay2;
import com.mirora.android.location.Position;
import com.mirora.map.MapTouchCallback;
import com.mirora.ui.DiscoverCardPager;

final class SphinxMoveStartListener implements MapTouchCallback {

    final Sphinx activity;
    
    SphinxMoveStartListener(Sphinx sphinx) {
        activity = sphinx;
    }

    @Override
    public final void onTouch(Position mapCenterPosition) {
        // Cleared before the mode checks, so this happens in click-select and measure modes too.
        activity.locationModeChanged = false;
        
        if (activity.mapMode.equals(MapMode.CLICK_SELECT_POINT)) {
        } else if (activity.mapMode.equals(MapMode.MEASURE_DISTANCE)) {
        } else {
            
            DiscoverCardPager panel = activity.fragmentCache.getSettingsPage();
            if (panel == activity.currentPage) {
                String cardId = panel.getCardList().getName();
                if (Overlay2.ROUTE_OVERLAY.equals(cardId) ||
                    Overlay2.LINE_OVERLAY.equals(cardId) ||
                    Overlay2.TRANSFER_OVERLAY.equals(cardId)) {
                    return;
                }
            }
        }
    }


}
