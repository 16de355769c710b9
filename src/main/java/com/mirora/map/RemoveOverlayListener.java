/*
 * Click handler for route and line items. Outside distance-measuring mode, and unless the current
 * panel's tag is "BT" or "BU", it focuses the tapped item in its own overlay and in the view's
 * current overlay. It then calls refreshSelection to pan there, show the info window and redraw
 * any traffic highlight.
 */
package com.mirora.map;

import com.maplib.engine.event.EventSource;
import com.a.a.render.OverlayItem;
import com.maplib.engine.event.ItemSelectedListener;
import com.mirora.MapMode;
import com.mirora.Sphinx;
import com.mirora.ui.BasePanel;

final class RemoveOverlayListener implements ItemSelectedListener {
    final Sphinx sphinx;
    final MapView view;

    RemoveOverlayListener(Sphinx sphinx, MapView view) {
        this.sphinx = sphinx;
        this.view = view;
    }

    @Override
    public final void onItemSelected(EventSource data) {
        if (sphinx.getMapMode().equals(MapMode.MEASURE_DISTANCE)) {
            return;
        }
        
        BasePanel panel = (BasePanel) sphinx.fragmentCache.getFragment(sphinx.getCurrentViewId());
        String tag = (panel != null) ? panel.tag : null;
        if (!("BT".equals(tag) || "BU".equals(tag))) {
            OverlayItem item = (OverlayItem)data;
            item.getOverlay().setFocusedItem(item);
            Sphinx s = sphinx;
            MapView v = view;
            v.getCurrentOverlay().setFocusedItem(item);

            MapOverlayHelper.refreshSelection(s, true);
        }
    }
}
