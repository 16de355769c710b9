/*
 * The surface reports gestures and view changes by calling the public on* and notify* methods,
 * which fan out to per-kind listener lists in order of adding. Every zoom, move, rotation and tilt
 * also reaches the MapChangeListeners through changed. Callers go the other way: moves and zooms
 * pass to the surface with levels clamped to Config.minZoom to Config.maxZoom, and a MapException
 * is logged rather than thrown, except from setCityId. Overlay and shape lists are edited and read
 * under the surface's render lock, and each edit then asks for a redraw outside the lock. Moves
 * glide only after notifyFirstFrame and only when GL is in use.
 */
package com.mirora.map;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.a.a.render.MapSurfaceView;
import com.a.a.render.Overlay;
import com.a.a.render.Overlay2;
import com.a.a.render.OverlayManager;
import com.a.a.render.ZoomLevel;
import com.mapengine.core.error.MapException;
import com.mapengine.core.geo.FloatPoint;
import com.mapengine.core.geo.GeoPoint;
import com.mapengine.core.geo.TileMath;
import com.mirora.android.location.Position;
import com.mirora.app.Config;
import com.mirora.util.PixelFormatChecker;
import com.mirora.widget.ZoomControls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The map view of the app's layouts. It holds the drawing surface (MapSurfaceView), whose state
 * (centre, zoom, overlays, shapes) lives in plain Java and works without a GPU, and it is the
 * map's API: moving and zooming, overlays of markers and shapes by name, conversions between
 * positions and screen points, and the listeners told of touches and map changes.
 */
public class MapView extends FrameLayout {
    private static final String TAG = "MapView";

    /**
     * Events that MapTouchCallbacks can be added for (see addMapTouchCallback).
     */
    public static final int TOUCH_DOWN = 0;
    public static final int MOVE = 1;
    public static final int TOUCH_UP = 2;
    public static final int CLICK = 3;
    public static final int DOUBLE_CLICK = 4;
    public static final int ITEM_CLICK = 5;
    public static final int LONG_PRESS = 6;
    /**
     * Count of touch event kinds, sizing touchCallbacks; valid event arguments are 0 to 6.
     */
    private static final int TOUCH_EVENTS = 7;

    /**
     * The tile layers drawn for each MapMode.
     */
    public static HashMap layersByMode = new HashMap();
    /**
     * The farthest the map can tilt, in degrees (tilts are 0 or negative).
     */
    public static float maxTilt = -45.0F;
    /**
     * Duration of an animated pan, in nanoseconds.
     */
    public static long panDuration = 500000000L;
    /**
     * Duration of an animated zoom per zoom level, in nanoseconds.
     */
    public static float zoomDurationPerLevel = 300000000.0F;

    static {
        // Static, so the mode table is filled once, when the class loads, before any view exists.
        ArrayList street = new ArrayList();
        street.add(ZoomLevel.STREET);
        layersByMode.put(MapMode.STREET, street);
    }

    /**
     * Owns the overlay and shape lists and the render lock that guards them.
     */
    private final MapSurfaceView surface;
    private ZoomControls zoomControls;
    /**
     * Stays true once notifyFirstFrame sets it; volatile so a write on one thread is seen by
     * panToPosition on another.
     */
    private volatile boolean rendering = false;
    /**
     * -1 means no level reported yet; onZoomChanged then reports a change of 0.
     */
    private int reportedZoom = -1;

    /** True while setZoomLevel runs: the map callbacks hear only of zooms the map made itself. */
    private boolean settingZoom;

