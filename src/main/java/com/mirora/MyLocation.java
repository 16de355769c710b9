/*
 * Keeps the user's position for Sphinx and draws it on the map as the single item of the overlay
 * named LOCATION_OVERLAY. Sphinx builds one instance in onCreate, writes mode directly and calls
 * setPosition with each new location; getPosition returns null until the first call. setCityName
 * affects only a marker built afterwards, since the existing item only has its position updated.
 */
package com.mirora;

import android.content.res.Resources;

import com.a.a.render.Anchor;
import com.a.a.render.AnchorMode;
import com.a.a.render.Overlay2;
import com.a.a.render.OverlayBitmap;
import com.a.a.render.OverlayItem;
import com.a.a.render.RotationMode;
import com.mapengine.core.error.MapException;
import com.mirora.android.location.Position;
import com.mirora.map.MapView;

/**
 * The my-location marker of Sphinx: its mode and the position and city name it shows. The marker
 * is the one item of the map's location overlay, made on the first position.
 */
public final class MyLocation {
    /** Not located. */
    public static final int MODE_NONE = 0;
    /** Located: the marker shows, the map does not move. */
    public static final int MODE_LOCATED = 1;
    /** The map follows the location. */
    public static final int MODE_FOLLOW = 2;
    /** The map follows the location and the compass shows the heading. */
    public static final int MODE_COMPASS = 3;

    public int mode = MODE_NONE;

    private final MapView mapView;
    private final Resources resources;
    private Position position;
    private String cityName;

    MyLocation(MapView mapView, Resources resources) {
        this.mapView = mapView;
        this.resources = resources;
    }

    public Position getPosition() {
        return position;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * Moves the marker to position, adding the location overlay when the map has none.
     */
    public void setPosition(Position position) throws MapException {
        this.position = position;
        Overlay2 overlay = mapView.getOverlay(Overlay2.LOCATION_OVERLAY);
        // A new overlay is built when none exists or the existing one is empty, so getItem(0) in
        // the else branch always has an item. The position is stored before the map is touched, so
        // it is kept even if a MapException follows; the city name set at this moment becomes the
        // marker's text.
        if (overlay == null || overlay.size() == 0) {
            OverlayBitmap icon = OverlayBitmap.loadFromResource(resources, R.drawable.ic_bubble_my_location, 5);
            OverlayItem item = new OverlayItem(position, icon, icon, cityName,
                    new Anchor(AnchorMode.SCREEN, RotationMode.SCREEN));
            overlay = new Overlay2(Overlay2.LOCATION_OVERLAY);
            overlay.addItem(item);
            mapView.addOverlay(overlay);
        } else {
            overlay.getItem(0).setPosition(position);
        }
        mapView.refresh();
    }
}
