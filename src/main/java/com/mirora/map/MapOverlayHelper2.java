/*
 * Static helpers that put markers on the map view and keep its zoom, pan and control views in step
 * with them. showItems rebuilds the result overlay from a mixed list of Poi2, Dianying, Zhanlan,
 * Yanchu, CinemaInfo and Deal objects, can add a separate filter marker, focuses one item and fits
 * the zoom to all positions. showNamedItem creates or reuses a one-marker overlay by name and pans
 * only as far as needed to keep its icon on screen. refreshSelection recentres on the current
 * overlay's selected item and, for the traffic overlay, redraws a highlighted stretch of the
 * route. showSelectPoint builds a marker at the map centre and switches to point selection; the
 * markers carry MeasureDistanceListener or SelectItemListener as tap handlers.
 */
package com.mirora.map;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import com.mirora.app.AppState;
import com.mapsdk.engine.error.MapException;
import com.mapsdk.engine.event.EventType;
import com.mapsdk.engine.geo.PointF;
import com.mapsdk.engine.geo.TileMath;
import com.a.a.render.AnimatedMarker;
import com.a.a.render.Anchor;
import com.a.a.render.AnchorMode;
import com.a.a.render.OverlayBitmap;
import com.a.a.render.OverlayItem;
import com.a.a.render.Overlay2;
import com.a.a.render.PointOverlay;
import com.a.a.render.RotationMode;
import com.a.a.render.TrafficOverlay;
import com.mirora.Sphinx;
import com.mirora.android.location.Position;
import com.mirora.MapMode;
import com.mirora.model.Dianying;
import com.mirora.model.Yanchu;
import com.mirora.model.Zhanlan;
import com.mirora.model.Poi2;
import com.mirora.model.CinemaInfo;
import com.mirora.model.Deal;

import java.util.ArrayList;
import java.util.List;

public final class MapOverlayHelper2 {
    
    /**
     * Shorthand: no filter marker, and the selected item's info window is opened.
     */
    public static Overlay2 showItems(Sphinx sphinx, List items, int selected_index){
    	return showItems(sphinx, items, selected_index, null, true);
    }
    
    /**
     * Same as the full form with select set to true.
     */
    public static Overlay2 showItems(Sphinx sphinx, List items, int selected_index, Poi2 filterPoi){
    	return showItems(sphinx, items, selected_index, filterPoi, true);
    }

