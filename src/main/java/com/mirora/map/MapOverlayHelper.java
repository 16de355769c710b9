package com.mirora.map;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import com.mapkit.common.Screen;
import com.mapkit.engine.error.MapException;
import com.mapkit.engine.event.EventType;
import com.mapkit.engine.geometry.BoundingBox;
import com.a.a.render.Anchor;
import com.a.a.render.AnchorMode;
import com.a.a.render.Overlay2;
import com.a.a.render.OverlayBitmap;
import com.a.a.render.OverlayItem;
import com.a.a.render.RotationMode;
import com.a.a.render.TrafficOverlay;
import com.mapkit.engine.util.TileMath;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.location.Position;
import com.mirora.model.LineStation;
import com.mirora.model.RouteSection;
import com.mirora.model.data.DataReader;
import com.mirora.util.RouteTextUtil;

import java.util.List;

/**
 * Static helpers that build the marker and route overlays on the Sphinx map view and fit the view
 * to a route.
 */
public final class MapOverlayHelper {

    /**
     * Clears the map, then adds one item per element of markers; every element must be a
     * RouteSection. The first item starts selected and becomes the selected item. An empty list
     * selects null. A MapException returns null.
     */
    public static Overlay2 buildMarkerOverlay(Sphinx sphinx, List markers) {
        sphinx.clearMap();
        try {
            Overlay2 markerLayer = new Overlay2(Overlay2.MARKER_LAYER);
            OverlayItem _current = null;
            RouteSection rs;
            for (int i = 0, len = markers.size(); i < len; i++) {
                rs = (RouteSection) markers.get(i);
                Anchor anchor = new Anchor(AnchorMode.SCREEN, RotationMode.SCREEN);
                OverlayItem item = new OverlayItem(new Position(39L, 116L),
                        OverlayBitmap.loadFromResource(sphinx.getResources(),
                                R.drawable.poi_mark_normal_mask,
                                5),
                        OverlayBitmap.loadFromResource(sphinx.getResources(),
                                R.drawable.poi_mark_normal_mask, 5), rs.getKey(),
                        anchor);
                // Each item carries its RouteSection as data.
                item.setData(rs);
                markerLayer.addItem(item);

                // the first marker starts out selected
                if (i == 0) {
                    _current = item;
                    _current.selected = true;
                }
            }

            // Stays null when markers is empty.
            sphinx.setSelectedItem(_current);
            return markerLayer;
        } catch (MapException e) {
            return null;
        }
    }

    /**
     * Returns null for a null route or on MapException. Otherwise it zooms and centres the view on
     * the box around the route's child positions and returns that centre. The route must have at
     * least one child, because the first one seeds the box.
     */
    public static Position zoomToRoute(RouteSection routeSection, Sphinx sphinx) {
        if (routeSection == null) {
            return null;
        } else {
            Position position;
            MapView view = sphinx.getMapView();
            view.getOverlay(Overlay2.ROUTE_LAYER).visible = true;
            List _pos = routeSection.getChildren();
            // Seeding all four bounds from the first point lets the loop start at index 1.
            double minLat = ((Position)_pos.get(0)).getLatitude();
            double maxLat = ((Position)_pos.get(0)).getLatitude();
            double minLon = ((Position)_pos.get(0)).getLongitude();
            double maxLon = ((Position)_pos.get(0)).getLongitude();

            for (int i = 1, l = _pos.size();
                 i < l;
                 i++) {
                Position point = (Position)_pos.get(i);
                // The else-if is enough because min never exceeds max, so a value above max cannot
                // also be below min.
                if (point.getLongitude() > maxLon) {
                    maxLon = point.getLongitude();
                } else if (point.getLongitude() < minLon) {
                    minLon = point.getLongitude();
                }
                if (point.getLatitude() > maxLat) {
                    maxLat = point.getLatitude();
                } else if (point.getLatitude() < minLat) {
                    minLat = point.getLatitude();
                }
            }
            Position min = new Position(minLat, minLon);
            Position max = new Position(maxLat, maxLon);
            BoundingBox box = new BoundingBox(min, max);

            int width = Screen.widthPixels;
            int height = Screen.heightPixels;
            try {
                Rect rect = view.getViewRect();
                OverlayBitmap.loadFromResource(sphinx.getResources(),
                        R.drawable.map_start,
                        5);
                // Picks the zoom level at which the whole box fits the screen and view rect.
                int zoom = TileMath.getFitZoomLevel(width,
                        height,
                        rect,
                        box);
                // The returned position is the same point the view is centred on.
                position = box.getCenter();
                view.setZoomLevel(zoom);
                view.centerOn(position);
            } catch (MapException e) {
                return null;
            }

            return position;
        }
    }

    /**
     * On MapException the item is left without a click listener and no error is reported.
     */
    private static void bindClickListener(Sphinx sphinx, MapView view, OverlayItem mark) {
        try {
            mark.addEventListener(EventType.CLICK, new RemoveOverlayListener(sphinx, view));
        } catch (MapException e) {
        }
    }

