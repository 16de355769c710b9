/*
 * Receives the place chosen in a place search, puts it in the route query's end-point slot and
 * marks the route as requested. Any place replaces the current end point, even one already set.
 */
package com.mirora.ui.traffic;

import android.os.Message;

import com.mirora.model.Poi2;
import com.mirora.ui.poi.PoiResultCallback;

final class EndPointSelectCallback implements PoiResultCallback {
    final TrafficQueryFragment owner;

    EndPointSelectCallback(TrafficQueryFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onPoiResult(Poi2 poi, Message message) {
        // The result always becomes the end point. setLocation refreshes the query button before
        // the route request is marked.
        owner.endPointHolder.setLocation(poi);
        owner.markRouteRequested();
    }
}
