/*
 * Logs event "YQ" and opens the payment web page that TrafficRouteFragment builds from the current
 * route query's city, start and end.
 */
package com.mirora.ui.traffic;

import android.view.View;

final class RoutePayClickListener implements View.OnClickListener {
    final TrafficRouteFragment owner;

    RoutePayClickListener(TrafficRouteFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        owner.logEvent("YQ", new Object[0]);
        TrafficRouteFragment.openDidiPay(owner.activity, owner.routeQuery.getCityId(), owner.routeQuery.getStart(), owner.routeQuery.getEnd());
    }
}
