/*
 * Each marker caches its position projected to zoom-13 world pixels. setPosition is the only way
 * to change the position and recomputes that cache, so the two never drift apart. Taps reach
 * listeners only after enableTouch or a successful addListener, and onTap then calls them in turn
 * with this item. The focused flag is public and is rewritten by Overlay2.setFocusedItem, and the
 * owning overlay is set only through Overlay2.addItem.
 */
package com.a.a.render;

import com.mapengine.core.error.MapException;
import com.mapengine.core.geo.GeoPoint;
import com.mapengine.core.geo.TileMath;
import com.maplib.engine.event.EventListener;
import com.maplib.engine.event.EventSource;
import com.maplib.engine.event.EventType;
import com.maplib.engine.event.ItemSelectedListener;
import com.mirora.android.location.Position;

import java.util.ArrayList;

/**
 * A marker on the map: a position, the icon drawn normally and the one drawn while focused, a
 * message, how it stands (Anchor) and the data it shows. Its overlay (Overlay2) groups and draws
 * it; a tap on it tells its ItemSelectedListeners. Markers are placed by their point in world
 * pixels at zoom 13.
 */
public class OverlayItem implements EventSource {
    /**
     * The zoom level of the projected points that markers are drawn and hit-tested at.
     */
    public static final int PROJECTION_ZOOM = 13;

    private Position position;
    private GeoPoint projectedPoint;
    private final OverlayBitmap icon;
    private final OverlayBitmap focusedIcon;
    private String message;
    private final Anchor anchor;
    private Object data;
    private Overlay2 overlay;
    private boolean visible = true;
    private boolean touchEnabled = false;
    private int preferredZoom = -1;
    private final ArrayList listeners = new ArrayList();
    /**
     * Drawn with the focused icon and on top of the others; an overlay has at most one.
     */
    public boolean focused = false;

    public OverlayItem(Position position, OverlayBitmap icon, OverlayBitmap focusedIcon, String message, Anchor anchor)
            throws MapException {
        this.icon = icon;
        this.focusedIcon = focusedIcon;
        this.message = message;
        // A null anchor gets a SCREEN/SCREEN default, so getAnchor never returns null.
        this.anchor = anchor != null ? anchor : new Anchor(AnchorMode.SCREEN, RotationMode.SCREEN);
        // This runs last, so a null position throws MapException after the other fields are set,
        // and no item reaches the caller.
        setPosition(position);
    }

    public final Position getPosition() {
        return position;
    }

    public final void setPosition(Position position) throws MapException {
        if (position == null) {
            throw new MapException("an item needs a position");
        }
        this.position = position;
        // The projection is computed once here, not on each read, and Overlay2.getItemGroups reads
        // this cached point rather than the position.
        this.projectedPoint = TileMath.toWorld(position, PROJECTION_ZOOM);
    }

    /**
     * The position in world pixels at zoom 13.
     */
    public final GeoPoint getProjectedPoint() {
        return projectedPoint;
    }

    public final OverlayBitmap getIcon() {
        return icon;
    }

    public final OverlayBitmap getFocusedIcon() {
        // Falls back to the normal icon, so an item made without a focused icon still has one to
        // return while focused.
        return focusedIcon != null ? focusedIcon : icon;
    }

    public final Anchor getAnchor() {
        return anchor;
    }

    public final Overlay2 getOverlay() {
        return overlay;
    }

    final void setOverlay(Overlay2 overlay) {
        this.overlay = overlay;
    }

    public final void setData(Object data) {
        this.data = data;
    }

    public final Object getAssociatedObject() {
        return data;
    }

    public final String getMessage() {
        return message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final boolean isVisible() {
        return visible;
    }

    /**
     * Makes the item shown and unfocused, as a newly listed result starts.
     */
    public final void init() {
        // Leaves touchEnabled and the listeners as they are.
        visible = true;
        focused = false;
    }

    /**
     * Lets taps on the item reach its listeners; adding a listener does the same.
     */
    public final void enableTouch() {
        touchEnabled = true;
    }

    public final boolean hasPreferredZoom() {
        // -1 stands for no preferred zoom, while zoom 0 counts as one.
        return preferredZoom >= 0;
    }

    public final int getPreferredZoom() {
        return preferredZoom;
    }

    /**
     * Only CLICK events and ItemSelectedListener listeners are accepted.
     */
    @Override
    public final void addListener(int type, EventListener listener) throws MapException {
        // A wrong pair throws before anything changes, so the listener list and touchEnabled stay
        // as they were.
        if (type != EventType.CLICK || !(listener instanceof ItemSelectedListener)) {
            throw new MapException("not valid event type/listener pair.");
        }
        listeners.add(listener);
        touchEnabled = true;
    }

    /**
     * A tap on the item: its listeners are told, in the order they were added.
     */
    public final void onTap() {
        if (!touchEnabled) {
            return;
        }
        // The size is read on every pass, so a listener added from inside a callback is also
        // called in the same tap.
        for (int i = 0; i < listeners.size(); i++) {
            ((ItemSelectedListener) listeners.get(i)).onItemSelected(this);
        }
    }
}
