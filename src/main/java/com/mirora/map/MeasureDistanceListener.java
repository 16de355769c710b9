package com.mirora.map;

import com.maplib.engine.event.EventSource;
import com.maplib.engine.event.ItemSelectedListener;
import com.a.a.render.Overlay2;
import com.a.a.render.OverlayItem;
import com.mirora.MapMode;
import com.mirora.Sphinx;

/**
 * Tap handler for result markers. Outside distance measuring it makes the tapped item its
 * overlay's selection, clears the transient overlays, and opens its card.
 */
final class MeasureDistanceListener implements ItemSelectedListener {
    
    final Sphinx sphinx;
    
    MeasureDistanceListener(Sphinx sphinx) {
        super();
        this.sphinx = sphinx;
    }

	@Override
	public final void onItemSelected(EventSource item) {
        if (!sphinx.getMapMode().equals(MapMode.MEASURE_DISTANCE)) {
            OverlayItem overlay_item = (OverlayItem) item;
            Overlay2 overlay = overlay_item.getOverlay();
            overlay.setFocusedItem(overlay_item);
            MapView mapView = sphinx.getMapView();
            mapView.deleteOverlay(Overlay2.TRANSIENT_OVERLAY);
            mapView.deleteOverlay(Overlay2.TRANSIENT_POINT_OVERLAY);
            sphinx.showItemInView(sphinx.getCurrentViewId(), overlay_item);
        }
    }

}