    /**
     * Returns the new result overlay, or null when the list is null or empty or a MapException is
     * thrown. selected_index picks the focused item; an index matching no element leaves no item
     * focused.
     */
    public static Overlay2 showItems(Sphinx sphinx, List items, int selected_index, Poi2 filterPoi, boolean select) {
    	Overlay2 overlay = null;
        final MapView mapView = sphinx.getMapView();
        try {
        	sphinx.prepareMap();
            Resources res = sphinx.getResources();

            // The filter marker lives in its own FILTER_POI_OVERLAY, so it is replaced or removed
            // apart from the result markers; passing null removes any earlier one.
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
            // The old result overlay is deleted before rebuilding, so a call with an empty list
            // still clears earlier results from the map.
            mapView.deleteOverlay(Overlay2.POI_OVERLAY);
            
            // Empty input: refresh so the removal is drawn, then return; this early return skips
            // the transient-overlay cleanup at the end of the method.
            if (items == null || items.isEmpty()) {
                mapView.refreshMap();
                return null;
            }

            overlay = new Overlay2(Overlay2.POI_OVERLAY);

            // Both bitmaps are shared by every marker in the overlay; the second is passed in the
            // constructor slot named for the selected state.
            OverlayBitmap iconMap, iconMapSelected;
            iconMap = OverlayBitmap.loadFromResource(res, 2130837613, 5);
            iconMapSelected = OverlayBitmap.loadFromResource(res, 2130837612, 5);
            
            // position ends up holding the selected item's position, and positionList collects
            // each marker's position for the zoom fit below.
            Position position = null;
            List<Position> positionList = new ArrayList<Position>();
            OverlayItem selectedOverlayItem = null;

            for (int i = 0; i < items.size(); i++) {
            	Anchor anchor = new Anchor(AnchorMode.SCREEN, RotationMode.SCREEN);
                Object object = items.get(i);
                OverlayItem addItem = null;
                // A plain Poi2 is its own data, and its name is the marker label.
                if (object instanceof Poi2) {
                    Poi2 poi = (Poi2) object;
                    positionList.add(poi.getPosition());
                    addItem = new OverlayItem(poi.getPosition(), iconMap, iconMapSelected, poi.getName(), anchor);
                    addItem.setData(poi);
                    addItem.init();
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
                // Each marker gets a tap handler that makes it the overlay's focused item unless
                // distance measuring is active.
                addItem.addEventListener(EventType.TAP, new MeasureDistanceListener(sphinx));
            }

            mapView.addOverlay(overlay);
            
            // With select false the chosen item is unfocused again, so no selection is shown and
            // no info window opens.
            if(selectedOverlayItem != null){
            	if(select){
            		sphinx.showInfoWindow(selectedOverlayItem);
            	}else{
            		selectedOverlayItem.focused = false;
            	}
            }

            // Several items: the zoom comes from screen size, map padding and all positions around
            // the selected one, and zoomedToFit lets refreshSelection zoom in later. One item: a
            // fixed zoom of 15, e.g. a single Deal at index 0 is shown at zoom 15 centred on its
            // Poi2.
            if (items.size() > 1) {
            	overlay.zoomedToFit = true;
            	float zoomLevel = TileMath.computeZoomLevel(AppState.displayMetrics.widthPixels, AppState.displayMetrics.heightPixels, mapView.getPadding(), positionList, position);
                mapView.setZoomLevel(zoomLevel);
                mapView.panToPosition(position);
            } else {
            	mapView.setZoomLevel(15);
            	mapView.panToPosition(position);
            }
            
            // Leaves point-selection UI: the pick-point view is hidden and the three control views
            // shown, the reverse of what showSelectPoint sets.
            sphinx.getSelectPointView().setVisibility(View.INVISIBLE);
            sphinx.getPrimaryControlView().setVisibility(View.VISIBLE);
            sphinx.getSecondaryControlView().setVisibility(View.VISIBLE);
            sphinx.getExtraControlView().setVisibility(View.VISIBLE);
        } catch (MapException e) {
            mapView.setOverlayVisible(Overlay2.FOCUS_OVERLAY, false);
            return null;
        }
        // Transient overlays are removed only after a successful display.
        mapView.deleteOverlay(Overlay2.TRANSIENT_OVERLAY);
        mapView.deleteOverlay(Overlay2.TRANSIENT_POINT_OVERLAY);
        mapView.setOverlayVisible(Overlay2.FOCUS_OVERLAY, false);
        return overlay;
    }

    /**
     * Reuses the overlay with this name if the map has one, otherwise creates it with one marker
     * whose kind follows poiType ("COMMON_ITEM", "POPUP_ITEM" or "FALLING_ITEM"). Returns the
     * overlay, or null on a MapException.
     */
    public static Overlay2 showNamedItem(String name, Sphinx sphinx, Poi2 poi, String poiType) {
        final MapView mapView = sphinx.getMapView();
        Overlay2 namedOverlay = null;
        OverlayItem addItem = null;
        try {
        	namedOverlay = mapView.getOverlayByName(name);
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
                // The SelectItemListener is attached only when the marker is created; a reused
                // overlay keeps the handler it already has.
                addItem.addEventListener(EventType.TAP, new SelectItemListener(sphinx));
                namedOverlay.addItem(addItem);
                mapView.addOverlay(namedOverlay);
            } else {
                // A reused overlay is read as holding its marker at index 0; only the position is
                // moved here, while focus, label and data are set below on both paths.
                addItem = namedOverlay.getItem(0);
                addItem.setPosition(poi.getPosition());
            }

            addItem.focused = true;
            addItem.setMessage(poi.getName());
            addItem.setData(poi);
            // The focus overlay is hidden before the item is shown in the current view.
            mapView.setOverlayVisible(Overlay2.FOCUS_OVERLAY, false);
            sphinx.showItemInView(sphinx.getCurrentViewId(), addItem);
            
            OverlayBitmap bitmap = addItem.getIcon();
            float zoomLevel = mapView.getZoomLevel();
            // The POI is turned into a Mercator pixel at the current zoom and then into screen
            // coordinates, so the result depends on the current pan and zoom.
            PointF poiPixel = mapView.toScreenPoint(TileMath.toMercatorPixel(poi.getPosition(), zoomLevel), zoomLevel);
            Rect _Rect = mapView.getPadding();
            int offsetX = bitmap.getOffset().x;
            int offsetY = bitmap.getOffset().y;
            int x, y;
            DisplayMetrics metrics= AppState.displayMetrics;
            // shift the map so that the marker icon lies fully inside the visible area
            if ((poiPixel.x - offsetX) < 0) {
                // Horizontal shift, e.g. marker x 10 with icon offset 24 gives a left edge of -14,
                // so the map pans 14 pixels right; past the right edge the shift is negative, and
                // inside it is 0.
                x = (int) -(poiPixel.x - offsetX);
            } else if( (poiPixel.x + offsetX) > metrics.widthPixels){
                x = (int) (metrics.widthPixels - (poiPixel.x + offsetX));
            } else {
            	x = 0;
            }

            // Vertical bounds use the padding, not the whole screen: height 800, bottom padding
            // 100, marker y 690, offset 20 gives 710 > 700, so y = -10 and the map pans up 10
            // pixels.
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
     * Shorthand that also reopens the selected item's info window.
     */
    public static void refreshSelection(Sphinx sphinx) {
    	refreshSelection(sphinx, true);
    }

    /**
     * Centres on the current overlay's selected item. After a fit by showItems, the first call
     * zooms in to the item's preferred zoom only when that is closer than the current one, then
     * clears zoomedToFit so later calls only pan.
     */
    public static void refreshSelection(Sphinx sphinx, boolean isResetPosition) {
        final MapView mapView = sphinx.getMapView();
        Overlay2 overlay = mapView.getCurrentOverlay();
        if (overlay != null) {
            OverlayItem overlayItem = overlay.getSelectedItem();
            if (overlayItem != null) {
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
        
        // For the traffic overlay the old "highlight" shape is removed, then the route stretch
        // from the selected item to the next one is redrawn in dark red.
        if (overlay != null && overlay.getName().equals(Overlay2.TRAFFIC_OVERLAY)) {
            mapView.deleteShape("highlight");
            Overlay2 newOverlay = mapView.getCurrentOverlay();
            if(newOverlay.getName().equals(Overlay2.TRAFFIC_OVERLAY)){
            	
                OverlayItem from = newOverlay.getSelectedItem();
                OverlayItem to = newOverlay.getNextItem(from);
                if(from != null && to != null){
                	int fromIndex = -1;
                	int toIndex = -1;
                	
                	Position fromPosition = from.getPosition();
                	Position toPosition = to.getPosition();
                	
                	List<Position> traffic83Positions = ((TrafficOverlay)mapView.getShape("traffic")).getPositions();
                	int size = traffic83Positions.size();
                    // Route points are compared to both items within 0.00001 in latitude and
                    // longitude, and for each item only the first matching index is kept.
                    for(int i = 0; i < size; i++){
                        Position position = traffic83Positions.get(i);
                        if(Math.abs(position.getLat() - fromPosition.getLat()) < 0.00001f
                                & Math.abs(position.getLon() - fromPosition.getLon()) < 0.00001f){
                            if(fromIndex == -1){
                                fromIndex = i;
                            }
                        }
                        if(Math.abs(position.getLat() - toPosition.getLat()) < 0.00001f
                                & Math.abs(position.getLon() - toPosition.getLon()) < 0.00001f){
                            if(toIndex == -1){
                                toIndex = i;
                            }
                        }
                        
                    }
                    // Drawn only when both points are found and the start comes before the end.
                    // subList excludes its end index, hence toIndex + 1: fromIndex 3 and toIndex 7
                    // give points 3 to 7, five in all.
                    if (fromIndex != -1 && fromIndex < toIndex) {
                        List<Position> positionList = traffic83Positions.subList(fromIndex, toIndex + 1);
                        try {
                            TrafficOverlay trafficOverlay = new TrafficOverlay(positionList, "highlight"); 
                            trafficOverlay.setColor(0xFFAA0000);
                            mapView.addShape(trafficOverlay);
                            mapView.refreshMap();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Builds a Poi2 at the map centre, named by the map engine's lookup or a string resource when
     * that returns null, wraps it in an icon-less marker with poiType as its message, opens its
     * info window and switches the UI into point selection.
     */
    public static void showSelectPoint(Sphinx sphinx, String poiType){
    	try {
    		sphinx.prepareMap();
			Position selectedPoint = sphinx.getMapView().getCenterPosition();
			
	        Poi2 poi = new Poi2();
	        poi.setPosition(selectedPoint);
	        String name = sphinx.getMapEngine().getPositionName(selectedPoint);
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
	        
	        // In CLICK_SELECT_POINT mode SelectItemListener ignores taps on named markers.
	        sphinx.setMapMode(MapMode.CLICK_SELECT_POINT);
		} catch (MapException e) {
		}
    }

}
