/*
 * drawScaleBar is the only entry point: it remeasures through measure when the zoom or latitude
 * differs from the cached pair, then draws four vertices as one line strip. The cache starts as
 * NaN, and NaN never equals anything, so the first draw, and the first draw after reset, always
 * measure. A bar length of zero or less means nothing is drawn.
 */
package com.mirora.map;

import android.opengl.GLES10;

import com.mapengine.core.geo.FloatPoint;
import com.mapengine.core.geo.TileMath;
import com.mirora.app.AppState;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The scale bar in the map's corner: a bar with end ticks as long as a round distance (1, 2 or 5
 * times a power of ten metres) that fits in 100 dp at the map centre's latitude. The bar for the
 * last zoom and latitude is kept until they change or reset is called.
 */
public final class MapStateCache {
    private static final double EARTH_CIRCUMFERENCE = 40075016.686D;
    private static final float MAX_WIDTH_DP = 100.0F;

    private float cachedZoom = Float.NaN;
    private float cachedLatitude = Float.NaN;
    private float barPixels = 0.0F;
    private final FloatBuffer vertices;

    public MapStateCache() {
        // Room for 8 floats of 4 bytes, four x,y vertices; direct and native-ordered as GL vertex
        // pointers need.
        ByteBuffer bytes = ByteBuffer.allocateDirect(8 * 4);
        bytes.order(ByteOrder.nativeOrder());
        vertices = bytes.asFloatBuffer();
    }

    public void reset() {
        cachedZoom = Float.NaN;
        cachedLatitude = Float.NaN;
        barPixels = 0.0F;
    }

    /**
     * Draws the bar with its left end at origin (screen pixels) on the current GL context. The
     * texture coordinates are not used: the bar is drawn untextured.
     */
    public void drawScaleBar(FloatPoint origin, float zoom, float latitude, int tileZoom, ByteBuffer texCoords) {
        if (zoom != cachedZoom || latitude != cachedLatitude) {
            measure(zoom, latitude);
        }
        if (barPixels <= 0.0F) {
            return;
        }
        // The end ticks are 4 dp tall, rising from the bar toward smaller y.
        float tick = 4.0F * AppState.displayMetrics.density;
        float left = origin.x;
        float right = origin.x + barPixels;
        float y = origin.y;
        vertices.clear();
        vertices.put(left);
        vertices.put(y - tick);
        vertices.put(left);
        vertices.put(y);
        vertices.put(right);
        vertices.put(y);
        vertices.put(right);
        vertices.put(y - tick);
        // Rewinds after the puts so GL reads from the first vertex.
        vertices.position(0);
        // Texturing is switched off for the bar and enabled again afterwards.
        GLES10.glDisable(GLES10.GL_TEXTURE_2D);
        GLES10.glColor4f(0.2F, 0.2F, 0.2F, 1.0F);
        GLES10.glLineWidth(2.0F);
        GLES10.glVertexPointer(2, GLES10.GL_FLOAT, 0, vertices);
        GLES10.glDrawArrays(GLES10.GL_LINE_STRIP, 0, 4);
        GLES10.glEnable(GLES10.GL_TEXTURE_2D);
    }

    private void measure(float zoom, float latitude) {
        cachedZoom = zoom;
        cachedLatitude = latitude;
        double metersPerPixel = EARTH_CIRCUMFERENCE * Math.cos(Math.toRadians(latitude)) / TileMath.worldSize(zoom);
        double maxMeters = MAX_WIDTH_DP * AppState.displayMetrics.density * metersPerPixel;
        // When under a metre fits, as at latitude ±90 where the cosine is 0, the bar is hidden.
        if (maxMeters < 1.0D) {
                barPixels = 0.0F;
            return;
        }
        // Example: density 1.5 and 2 m per pixel give maxMeters 300; power is 100, 500 exceeds 300
        // but 200 does not, so the bar shows 200 m over 100 pixels.
        double power = Math.pow(10.0D, Math.floor(Math.log10(maxMeters)));
        int meters = (int) power;
        if (5 * power <= maxMeters) {
            meters = (int) (5 * power);
        } else if (2 * power <= maxMeters) {
            meters = (int) (2 * power);
        }
        barPixels = (float) (meters / metersPerPixel);
    }
}
