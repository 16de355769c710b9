package com.mirora.map;

import com.mapkit.engine.event.EventSource;
import com.a.a.render.OverlayItem;
import com.mapkit.engine.render.OverlayListener;
import com.mirora.MapMode;
import com.mirora.Sphinx;
import com.mirora.ui.BasePanel;

/**
 * Click handler for route markers. It does nothing in measure-distance mode or when the current
 * panel's tag is "BT" or "BU". Otherwise it focuses the item and refreshes the selection.
 */
final class RemoveOverlayListener implements OverlayListener {
    final Sphinx sphinx;
    final MapView view;

    RemoveOverlayListener(Sphinx sphinx, MapView view) {
        this.sphinx = sphinx;
        this.view = view;
    }

    @Override
    public final void onEvent(EventSource data) {
        if (sphinx.getMapMode().equals(MapMode.MEASURE_DISTANCE)) {
            return;
        }
        
        BasePanel panel = (BasePanel) sphinx.uiStack.getPanel(sphinx.getCurrentPanelId());
        // With no current panel the tag is null, so the click is handled.
        String tag = (panel != null) ? panel.tag : null;
        if (!("BT".equals(tag) || "BU".equals(tag))) {
            OverlayItem item = (OverlayItem)data;
            item.getOverlay().setFocusedItem(item);
            Sphinx s = sphinx;
            MapView v = view;
            v.getCurrentOverlay().setFocusedItem(item);

            MapOverlayHelper2.refreshSelection(s, true);
        }
    }
}
