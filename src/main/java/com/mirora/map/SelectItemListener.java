/*
 * Tap handler for markers made by showNamedItem: outside point-selection and distance-measuring
 * modes it shows the tapped item in the current view, without changing overlay focus or clearing
 * transient overlays as MeasureDistanceListener does.
 */
package com.mirora.map;

import com.maplib.engine.event.EventSource;
import com.maplib.engine.event.ItemSelectedListener;
import com.a.a.render.OverlayItem;
import com.mirora.MapMode;
import com.mirora.Sphinx;

final class SelectItemListener implements ItemSelectedListener {
    
    final Sphinx sphinx;
    
    SelectItemListener(Sphinx sphinx) {
        super();
        this.sphinx = sphinx;
    }

	@Override
    public final void onItemSelected(EventSource item) {
        if (!sphinx.getMapMode().equals(MapMode.CLICK_SELECT_POINT) && !sphinx.getMapMode().equals(MapMode.MEASURE_DISTANCE)) {
            OverlayItem overlay_item = (OverlayItem) item;
            sphinx.showItemInView(sphinx.getCurrentViewId(), overlay_item);
        }
    }

}
