/*
 * Click handler that, unless Sphinx is measuring distance, focuses the tapped overlay item within
 * its own overlay and passes it to MapNavigator.showItemInfo.
 */
package com.mirora.map;

import com.maplib.engine.event.EventSource;
import com.a.a.render.OverlayItem;
import com.maplib.engine.event.ItemSelectedListener;
import com.mirora.MapMode;
import com.mirora.Sphinx;

final class BubbleListener implements ItemSelectedListener {
    final Sphinx sphinx;
    final MapView view;

    BubbleListener(Sphinx sphinx, MapView view) {
        this.sphinx = sphinx;
        this.view = view;
    }

    @Override
    public final void onItemSelected(EventSource data) {
        if (sphinx.getMapMode().equals(MapMode.MEASURE_DISTANCE)) {
            return;
        }
        
        // The event source is cast unchecked, so only OverlayItems may register this listener.
        OverlayItem item = (OverlayItem)data;
        item.getOverlay().setFocusedItem(item);
        MapNavigator.showItemInfo(sphinx, item, view);
    }
}
