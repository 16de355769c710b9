/*
 * A panel with no view of its own that only names the map in the title bar. setTitle stores the
 * title and log tag and updates the back button at once if the panel is showing; otherwise
 * enterPage applies them when it opens. switchRouteType replaces the route on the map with one
 * from the traffic page's list.
 */
package com.mirora.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.map.MapOverlayHelper;
import com.mirora.model.RouteSection;
import com.mirora.ui.BasePanel;

import java.util.List;

/**
 * The result map (panel 32): the map itself with what the opener put on it (search results,
 * a route, a bus line...), under the shared title bar. It has no content of its own, so the map
 * shows through the panel layer. The opener names it with setTitle, whose tag is the panel's log
 * tag and tells the map listeners what is shown ("BT"/"BU": a walk or drive route).
 */
public final class ResultMapFragment extends BasePanel {

    /** Title-bar text; null shows the plain map title. */
    private String title;

    public ResultMapFragment(Sphinx sphinx) {
        super(sphinx);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null leaves the panel without content, so the map underneath stays visible.
        return null;
    }

    /**
     * Sets the title shown while the map is open (null for the plain map title) and the log tag of
     * what is shown.
     */
    public void setTitle(String title, String tag) {
        this.title = title;
        this.tag = tag;
        if (isCurrentPage()) {
            backButton.setText(getTitle());
        }
    }

    @Override
    public void enterPage() {
        super.enterPage();
        backButton.setText(getTitle());
    }

    /**
     * While the map shows a route, shows the first route of another route type (1 or 3) instead,
     * as the route detail holds it (TrafficDetailFragment.getItems), with the markers of all its
     * routes of that type.
     */
    public void switchRouteType(int type) {
        List routes = dataHub.getTrafficPage().getItems(type);
        // With no route of that type, the map and the title are left as they are.
        if (routes == null || routes.isEmpty()) {
            return;
        }
        // A null title returns to the plain map title; type 3 gives the tag BT, and any other type
        // gives BU.
        setTitle(null, type == 3 ? "BT" : "BU");
        RouteSection route = (RouteSection) routes.get(0);
        // Overlays and map state are cleared before the new route is drawn and zoomed to, so the
        // old route and its markers disappear.
        activity.clearOverlays();
        activity.resetMapState();
        MapOverlayHelper.showRouteOverlay(activity, route);
        MapOverlayHelper.zoomToRoute(route, activity);
        MapOverlayHelper.buildMarkerOverlay(activity, routes);
    }

    private String getTitle() {
        return title != null ? title : getString(R.string.result_map_title);
    }
}