    /**
     * Indexed by the touch event constants; the constructor fills each slot.
     */
    private final List[] touchCallbacks = new List[TOUCH_EVENTS];
    /**
     * Copy-on-write lists let listeners be added from any thread, even during a dispatch, without
     * ConcurrentModificationException.
     */
    private final List clickCallbacks = new CopyOnWriteArrayList();
    private final List selectCallbacks = new CopyOnWriteArrayList();
    private final List zoomCallbacks = new CopyOnWriteArrayList();
    private final List zoomingListeners = new CopyOnWriteArrayList();
    private final List changeListeners = new CopyOnWriteArrayList();
    private final List errorCallbacks = new CopyOnWriteArrayList();
    private final List readyListeners = new CopyOnWriteArrayList();
    private final List refreshListeners = new CopyOnWriteArrayList();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every slot gets a list, so adding and dispatching never meet null.
        for (int i = 0; i < TOUCH_EVENTS; i++) {
            touchCallbacks[i] = new CopyOnWriteArrayList();
        }
        TileMath.init();
        GeoUtil.init();
        // Without a GL configuration the surface offers (no GPU) the map is drawn on a Canvas.
        Config.useGl = PixelFormatChecker.isSupported(5, 6, 5, 0, 8, 0) || PixelFormatChecker.isSupported(8, 8, 8, 0, 8, 0)
                || PixelFormatChecker.isSupported(8, 8, 8, 8, 8, 0);
        // Config.useGl is settled above, before the surface is built; panToPosition reads it
        // later.
        surface = new MapSurfaceView(context, this);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // ---------------------------------------------------------------- listeners

    /**
     * Adds a callback for one of the touch events TOUCH_DOWN, MOVE, TOUCH_UP, CLICK (a tap on the
     * map, not on an item or label), DOUBLE_CLICK, ITEM_CLICK and LONG_PRESS.
     */
    public void addMapTouchCallback(int event, MapTouchCallback callback) {
        // An event outside 0 to 6 throws ArrayIndexOutOfBoundsException; a callback added twice is
        // called twice.
        touchCallbacks[event].add(callback);
    }

    /**
     * Told of taps on map labels.
     */
    public void addMapClickCallback(MapClickCallback callback) {
        clickCallbacks.add(callback);
    }

    /**
     * Told of the new centre after the map moved.
     */
    public void addMapSelectCallback(MapSelectCallback callback) {
        selectCallbacks.add(callback);
    }

    /**
     * Told of the new whole zoom level.
     */
    public void addMapCallback(MapCallback callback) {
        zoomCallbacks.add(callback);
    }

    /**
     * Told of the zoom level during a pinch.
     */
    public void addZoomLevelListener(ZoomLevelListener listener) {
        zoomingListeners.add(listener);
    }

    /**
     * Its delta comes from changed: whole-level differences from onZoomChanged, 0 for moves,
     * rotations and tilts.
     */
    public void addMapChangeListener(MapChangeListener listener) {
        changeListeners.add(listener);
    }

    /**
     * Told of the status of map data downloads.
     */
    public void addMapErrorCallback(MapErrorCallback callback) {
        errorCallbacks.add(callback);
    }

    /**
     * Listeners added after the first frame are not told; nothing is replayed.
     */
    public void addMapReadyListener(MapReadyListener listener) {
        readyListeners.add(listener);
    }

    /**
     * Told when map data downloads finish.
     */
    public void addMapRefreshListener(MapRefreshListener listener) {
        refreshListeners.add(listener);
    }

    // ---------------------------------------------------------------- events from the surface

    private void touch(int event, Position position) {
        // Callbacks run on the calling thread, in order of adding.
        List callbacks = touchCallbacks[event];
        for (int i = 0; i < callbacks.size(); i++) {
            ((MapTouchCallback) callbacks.get(i)).onTouch(position);
        }
    }

    private void changed(float delta) {
        for (int i = 0; i < changeListeners.size(); i++) {
            ((MapChangeListener) changeListeners.get(i)).onMapChanged(this, delta);
        }
    }

    public void onTouchDown(Position position) {
        touch(TOUCH_DOWN, position);
    }

    public void onMove(Position position) {
        touch(MOVE, position);
    }

    public void onTouchUp(Position position) {
        touch(TOUCH_UP, position);
    }

    public void onMapClick(Position position) {
        touch(CLICK, position);
    }

    public void onItemClick(Position position) {
        touch(ITEM_CLICK, position);
    }

    /**
     * A double tap zooms in one level at the tapped point.
     */
    public void onDoubleClick(Position position) {
        // The zoom is started before the DOUBLE_CLICK callbacks run.
        surface.zoomInAt(position);
        touch(DOUBLE_CLICK, position);
    }

    public void onLongPress(Position position) {
        touch(LONG_PRESS, position);
    }

    public void onLabelClick(Position position, String text, Position touchPosition) {
        for (int i = 0; i < clickCallbacks.size(); i++) {
            ((MapClickCallback) clickCallbacks.get(i)).onMapClick(position, text, touchPosition);
        }
    }

