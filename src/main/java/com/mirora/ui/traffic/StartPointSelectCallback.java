/*
 * Receives the POI picked for the start point, stores it in the start field and marks a route as
 * requested. The next enterPage then starts a query if both fields are filled.
 */
package com.mirora.ui.traffic;

import android.os.Message;

import com.mirora.model.Poi2;
import com.mirora.ui.poi.PoiResultCallback;

final class StartPointSelectCallback implements PoiResultCallback {

    TrafficQueryFragment owner;
    
    StartPointSelectCallback(TrafficQueryFragment app) {
        owner = app;
    }
    
    @Override
    public void onPoiResult(Poi2 poi, Message msg) {
        owner.startPointHolder.setLocation(poi);
        // Without this flag enterPage would not query on return from the picker.
        owner.markRouteRequested();
    }
}
