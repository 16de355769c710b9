/*
 * Draws transit lines with RouteOverlay's code. The overload that takes the frame ignores tileZoom
 * and tiles and passes only gl, origin and zoom on to the plain draw.
 */
package com.a.a.render;

import com.mapengine.core.geo.GeoPoint;
import com.mirora.android.location.Position;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The line of a bus or subway route (and its highlighted part), drawn like a RouteOverlay.
 */
public final class TrafficOverlay extends RouteOverlay {

    public TrafficOverlay(List<Position> positions, String name) {
        super(positions, name);
    }

    /**
     * tileZoom and tiles (the tiles on screen) are the renderer's frame; the line is drawn whole.
     */
    public void draw(GL10 gl, GeoPoint origin, float zoom, int tileZoom, ArrayList tiles) {
        draw(gl, origin, zoom);
    }
}