    public void onZooming(float zoom) {
        for (int i = 0; i < zoomingListeners.size(); i++) {
            ((ZoomLevelListener) zoomingListeners.get(i)).onZoomLevelChanged(zoom);
        }
    }

    /**
     * reportedZoom is updated before the equality test, even while settingZoom is true, so later
     * reports compare against the level that setZoomLevel reached.
     */
    public void onZoomChanged(int zoomLevel) {
        int previous = reportedZoom;
        reportedZoom = zoomLevel;
        // Repeated reports of the same level tell no one.
        if (zoomLevel == previous) {
            return;
        }
        // While settingZoom is true the loop condition fails at once, so MapCallbacks miss zooms
        // made through setZoomLevel; this covers only reports made during that call.
        for (int i = 0; !settingZoom && i < zoomCallbacks.size(); i++) {
            ((MapCallback) zoomCallbacks.get(i)).onZoomLevelChanged(zoomLevel);
        }
        // Example: 12 then 14 gives delta 2, and 14 then 13 gives -1; the first report gives 0.
        // Change listeners are told even during setZoomLevel.
        changed(previous < 0 ? 0.0F : zoomLevel - previous);
    }

    /**
     * Also reached from panByPixels after a drag.
     */
    public void onCenterChanged(Position center) {
        for (int i = 0; i < selectCallbacks.size(); i++) {
            ((MapSelectCallback) selectCallbacks.get(i)).onSelect(center);
        }
        changed(0.0F);
    }

    public void onRotate() {
        changed(0.0F);
    }

    public void onRotationChanged(float rotation) {
        // The rotation value is not passed on; listeners see delta 0.
        changed(0.0F);
    }

    public void onTiltChanged() {
        changed(0.0F);
    }

    /**
     * A map data event from the downloaders: 200 when they are done, other codes on failure.
     */
    public void onEvent(int code) {
        // Every code, 200 included, goes to the error callbacks first; refresh listeners follow
        // only for 200.
        for (int i = 0; i < errorCallbacks.size(); i++) {
            ((MapErrorCallback) errorCallbacks.get(i)).onError(code);
        }
        if (code == 200) {
            for (int i = 0; i < refreshListeners.size(); i++) {
                ((MapRefreshListener) refreshListeners.get(i)).onRefresh();
            }
        }
    }

    public void notifySurfaceCreated() {
        surface.restartWorkers();
    }

    /**
     * The first frame is drawn: the map is ready, and moves are animated from now on.
     */
    public void notifyFirstFrame() {
        // Set before the listeners run, so a panToPosition from a ready listener already glides
        // when GL is in use.
        rendering = true;
        for (int i = 0; i < readyListeners.size(); i++) {
            ((MapReadyListener) readyListeners.get(i)).onMapReady();
        }
    }

    /**
     * Keeps the info bubble on a map point that moved (the selected label).
     */
    public void moveInfoWindow(Position position) {
        try {
            // On failure only a warning is logged and the bubble stays where it was.
            surface.getOverlayManager().setPosition(position);
        } catch (MapException e) {
            Log.w(TAG, e.getMessage());
        }
    }

    // ---------------------------------------------------------------- touches

    /**
     * Whether a click on the map view itself reaches its OnClickListener (off on the home panel);
     * the map's own gestures go on either way.
     */
    public void setTouchEnabled(boolean enabled) {
        setClickable(enabled);
    }

    // ---------------------------------------------------------------- overlays and shapes

    /**
     * Adds the overlay on top, in place of any overlay of the same name.
     */
    public void addOverlay(Overlay2 overlay) {
        // Removal and addition happen in one hold of the lock, so a frame never sees both overlays
        // or neither. The new overlay goes last, which makes it the current one.
        synchronized (surface.getRenderLock()) {
            removeOverlays(overlay.getName());
            surface.getOverlays().add(overlay);
        }
        refresh();
    }

    public void deleteOverlay(String name) {
        synchronized (surface.getRenderLock()) {
            removeOverlays(name);
        }
        refresh();
    }