    /**
     * Showing the route that is already displayed clears its highlight instead of rebuilding. Any
     * exception ends the method silently and leaves whatever was already added in place.
     */
    public static void showRouteOverlay(Sphinx sphinx, RouteSection route) {
        try {
            if (route == null)
                return;
            MapView view = sphinx.getMapView();

            // showing the same route again clears its highlight
            Overlay2 layer = view.getOverlay(Overlay2.ROUTE_LAYER);
            // Item 0 of the route layer is the route item added below, and the route is compared
            // by identity.
            if (layer != null && layer.getItem(0).getData() == route) {
                layer.setFocusedItem(null);
                view.removeShape("highlight");
                view.refresh();
                return;
            }

            // The old route layer is dropped before the new one is built, so only one route layer
            // exists.
            sphinx.clearMap();
            view.getOverlayList().remove(Overlay2.ROUTE_LAYER);

            TrafficOverlay traffic = new TrafficOverlay(route.getChildren(), "traffic");
            view.addShape(traffic);

            Overlay2 routeLayer = new Overlay2(Overlay2.ROUTE_LAYER);
            Anchor anchor = new Anchor(AnchorMode.SCREEN, RotationMode.SCREEN);
            // This item must stay the first in the layer, since the same-route check reads item 0.
            OverlayItem longest = new OverlayItem(new Position(39L, 116L),
                    OverlayBitmap.loadFromResource(sphinx.getResources(),
                            R.drawable.poi_mark_normal_mask,
                            5),
                    OverlayBitmap.loadFromResource(sphinx.getResources(),
                            R.drawable.poi_mark_normal_mask, 5), route.getKey(),
                    anchor);
            longest.setData(route);
            routeLayer.addItem(longest);

            // Every step must be a LineStation. Labels are read by the same index as the steps.
            List sections = route.getSteps();
            List labels = RouteTextUtil.getStepLabels(sphinx, route);

            Resources resources = sphinx.getResources();
            OverlayBitmap mask = OverlayBitmap.loadFromResource(resources,
                    R.drawable.map_start,
                    5);
            OverlayBitmap end_mask = OverlayBitmap.loadFromResource(resources,
                    R.drawable.map_end_bubble,
                    5);
            OverlayBitmap mask2 = OverlayBitmap.loadFromResource(resources,
                    R.drawable.stop_mark_normal2, 4);
            OverlayBitmap mask3 = OverlayBitmap.loadFromResource(resources,
                    R.drawable.stop_mark_normal3, 4);
            OverlayBitmap mask1 = OverlayBitmap.loadFromResource(resources,
                    R.drawable.stop_mark_normal1, 4);

            LineStation line;
            OverlayItem middle;
            OverlayBitmap tmp;

            // The start marker sits on the first position of the first step, so the route needs at
            // least one step with at least one position.
            line = (LineStation) ((LineStation) sections.get(0));
            Position _end = ((Position)line.getPositions().get(0));
            middle = new OverlayItem(_end, mask, mask,
                    sphinx.getString(R.string.route_search_start), anchor);
            // Start and end markers carry an empty LineStation rather than a real step.
            middle.setData(new LineStation(new DataReader()));
            bindClickListener(sphinx, view, middle);
            middle.enableTouch();
            routeLayer.addItem(middle);

            for (int i = 0; i < sections.size(); i++) {
                // The first step reuses the start icon. Later steps take their icon from their
                // type.
                if (i == 0) {
                    middle = new OverlayItem(((Position)((LineStation) sections.get(i)).getPositions().get(0)), mask, mask, ((CharSequence)labels.get(i)).toString(), anchor);
                } else {
                    tmp = null;
                    // step type selects the stop icon
                    switch (((LineStation) sections.get(i)).getType()) {
                        case 1:
                            tmp = mask1;
                            break;
                        case 2:
                            tmp = mask2;
                            break;
                        case 3:
                            tmp = mask3;
                            break;
                    }
                    middle = new OverlayItem(((Position)((LineStation) sections.get(i)).getPositions().get(0)), tmp, tmp, ((CharSequence)labels.get(i)).toString(), anchor);
                }
                middle.enableTouch();
                middle.setData(sections.get(i));
                bindClickListener(sphinx, view, middle);
                routeLayer.addItem(middle);
            }
            // The end marker sits on the last position of the last step.
            LineStation end = (LineStation) sections.get(sections.size() - 1);
            Position end_ = ((Position) end.getPositions().get(end.getPositions()
                    .size() - 1));
            middle = new OverlayItem(end_, end_mask, end_mask, sphinx.getString(R.string.route_search_end), anchor);
            middle.setData(new LineStation(new DataReader()));
            bindClickListener(sphinx, view, middle);
            middle.enableTouch();
            routeLayer.addItem(middle);

            // The item layer is hidden while the route layer is shown. The step navigation views
            // replace the location view.
            view.addOverlay(routeLayer);
            view.setOverlayVisible(Overlay2.ITEM_LAYER, false);

            sphinx.getLocationView().setVisibility(View.INVISIBLE);
            sphinx.getPreviousStepView().setVisibility(View.VISIBLE);
            sphinx.getNextStepView().setVisibility(View.VISIBLE);
            sphinx.getStepInfoView().setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }
}
