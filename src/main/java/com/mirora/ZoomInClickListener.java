/*
 * Click listener that calls zoomIn on the map view held by the given OnlyMapView.
 */
package com.mirora;

import android.view.View;

final class ZoomInClickListener implements View.OnClickListener {
    
    final OnlyMapView mapView;
    
    ZoomInClickListener(OnlyMapView onlyMapView) {
        mapView = onlyMapView;
    }

    @Override
    public final void onClick(View v) {
        mapView.mapView.zoomIn();
    }

}
