/*
 * Reacts to a tap on a step row of the route list. It logs the tap, switches to the map with the
 * route drawn, and focuses the matching item of the route overlay.
 */
package com.mirora.ui.traffic;

import android.view.View;
import android.widget.AdapterView;

import com.a.a.render.Overlay2;
import com.mirora.Sphinx;
import com.mirora.map.MapOverlayHelper;
import com.mirora.map.MapView;

final class RouteItemClickListener implements AdapterView.OnItemClickListener {
    final TrafficDetailFragment fragment;

    RouteItemClickListener(final TrafficDetailFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(final AdapterView adapterView, View v,
            int index, long id) {
        // position 0 is the header view
        if (index != 0) {
            // The id comes from TrafficListAdapter.getItemId, which returns the row's index in the
            // fragment's labels list, where index 0 is the start-point row.
            int itemIndex = (int) id;
            this.fragment.cache.logFields(this.fragment.tag + "ZG", itemIndex);
            // showOnMap runs first so the route overlay is drawn before one of its items is
            // focused.
            this.fragment.showOnMap();
            Sphinx activity = this.fragment.activity;
            MapView mapView = this.fragment.activity.getMapView();
            final Overlay2 routeOsl = mapView.getOverlay(Overlay2.ROUTE_LAYER);
            routeOsl.focusChanged = true;
            // Overlay items are one ahead of label indexes, e.g. label row 2 focuses overlay item
            // 3.
            routeOsl.focusItem(itemIndex + 1);
            MapOverlayHelper.refreshSelection(activity);
        }
    }
}
