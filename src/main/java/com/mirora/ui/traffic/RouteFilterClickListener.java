/*
 * Logs the route panel's tag plus "BA", restarts the route page query with true, and sets active
 * so that the next enterPage scrolls the segment list to the top.
 */
package com.mirora.ui.traffic;

import android.view.View;

final class RouteFilterClickListener implements View.OnClickListener {
    final TrafficRouteFragment owner;

    RouteFilterClickListener(TrafficRouteFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        owner.cache.logFields((new StringBuilder(String.valueOf(owner.tag))).append("BA").toString());
        owner.dataHub.getTrafficRoutePage().startQuery(true);
        owner.active = true;
    }
}
