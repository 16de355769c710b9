/*
 * Click listener that calls zoomOut on the map view held by the given OnlyMapView.
 */
package com.mirora;

import android.view.View;

final class ZoomOutClickListener implements View.OnClickListener {

    final OnlyMapView mapView;
    
    ZoomOutClickListener(OnlyMapView onlyMapView) {
        mapView = onlyMapView;
    }

    @Override
    public final void onClick(View v) {
        mapView.mapView.zoomOut();
    }
    
}
