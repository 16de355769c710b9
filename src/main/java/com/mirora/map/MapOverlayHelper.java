/*
 * All state lives on the Sphinx activity and its MapView: methods replace overlays by their
 * Overlay2 names and add shapes by string name, so later calls find earlier results by those
 * names. The route and line methods add a path shape named "traffic" and touch-enabled items whose
 * clicks go to RemoveOverlayListener. That listener focuses the item and calls refreshSelection,
 * which pans to the focused item and, on an overlay named TRAFFIC_OVERLAY, draws a "highlight"
 * shape from it to the next item along that path. showItems marks its overlay zoomedToFit for the
 * first refreshSelection afterward. showItems and showSelectPoint flip the same control views in
 * opposite directions.
 */
package com.mirora.map;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import com.a.a.render.Anchor;
import com.a.a.render.AnchorMode;
import com.a.a.render.AnimatedMarker;
import com.a.a.render.Overlay2;
import com.a.a.render.OverlayBitmap;
import com.a.a.render.OverlayItem;
import com.a.a.render.PointOverlay;
import com.a.a.render.RotationMode;
import com.a.a.render.TrafficOverlay;
import com.mapengine.core.error.MapException;
import com.mapengine.core.geo.BoundingBox;
import com.mapengine.core.geo.FloatPoint;
import com.mapengine.core.geo.TileMath;
import com.maplib.engine.event.EventType;
import com.mirora.MapMode;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.location.Position;
import com.mirora.app.AppState;
import com.mirora.model.CinemaInfo;
import com.mirora.model.Deal;
import com.mirora.model.Dianying;
import com.mirora.model.EventItem;
import com.mirora.model.LineStation;
import com.mirora.model.Poi2;
import com.mirora.model.RouteSection;
import com.mirora.model.StopItem;
import com.mirora.model.Yanchu;
import com.mirora.model.Zhanlan;
import com.mirora.model.data.DataReader;
import com.mirora.util.RouteUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that put overlays on the Sphinx map view: search results and single named
 * markers (keeping the selected marker in view), routes with their step markers (fitting the view
 * to a route), and the switch of the control views between browsing and point picking.
 */
public final class MapOverlayHelper {

    /**
     * Builds, without adding it to the view, a marker layer with one item per RouteSection in
     * markers; each item carries its section as data and its key as message. Existing overlays are
     * cleared first, even when the build then fails with MapException and null is returned. An
     * empty list yields an empty layer and a null selected item.
     */
    public static Overlay2 buildMarkerOverlay(Sphinx sphinx, List markers) {
        sphinx.clearOverlays();
        try {
            Overlay2 markerLayer = new Overlay2(Overlay2.MARKER_LAYER);
            OverlayItem _current = null;
            RouteSection rs;
            for (int i = 0, len = markers.size(); i < len; i++) {
                rs = (RouteSection) markers.get(i);
                Anchor anchor = new Anchor(AnchorMode.SCREEN, RotationMode.SCREEN);
                // All items are built with the same fixed position and one icon for both states;
                // the section itself is attached below only as data.
                OverlayItem item = new OverlayItem(new Position(39L, 116L),
                        OverlayBitmap.loadFromResource(sphinx.getResources(),
                                R.drawable.poi_mark_normal_mask,
                                5),
                        OverlayBitmap.loadFromResource(sphinx.getResources(),
                                R.drawable.poi_mark_normal_mask, 5), rs.getKey(),
                        anchor);
                item.setData(rs);
                markerLayer.addItem(item);

                // the first marker starts out selected
                if (i == 0) {
                    _current = item;
                    _current.focused = true;
                }
            }

            // Sphinx gets the first item, already flagged focused, or null when the list is empty.
            sphinx.setSelectedItem(_current);
            return markerLayer;
        } catch (MapException e) {
            return null;
        }
    }

