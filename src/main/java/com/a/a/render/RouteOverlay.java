/*
 * Projects the route to world pixels once, at construction, at the fixed projection zoom. Each
 * draw only rescales those values to the current zoom and shifts them by the view origin into one
 * reused direct buffer. The list of positions is copied, so later changes to the caller's list
 * have no effect. A route with fewer than two points keeps no data and draws nothing.
 */
package com.a.a.render;

import com.mapengine.core.geo.GeoPoint;
import com.mapengine.core.geo.TileMath;
import com.mirora.android.location.Position;
import com.mirora.app.AppState;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * A line through a list of positions, drawn in one colour and width (in dp) over the tiles.
 */
public class RouteOverlay extends Overlay {
    private final List<Position> positions;
    /**
     * x, y pairs of the positions in world pixels at zoom 13; null with fewer than two positions.
     */
    private final float[] data;
    private int color = 0xCC1E78F0;
    private float width = 4.0F;
    private FloatBuffer vertices;

    public RouteOverlay(List<Position> positions, String name) {
        super(name);
        this.positions = new ArrayList<Position>(positions);
        if (this.positions.size() < 2) {
            data = null;
        } else {
            data = new float[this.positions.size() * 2];
            for (int i = 0; i < this.positions.size(); i++) {
                GeoPoint point = TileMath.toWorld(this.positions.get(i), OverlayItem.PROJECTION_ZOOM);
                data[i * 2] = (float) point.x;
                data[i * 2 + 1] = (float) point.y;
            }
            // GL reads vertex arrays from native memory, so the buffer is direct and in native
            // byte order, with 4 bytes per float.
            ByteBuffer bytes = ByteBuffer.allocateDirect(data.length * 4);
            bytes.order(ByteOrder.nativeOrder());
            vertices = bytes.asFloatBuffer();
        }
    }

    public final List<Position> getPositions() {
        return positions;
    }

    public final float[] getData() {
        return data;
    }

    public final void setColor(int color) {
        this.color = color;
    }

    /**
     * Draws the line in screen pixels: origin is the view's top-left corner in world pixels at
     * zoom (y growing north).
     */
    public void draw(GL10 gl, GeoPoint origin, float zoom) {
        if (data == null) {
            return;
        }
        // Each zoom level above PROJECTION_ZOOM doubles every stored coordinate, and each level
        // below halves it.
        double scale = Math.pow(2.0D, zoom - OverlayItem.PROJECTION_ZOOM);
        vertices.clear();
        for (int i = 0; i < data.length; i += 2) {
            vertices.put((float) (data[i] * scale - origin.x));
            // Screen y grows down while world y grows north, so y is negated before the origin is
            // added.
            vertices.put((float) (-data[i + 1] * scale + origin.y));
        }
        vertices.position(0);
        // color is ARGB: red in bits 16 to 23, green in bits 8 to 15, blue in the low byte and
        // alpha in the top byte, each scaled to 0..1.
        gl.glColor4f(((color >> 16) & 0xff) / 255.0F, ((color >> 8) & 0xff) / 255.0F, (color & 0xff) / 255.0F,
                ((color >>> 24) & 0xff) / 255.0F);
        // The width is kept in dp and turned into pixels with the display density on every draw.
        gl.glLineWidth(width * AppState.displayMetrics.density);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, data.length / 2);
    }
}