    private void removeOverlays(String name) {
        List overlays = surface.getOverlays();
        // Walks backwards so that removing index i skips no element; every overlay of that name
        // goes. Callers hold the render lock.
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (((Overlay2) overlays.get(i)).getName().equals(name)) {
                overlays.remove(i);
            }
        }
    }

    /**
     * The overlay of that name, or null.
     */
    public Overlay2 getOverlay(String name) {
        // Read under the lock so an add or delete cannot change the list mid-search.
        synchronized (surface.getRenderLock()) {
            return surface.findOverlay(name);
        }
    }

    /**
     * The overlay added last, apart from my location; null when there is none.
     */
    public Overlay2 getCurrentOverlay() {
        // Searches from the end, since the last added is on top: with A, B and the location
        // overlay it returns B.
        synchronized (surface.getRenderLock()) {
            List overlays = surface.getOverlays();
            for (int i = overlays.size() - 1; i >= 0; i--) {
                Overlay2 overlay = (Overlay2) overlays.get(i);
                if (!Overlay2.LOCATION_OVERLAY.equals(overlay.getName())) {
                    return overlay;
                }
            }
            return null;
        }
    }

    public void setOverlayVisible(String name, boolean visible) {
        Overlay2 overlay = getOverlay(name);
        // An unknown name changes nothing and asks for no redraw.
        if (overlay != null) {
            overlay.visible = visible;
            refresh();
        }
    }

    /**
     * Adds a shape, in place of any shape of the same name.
     */
    public void addShape(Overlay shape) {
        synchronized (surface.getRenderLock()) {
            // Same replace-by-name rule as addOverlay, applied to the surface's item list.
            removeShapes(shape.getName());
            surface.getItems().add(shape);
        }
        refresh();
    }

    /**
     * The shape of that name, or null.
     */
    public Overlay getShape(String name) {
        synchronized (surface.getRenderLock()) {
            List shapes = surface.getItems();
            // Returns the first match; addShape already keeps names unique.
            for (int i = 0; i < shapes.size(); i++) {
                Overlay shape = (Overlay) shapes.get(i);
                if (shape.getName().equals(name)) {
                    return shape;
                }
            }
            return null;
        }
    }

    public void deleteShape(String name) {
        synchronized (surface.getRenderLock()) {
            removeShapes(name);
        }
        refresh();
    }

    private void removeShapes(String name) {
        List shapes = surface.getItems();
        for (int i = shapes.size() - 1; i >= 0; i--) {
            if (((Overlay) shapes.get(i)).getName().equals(name)) {
                shapes.remove(i);
            }
        }
    }

    /**
     * The info bubble.
     */
    public OverlayManager getOverlayManager() {
        return surface.getOverlayManager();
    }

    /**
     * Focuses the item at index of the current overlay.
     */
    public void setIndex(int index) {
        // The index is passed on as given; callers keep it within the overlay's size.
        Overlay2 overlay = getCurrentOverlay();
        if (overlay != null) {
            overlay.focusItem(index);
            refresh();
        }
    }

    /**
     * Draws the map again.
     */
    public void refresh() {
        surface.requestRedraw();
    }

    // ---------------------------------------------------------------- moving and zooming

    /**
     * Centres the map on the position at once, keeping the zoom.
     */
    public void centerOn(Position position) {
        try {
            // On failure a warning is logged and the map stays put.
            surface.centerOn(position);
        } catch (MapException e) {
            Log.w(TAG, "centerOn: " + e.getMessage());
        }
    }

    /**
     * Moves the map to the position: a glide once the map is drawn, at once before that.
     */
    public void panToPosition(Position position) {
        // A null position is ignored.
        if (position == null) {
            return;
        }
        // Before the first frame, or without GL, the map jumps instead of gliding.
        if (rendering && Config.useGl) {
            try {
                surface.animateTo(position, -1L);
            } catch (MapException e) {
                Log.w(TAG, "panToPosition: " + e.getMessage());
            }
        } else {
            centerOn(position);
        }
    }

    /**
     * Moves the map by a number of screen pixels (the map follows a finger moved that far).
     */
    public void panByPixels(int dx, int dy) {
        surface.panBy(dx, dy);
        // The centre is read after the pan and announced through onCenterChanged, so select
        // callbacks and change listeners hear of the drag; a null centre is not announced.
        refresh();
        Position center = surface.getCenterPosition();
        if (center != null) {
            onCenterChanged(center);
        }
    }

    /**
     * Centres the map on the position at the zoom level (limited to the allowed range).
     */
    public void moveTo(Position position, float zoomLevel) {
        try {
            // A level above Config.maxZoom becomes Config.maxZoom, and one below Config.minZoom
            // becomes Config.minZoom.
            surface.setCenterAndZoom(position, clampZoom(zoomLevel));
        } catch (MapException e) {
            Log.w(TAG, "moveTo: " + e.getMessage());
        }
    }

    /**
     * Centres the map on the city at its zoom level.
     */
    public void setCityId(int cityId) throws MapException {
        CityInfo city = GeoUtil.getCityInfo(cityId);
        // An unavailable city throws before the map moves.
        if (!city.isAvailable()) {
            throw new MapException("unknown city: " + cityId);
        }
        // A city zoom of 0 or less falls back to Config.defaultZoom.
        float zoom = city.getZoomLevel() > 0 ? city.getZoomLevel() : Config.defaultZoom;
        // Unlike moveTo, a MapException from the surface reaches the caller.
        surface.setCenterAndZoom(city.getPosition(), clampZoom(zoom));
    }

    private static float clampZoom(float zoomLevel) {
        // Applies the max first, then the min, so should minZoom exceed maxZoom, minZoom wins.
        return Math.max(Config.minZoom, Math.min(Config.maxZoom, zoomLevel));
    }

    /**
     * Zooms to the level (limited to the allowed range), keeping the centre.
     */
    public void setZoomLevel(float zoomLevel) {
        // The flag is set before the call and cleared in finally, so an exception cannot leave
        // MapCallbacks muted.
        settingZoom = true;
        try {
            surface.setZoom(clampZoom(zoomLevel));
        } catch (MapException e) {
            Log.w(TAG, "setZoomLevel: " + e.getMessage());
        } finally {
            settingZoom = false;
        }
        // A redraw is asked for even when setZoom failed.
        refresh();
    }

    public float getZoomLevel() {
        return surface.getZoom();
    }

    public void zoomIn() {
        // Rounds first, so a fractional level lands on a whole one: 12.4 goes to 13, and 12.6 to
        // 14.
        setZoomLevel(Math.round(getZoomLevel()) + 1);
    }

    public void zoomOut() {
        // 12.4 goes to 11, while 12.5 rounds up to 13 and goes to 12.
        setZoomLevel(Math.round(getZoomLevel()) - 1);
    }

    public void zoomBy(float delta) {
        // Keeps fractions: 12.4 plus 0.3 gives 12.7 before clamping.
        setZoomLevel(getZoomLevel() + delta);
    }

    /**
     * Turns the map back north-up and flat.
     */
    public void reset() {
        // Centre and zoom are left as they are.
        surface.setMapRotation(0.0F);
        surface.tiltTo(0.0F);
        refresh();
    }

    /**
     * The map centre, or null before the map has one.
     */
    public Position getCenterPosition() {
        return surface.getCenterPosition();
    }

    /**
     * The centre and zoom, for setCenter to return to.
     */
    public MapCenter getCenter() {
        // The position may be null before the map has a centre; setCenter then does nothing.
        return new MapCenter(getCenterPosition(), getZoomLevel());
    }

    public void setCenter(MapCenter center) {
        if (center != null && center.position != null) {
            moveTo(center.position, center.zoomLevel);
        }
    }

    public MapState getMapState() {
        // Math.round rounds halves up, so 12.5 gives level 13.
        return new MapState(Math.round(getZoomLevel()), getCenterPosition());
    }

    /**
     * The name of the city the map centre lies in, or null.
     */
    public String getMapInfo() {
        return GeoUtil.getCityName(GeoUtil.getCityId(getCenterPosition()));
    }

    /**
     * The parts of the view covered by other views (left, top, right, bottom insets in pixels);
     * the map keeps its scale bar and fitted items out of them. The Rect can be changed.
     */
    public Rect getPadding() {
        return surface.getViewRect();
    }

    /**
     * The screen point of a world point (world pixels at zoom).
     */
    public FloatPoint toScreenPoint(GeoPoint world, float zoom) {
        return surface.geoToScreen(world, zoom);
    }

    /**
     * Zoom buttons for this map, for the caller to place; made once.
     */
    public ZoomControls getZoomControls() {
        // Made lazily on the first call and not added to any layout here.
        if (zoomControls == null) {
            zoomControls = new ZoomControls(getContext());
        }
        return zoomControls;
    }
}