    /**
     * Fits the view to the bounding box of the route's child positions and returns the box centre,
     * or null for a null route or on MapException. The children must be a non-empty list of
     * Positions, and the route layer must already be on the view, since both are used unchecked.
     */
    public static Position zoomToRoute(RouteSection routeSection, Sphinx sphinx) {
        if (routeSection == null) {
            return null;
        } else {
            Position position;
            MapView view = sphinx.getMapView();
            view.getOverlay(Overlay2.ROUTE_LAYER).visible = true;
            List _pos = routeSection.getChildren();
            // Min and max start at the first point, so a single-point route gives a zero-size box
            // centred on that point.
            double minLat = ((Position)_pos.get(0)).getLatitude();
            double maxLat = ((Position)_pos.get(0)).getLatitude();
            double minLon = ((Position)_pos.get(0)).getLongitude();
            double maxLon = ((Position)_pos.get(0)).getLongitude();

            for (int i = 1, l = _pos.size();
                 i < l;
                 i++) {
                Position point = (Position)_pos.get(i);
                // else-if is enough, because once min ≤ max holds a value above the max cannot
                // also be below the min. Example: longitudes 5, 2, 9 give min 2 and max 9.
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

            // The zoom fits the box into the full display size, with the view's padding rect
            // passed along.
            int width = AppState.displayMetrics.widthPixels;
            int height = AppState.displayMetrics.heightPixels;
            try {
                Rect rect = view.getPadding();
                OverlayBitmap.loadFromResource(sphinx.getResources(),
                        R.drawable.map_start,
                        5);
                int zoom = TileMath.getFitZoomLevel(width,
                        height,
                        rect,
                        box);
                // The view is zoomed first and then centred on the box centre, which is also the
                // value returned.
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
     * Routes clicks on mark to RemoveOverlayListener; a MapException is swallowed and leaves the
     * item without that listener.
     */
    private static void bindClickListener(Sphinx sphinx, MapView view, OverlayItem mark) {
        try {
            mark.addListener(EventType.CLICK, new RemoveOverlayListener(sphinx, view));
        } catch (MapException e) {
        }
    }

    /**
     * Draws route as a "traffic" path shape plus a route layer and switches the controls to step
     * browsing. In the layer, item 0 carries the route and item 1 is the start marker. Items 2 on
     * are the steps in order, so step i is item i + 2, and the last item is the end marker. Any
     * exception ends the call silently and keeps whatever was already done, such as cleared
     * overlays.
     */
    public static void showRouteOverlay(Sphinx sphinx, RouteSection route) {
        try {
            if (route == null)
                return;
            MapView view = sphinx.getMapView();

            // showing the same route again clears its highlight
            Overlay2 layer = view.getOverlay(Overlay2.ROUTE_LAYER);
            // The route is compared by reference against item 0's associated object, so a
            // different route object with equal content is drawn anew.
            if (layer != null && layer.getItem(0).getAssociatedObject() == route) {
                layer.setFocusedItem(null);
                view.deleteShape("highlight");
                view.refresh();
                return;
            }

            sphinx.clearOverlays();
            view.deleteOverlay(Overlay2.ROUTE_LAYER);

            // refreshSelection looks this shape up by the name "traffic" to cut highlight
            // segments, so the two names must stay in sync.
            TrafficOverlay traffic = new TrafficOverlay(route.getChildren(), "traffic");
            view.addShape(traffic);

            Overlay2 routeLayer = new Overlay2(Overlay2.ROUTE_LAYER);
            Anchor anchor = new Anchor(AnchorMode.SCREEN, RotationMode.SCREEN);
            // Item 0 is the route item: it has the same fixed position and icon as in
            // buildMarkerOverlay and the route key as message, and it is neither touch-enabled nor
            // given a click listener.
            OverlayItem longest = new OverlayItem(new Position(39L, 116L),
                    OverlayBitmap.loadFromResource(sphinx.getResources(),
                            R.drawable.poi_mark_normal_mask,
                            5),
                    OverlayBitmap.loadFromResource(sphinx.getResources(),
                            R.drawable.poi_mark_normal_mask, 5), route.getKey(),
                    anchor);
            longest.setData(route);
            routeLayer.addItem(longest);

            // labels is read by step index, so it needs at least one entry per step; the steps
            // must be a non-empty list of LineStations, each with at least one position.
            List sections = route.getSteps();
            List labels = RouteUtil.getStepTexts(sphinx, route);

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

            // The start marker sits at the first step's first position and carries a freshly built
            // LineStation as data rather than the step itself.
            line = (LineStation) ((LineStation) sections.get(0));
            Position _end = ((Position)line.getPositions().get(0));
            middle = new OverlayItem(_end, mask, mask,
                    sphinx.getString(R.string.route_search_start), anchor);
            middle.setData(new LineStation(new DataReader()));
            bindClickListener(sphinx, view, middle);
            middle.enableTouch();
            routeLayer.addItem(middle);

            for (int i = 0; i < sections.size(); i++) {
                // Step 0 reuses the start icon at the start marker's position but with its own
                // label. Later steps pick an icon by type, and a type other than 1, 2 or 3 leaves
                // tmp null.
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
            // The end marker sits at the last position of the last step, with its own icon and,
            // like the start marker, a freshly built LineStation as data.
            LineStation end = (LineStation) sections.get(sections.size() - 1);
            Position end_ = ((Position) end.getPositions().get(end.getPositions()
                    .size() - 1));
            middle = new OverlayItem(end_, end_mask, end_mask, sphinx.getString(R.string.route_search_end), anchor);
            middle.setData(new LineStation(new DataReader()));
            bindClickListener(sphinx, view, middle);
            middle.enableTouch();
            routeLayer.addItem(middle);

            view.addOverlay(routeLayer);
            // While the route is shown, the generic item layer is hidden and the location view
            // gives way to the previous, next and step-info views.
            view.setOverlayVisible(Overlay2.ITEM_LAYER, false);

            sphinx.getLocationView().setVisibility(View.INVISIBLE);
            sphinx.getPreviousStepView().setVisibility(View.VISIBLE);
            sphinx.getNextStepView().setVisibility(View.VISIBLE);
            sphinx.getStepInfoView().setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }


    /**
     * Shows a bus line on the map: its path through the stops and an event overlay whose item 0
     * carries the line (placed at its first stop) and whose items 1 and on are its stops in order,
     * so that stop i of the line is item i + 1. The map is fitted to the stops. Stops without a
     * position are left out. Returns null for a line with no stop position or on MapException.
     */
    public static Overlay2 showLineOverlay(Sphinx sphinx, EventItem line) {
        List stops = line.getStops();
        List<StopItem> placed = new ArrayList<StopItem>();
        List<Position> positions = new ArrayList<Position>();
        // Stops without a position are dropped; placed and positions stay parallel, so
        // placed.get(i) sits at positions.get(i).
        for (int i = 0, size = stops.size(); i < size; i++) {
            StopItem stop = (StopItem) stops.get(i);
            if (stop.getPosition() != null) {
                placed.add(stop);
                positions.add(stop.getPosition());
            }
        }
        // Returning here leaves the map untouched; after this point overlays are cleared before
        // anything can fail.
        if (positions.isEmpty()) {
            return null;
        }
        MapView view = sphinx.getMapView();
        sphinx.clearOverlays();
        sphinx.resetMapState();
        Overlay2 overlay = new Overlay2(Overlay2.EVENT_OVERLAY);
        try {
            OverlayBitmap icon = OverlayBitmap.loadFromResource(sphinx.getResources(),
                    R.drawable.stop_mark_normal1, 4);
            Anchor anchor = new Anchor(AnchorMode.SCREEN, RotationMode.SCREEN);
            // Item 0 carries the line itself at the first placed stop and is neither touch-enabled
            // nor given a click listener.
            OverlayItem lineItem = new OverlayItem(positions.get(0), icon, icon, line.getName(), anchor);
            lineItem.setData(line);
            overlay.addItem(lineItem);
            for (int i = 0, size = placed.size(); i < size; i++) {
                StopItem stop = placed.get(i);
                OverlayItem item = new OverlayItem(stop.getPosition(), icon, icon, stop.getName(), anchor);
                // Stop items carry the stop's Poi2, not the StopItem, as data.
                item.setData(stop.getPoi());
                item.enableTouch();
                bindClickListener(sphinx, view, item);
                overlay.addItem(item);
            }
        } catch (MapException e) {
            return null;
        }
        // Shape and overlay are added only after every item was built, so a MapException leaves
        // the cleared map without a half-built line. refreshSelection reads the shape by the name
        // "traffic".
        view.addShape(new TrafficOverlay(positions, "traffic"));
        view.addOverlay(overlay);
        MapNavigator.zoomToEvent(line, sphinx);
        return overlay;
    }
    
    /**
     * Shows items with no filter point and opens the selected item's card.
     */
    public static Overlay2 showItems(Sphinx sphinx, List items, int selected_index){
    	return showItems(sphinx, items, selected_index, null, true);
    }
    
    /**
     * Same as above, but with a filter point; the selected item's card is still opened.
     */
    public static Overlay2 showItems(Sphinx sphinx, List items, int selected_index, Poi2 filterPoi){
    	return showItems(sphinx, items, selected_index, filterPoi, true);
    }

    /**
     * Replaces the POI overlay with one marker per item. A non-null filterPoi gets its own filter
     * overlay; otherwise that overlay is removed. Returns null when items is null or empty, or
     * when the engine throws. The marker at selected_index is focused, and its card (the card
     * pager, which handles every kind of item put here) opens only when select is true.
     */
    public static Overlay2 showItems(Sphinx sphinx, List items, int selected_index, Poi2 filterPoi, boolean select) {
    	Overlay2 overlay = null;
        final MapView mapView = sphinx.getMapView();
        try {
        	sphinx.resetMapState();
            Resources res = sphinx.getResources();

            // The filter overlay holds one item with no message and the filter Poi2 as data.
            if(filterPoi != null){
            	Anchor anchor = new Anchor(AnchorMode.SCREEN, RotationMode.SCREEN);
                OverlayBitmap iconMap = OverlayBitmap.loadFromResource(res, 2130837868, 5);
                
                OverlayItem addItem = new OverlayItem(filterPoi.getPosition(), iconMap, iconMap, null, anchor);
                addItem.setData(filterPoi);
                Overlay2 newOverlay = new Overlay2(Overlay2.FILTER_POI_OVERLAY);
                newOverlay.addItem(addItem);
                mapView.addOverlay(newOverlay);
            }else{
            	mapView.deleteOverlay(Overlay2.FILTER_POI_OVERLAY);
            }
            // The old result overlay is deleted before the empty check, so a null or empty list
            // clears previous results and only refreshes the view.
            mapView.deleteOverlay(Overlay2.POI_OVERLAY);
            
            if (items == null || items.isEmpty()) {
                mapView.refresh();
                return null;
            }

            overlay = new Overlay2(Overlay2.POI_OVERLAY);

            OverlayBitmap iconMap, iconMapSelected;
            // Result markers use one icon in the normal state and another when focused.
            iconMap = OverlayBitmap.loadFromResource(res, 2130837613, 5);
            iconMapSelected = OverlayBitmap.loadFromResource(res, 2130837612, 5);
            
            Position position = null;
            List<Position> positionList = new ArrayList<Position>();
            OverlayItem selectedOverlayItem = null;

            // Each item must be a Poi2, Deal, Dianying, Zhanlan, Yanchu or CinemaInfo. All but
            // Poi2 are placed at their getPoi() position, and every position also goes into
            // positionList for the fit below.
            for (int i = 0; i < items.size(); i++) {
            	Anchor anchor = new Anchor(AnchorMode.SCREEN, RotationMode.SCREEN);
                Object object = items.get(i);
                OverlayItem addItem = null;
                if (object instanceof Poi2) {
                    Poi2 poi = (Poi2) object;
                    positionList.add(poi.getPosition());
                    addItem = new OverlayItem(poi.getPosition(), iconMap, iconMapSelected, poi.getName(), anchor);
                    addItem.setData(poi);
                    addItem.init();
                    // Only the item at selected_index is focused and remembered; if the index
                    // matches no item, position and selectedOverlayItem stay null.
                    if (selected_index == i) {
                        addItem.focused = true;
                        selectedOverlayItem = addItem;
                        position = poi.getPosition();
                    }else{
                    	addItem.focused = false;
                    }
                } else if (object instanceof Dianying || object instanceof Zhanlan || object instanceof Yanchu || object instanceof CinemaInfo) {
                    Poi2 poi = null;
                    if (object instanceof Zhanlan) {
                    	poi = ((Zhanlan) object).getPoi();
                    }else if (object instanceof Yanchu){
                    	poi = ((Yanchu) object).getPoi();
                    }else if(object instanceof Dianying){
                    	poi = ((Dianying) object).getPoi();
                    }else if(object instanceof CinemaInfo){
                    	poi = ((CinemaInfo) object).getPoi();
                    }
                    positionList.add(poi.getPosition());
                    addItem = new OverlayItem(poi.getPosition(), iconMap, iconMapSelected, poi.getName(), anchor);
                    // These items carry the original object as data, while the marker name comes
                    // from its Poi2.
                    addItem.setData(object);
                    addItem.init();
                    if (selected_index == i) {
                        addItem.focused = true;
                        selectedOverlayItem = addItem;
                        position = poi.getPosition();
                    }else{
                    	addItem.focused = false;
                    }
                } else if (object instanceof Deal) {
                    Deal deal = (Deal) object;
                    Poi2 poi = deal.getPoi();
                    positionList.add(poi.getPosition());
                    // Deal markers take their name from the deal, not from its Poi2.
                    addItem = new OverlayItem(poi.getPosition(), iconMap,iconMapSelected , deal.getName(), anchor);
                    addItem.setData(deal);
                    addItem.init();
                    if (selected_index == i) {
                        addItem.focused = true;
                        selectedOverlayItem = addItem;
                        position = poi.getPosition();
                    }else{
                    	addItem.focused = false;
                    }
                }
                overlay.addItem(addItem);
                // Tapping a result selects it and opens its card, except while measuring distance.
                addItem.addListener(EventType.CLICK, new MeasureDistanceListener(sphinx));
            }

            mapView.addOverlay(overlay);
            
            if(selectedOverlayItem != null){
            	// With select false, the focus set above is removed again, so no marker starts
            	// focused.
            	if(select){
            		sphinx.showItemInView(sphinx.getCurrentViewId(), selectedOverlayItem);
            	}else{
            		selectedOverlayItem.focused = false;
            	}
            }

            // For several items the zoom is chosen to fit every position around the selected one,
            // and zoomedToFit lets the next refreshSelection zoom in once to that item's preferred
            // level. A single item is shown at the fixed level 15.
            if (items.size() > 1) {
            	overlay.zoomedToFit = true;
            	float zoomLevel = TileMath.computeZoomLevel(AppState.displayMetrics.widthPixels, AppState.displayMetrics.heightPixels, mapView.getPadding(), positionList, position);
                mapView.setZoomLevel(zoomLevel);
                mapView.panToPosition(position);
            } else {
            	mapView.setZoomLevel(15);
            	mapView.panToPosition(position);
            }
            
            // Shows the browsing controls and hides the point-picking view, the reverse of
            // showSelectPoint.
            sphinx.getSelectPointView().setVisibility(View.INVISIBLE);
            sphinx.getPrimaryControlView().setVisibility(View.VISIBLE);
            sphinx.getSecondaryControlView().setVisibility(View.VISIBLE);
            sphinx.getExtraControlView().setVisibility(View.VISIBLE);
        } catch (MapException e) {
            mapView.setOverlayVisible(Overlay2.FOCUS_OVERLAY, false);
            return null;
        }
        // Transient overlays are removed and the focus overlay hidden only on success; a
        // MapException hides the focus overlay but returns before reaching this point.
        mapView.deleteOverlay(Overlay2.TRANSIENT_OVERLAY);
        mapView.deleteOverlay(Overlay2.TRANSIENT_POINT_OVERLAY);
        mapView.setOverlayVisible(Overlay2.FOCUS_OVERLAY, false);
        return overlay;
    }

    /**
     * Shows poi as the only item of the overlay called name, opens its card and pans just enough
     * to bring its icon into view. The overlay is created on first use, with an item type chosen
     * by poiType, which must be "COMMON_ITEM", "POPUP_ITEM" or "FALLING_ITEM". Later calls reuse
     * item 0, moving it and ignoring poiType. Returns the overlay, or null on MapException.
     */
    public static Overlay2 showNamedItem(String name, Sphinx sphinx, Poi2 poi, String poiType) {
        final MapView mapView = sphinx.getMapView();
        Overlay2 namedOverlay = null;
        OverlayItem addItem = null;
        try {
        	namedOverlay = mapView.getOverlay(name);
            if (namedOverlay == null) {
            	namedOverlay = new Overlay2(name);
                
                if (poiType.equals("COMMON_ITEM")) {
                	Anchor anchor = new Anchor(AnchorMode.SCREEN, RotationMode.SCREEN);
                    addItem = new OverlayItem(poi.getPosition(), OverlayBitmap.loadFromResource(
                            sphinx.getResources(), 2130837613, 5), OverlayBitmap
                            .loadFromResource(sphinx.getResources(),
                                    2130837612, 5), poi.getName(), anchor);
                } else if (poiType.equals("POPUP_ITEM")) {
                	Anchor anchor = new Anchor(AnchorMode.SCREEN, RotationMode.SCREEN);
                	addItem = new PointOverlay(poi.getPosition(),
                            OverlayBitmap.loadFromResource(sphinx.getResources(),
                                    2130837613, 5), OverlayBitmap
                                    .loadFromResource(sphinx.getResources(),
                                            2130837612, 5),
                                            poi.getName(), anchor);
                } else if (poiType.equals("FALLING_ITEM")) {
                	Anchor anchor = new Anchor(AnchorMode.SCREEN, RotationMode.SCREEN);
                	addItem = new AnimatedMarker(poi.getPosition(), OverlayBitmap.loadFromResource(
                            sphinx.getResources(), 2130837613, 5),
                            OverlayBitmap.loadFromResource(sphinx.getResources(),
                                    2130837612, 5), poi.getName(), anchor);
                }
                // Only a newly created item gets this click listener; reused items keep whatever
                // listener they had.
                addItem.addListener(EventType.CLICK, new SelectItemListener(sphinx));
                namedOverlay.addItem(addItem);
                mapView.addOverlay(namedOverlay);
            } else {
                addItem = namedOverlay.getItem(0);
                addItem.setPosition(poi.getPosition());
            }

            // Focus, message and data are refreshed on both paths, so a reused item shows the new
            // poi.
            addItem.focused = true;
            addItem.setMessage(poi.getName());
            addItem.setData(poi);
            mapView.setOverlayVisible(Overlay2.FOCUS_OVERLAY, false);
            sphinx.showItemInView(sphinx.getCurrentViewId(), addItem);
            
            OverlayBitmap bitmap = addItem.getIcon();
            // The poi's screen point is found at the current zoom: world coordinates first, then
            // screen pixels.
            float zoomLevel = mapView.getZoomLevel();
            FloatPoint poiPixel = mapView.toScreenPoint(TileMath.toWorld(poi.getPosition(), zoomLevel), zoomLevel);
            Rect _Rect = mapView.getPadding();
            // The icon is treated as reaching anchor.x pixels to the left and right of the point
            // and anchor.y pixels above and below it.
            int offsetX = bitmap.getAnchor().x;
            int offsetY = bitmap.getAnchor().y;
            int x, y;
            DisplayMetrics metrics= AppState.displayMetrics;
            // shift the map so that the marker icon lies fully inside the visible area
            if ((poiPixel.x - offsetX) < 0) {
                // Example: point x 10 and anchor x 24 put the left edge at -14, so x = 14. The
                // horizontal bounds are 0 and the display width, without padding.
                x = (int) -(poiPixel.x - offsetX);
            } else if( (poiPixel.x + offsetX) > metrics.widthPixels){
                x = (int) (metrics.widthPixels - (poiPixel.x + offsetX));
            } else {
            	x = 0;
            }

            // Vertically, the padding rect narrows the area. Example: height 800, bottom padding
            // 100, point y 690 and anchor y 20 give 710 > 700, so y = 800 - 100 - 710 = -10.
            if ((poiPixel.y - offsetY) < _Rect.top) {
            	y = (int) (_Rect.top - (poiPixel.y - offsetY));
            } else if((poiPixel.y + offsetY) > (metrics.heightPixels - _Rect.bottom)){
                y = (int) (metrics.heightPixels - _Rect.bottom - (poiPixel.y + offsetY));
            } else {
            	y = 0;
            }

            mapView.panByPixels(x, y);
        } catch (MapException e) {
            namedOverlay = null;
        }
        return namedOverlay;
    }
    
    /**
     * Same as refreshSelection(sphinx, true), so the info window is also shown.
     */
    public static void refreshSelection(Sphinx sphinx) {
    	refreshSelection(sphinx, true);
    }

    /**
     * Pans to the focused item of the current overlay and, when isResetPosition is true, shows its
     * info window; without a current overlay or focused item this part does nothing. On an overlay
     * named TRAFFIC_OVERLAY it also redraws the "highlight" path from the focused item to the next
     * one.
     */
    public static void refreshSelection(Sphinx sphinx, boolean isResetPosition) {
        final MapView mapView = sphinx.getMapView();
        Overlay2 overlay = mapView.getCurrentOverlay();
        if (overlay != null) {
            OverlayItem overlayItem = overlay.getFocusedItem();
            if (overlayItem != null) {
                // After showItems fitted several results, the first refresh may zoom in to the
                // item's preferred zoom but never out; clearing the flag makes later refreshes
                // only pan.
                if(overlay.zoomedToFit){
                	if (overlayItem.hasPreferredZoom() && overlayItem.getPreferredZoom() > mapView.getZoomLevel()) {
                		mapView.setZoomLevel(overlayItem.getPreferredZoom());
                	}
                	mapView.panToPosition(overlayItem.getPosition());
                	overlay.zoomedToFit = false;
                }else{
                	mapView.panToPosition(overlayItem.getPosition());
                }
                if(isResetPosition){
                	sphinx.showInfoWindow(overlayItem);
                }
            }
        }
        
        if (overlay != null && overlay.getName().equals(Overlay2.TRAFFIC_OVERLAY)) {
            // The old highlight is removed even when no new one is drawn below.
            mapView.deleteShape("highlight");
            Overlay2 newOverlay = mapView.getCurrentOverlay();
            if(newOverlay.getName().equals(Overlay2.TRAFFIC_OVERLAY)){
            	
                OverlayItem from = newOverlay.getFocusedItem();
                OverlayItem to = newOverlay.getNextItem(from);
                if(from != null && to != null){
                	int fromIndex = -1;
                	int toIndex = -1;
                	
                	Position fromPosition = from.getPosition();
                	Position toPosition = to.getPosition();
                	
                	// The "traffic" shape must exist and be a TrafficOverlay; showRouteOverlay and
                	// showLineOverlay add it under that name.
                	List<Position> traffic83Positions = ((TrafficOverlay)mapView.getShape("traffic")).getPositions();
                	int size = traffic83Positions.size();
                    // Each item is matched to the first path point within 0.00001 of it in both
                    // latitude and longitude; later matches are ignored.
                    for(int i = 0; i < size; i++){
                        Position position = traffic83Positions.get(i);
                        if(Math.abs(position.getLatitude() - fromPosition.getLatitude()) < 0.00001f
                                & Math.abs(position.getLongitude() - fromPosition.getLongitude()) < 0.00001f){
                            if(fromIndex == -1){
                                fromIndex = i;
                            }
                        }
                        if(Math.abs(position.getLatitude() - toPosition.getLatitude()) < 0.00001f
                                & Math.abs(position.getLongitude() - toPosition.getLongitude()) < 0.00001f){
                            if(toIndex == -1){
                                toIndex = i;
                            }
                        }
                        
                    }
                    // A highlight is drawn only when both points matched and from comes first.
                    // Example: from at index 3 and to at index 7 give subList(3, 8), the five
                    // points 3 to 7, since the end of subList is exclusive.
                    if (fromIndex >= 0 && fromIndex < toIndex) {
                        List<Position> positionList = traffic83Positions.subList(fromIndex, toIndex + 1);
                        // Failures while drawing the highlight are swallowed, and the old
                        // highlight is already gone.
                        try {
                            TrafficOverlay trafficOverlay = new TrafficOverlay(positionList, "highlight"); 
                            trafficOverlay.setColor(0xFFAA0000);
                            mapView.addShape(trafficOverlay);
                            mapView.refresh();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Offers the current map centre as a point to pick. It builds a Poi2 there, named by the map
     * engine or by a fixed string when the engine returns null, and shows its info window. It then
     * shows the point-picking view over hidden controls and switches Sphinx to CLICK_SELECT_POINT.
     * poiType becomes the item's message. The mode is set last, so a MapException leaves the
     * previous mode in place.
     */
    public static void showSelectPoint(Sphinx sphinx, String poiType){
    	try {
    		sphinx.resetMapState();
			Position selectedPoint = sphinx.getMapView().getCenterPosition();
			
	        Poi2 poi = new Poi2();
	        poi.setPosition(selectedPoint);
	        String name = sphinx.mapEngine.getPositionName(selectedPoint);
	        if (name == null) {
	            name = sphinx.getString(2131296465);
	        }
	        poi.setName(name);
	        poi.setSourceType(12);
	        
	        OverlayItem overlayItem = new OverlayItem(poi.getPosition(), null, null, poiType, null);
	        overlayItem.setData(poi);
	        
	        Overlay2 overlay = new Overlay2(Overlay2.SELECT_POINT_OVERLAY);
	        overlay.addItem(overlayItem);
	
	        sphinx.showInfoWindow(overlayItem);
	        sphinx.getSelectPointView().setVisibility(View.VISIBLE);
	        sphinx.getSecondaryControlView().setVisibility(View.INVISIBLE);
	        sphinx.getPrimaryControlView().setVisibility(View.INVISIBLE);
	        
	        sphinx.setMapMode(MapMode.CLICK_SELECT_POINT);
		} catch (MapException e) {
		}
    }
}
