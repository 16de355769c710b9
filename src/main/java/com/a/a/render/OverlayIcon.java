/*
 * Converts the centre to world pixels at zoom 13 once and keeps the latitude it was made at. Each
 * draw rescales that point to the asked zoom, turns the radius in metres into pixels at that zoom,
 * and refills the one direct buffer with a triangle fan.
 */
package com.a.a.render;

import com.mapengine.core.geo.GeoPoint;
import com.mapengine.core.geo.TileMath;
import com.mirora.android.location.Position;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A translucent disc of a radius in metres around a position, such as the accuracy of my location.
 */
public final class OverlayIcon extends Overlay {
    private static final int SEGMENTS = 36;
    private final GeoPoint data;
    private final double radiusMeters;
    private final double latitude;
    private final int color;
    private final FloatBuffer vertices;

    public OverlayIcon(Position center, double radiusMeters, int color, String name) {
        super(name);
        this.data = TileMath.toWorld(center, OverlayItem.PROJECTION_ZOOM);
        this.radiusMeters = radiusMeters;
        this.latitude = center.getLatitude();
        this.color = color;
        // The buffer holds the centre plus 37 rim points, with the last repeating the first to
        // close the fan; at two floats of four bytes each that is 38 · 2 · 4 = 304 bytes. It is
        // direct and in native order, as GL needs for vertex pointers.
        ByteBuffer bytes = ByteBuffer.allocateDirect((SEGMENTS + 2) * 2 * 4);
        bytes.order(ByteOrder.nativeOrder());
        this.vertices = bytes.asFloatBuffer();
    }

    /**
     * The centre in world pixels at zoom 13.
     */
    public GeoPoint getData() {
        return data;
    }

    public void draw(GL10 gl, GeoPoint origin, float zoom) {
        double scale = Math.pow(2.0D, zoom - OverlayItem.PROJECTION_ZOOM);
        float x = (float) (data.x * scale - origin.x);
        // Both axes are taken relative to origin; y changes sign and x does not.
        float y = (float) (-data.y * scale + origin.y);
        // metres per world pixel at this zoom and latitude
        double metersPerPixel = 40075016.686D * Math.cos(Math.toRadians(latitude)) / TileMath.worldSize(zoom);
        // The constant is the Earth's equatorial circumference in metres. Example: at latitude 60
        // the cosine is 0.5, so each pixel covers half as many metres as at the equator, and the
        // same radius spans twice as many pixels.
        float radius = (float) (radiusMeters / metersPerPixel);
        vertices.clear();
        vertices.put(x);
        vertices.put(y);
        for (int i = 0; i <= SEGMENTS; i++) {
            double angle = 2.0D * Math.PI * i / SEGMENTS;
            vertices.put(x + radius * (float) Math.cos(angle));
            vertices.put(y + radius * (float) Math.sin(angle));
        }
        vertices.position(0);
        // The colour is unpacked as ARGB, and >>> keeps the alpha byte free of sign extension.
        // Example: 0x80FF0000 gives red 1.0, green 0, blue 0 and alpha 128/255, about 0.5.
        gl.glColor4f(((color >> 16) & 0xff) / 255.0F, ((color >> 8) & 0xff) / 255.0F, (color & 0xff) / 255.0F,
                ((color >>> 24) & 0xff) / 255.0F);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
        // SEGMENTS + 2 vertices are the centre and the 37 rim points written above.
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, SEGMENTS + 2);
    }
}
