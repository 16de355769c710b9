/*
 * Every public method is synchronized on the manager, so one thread can swap the content or
 * position while another draws. Content changes only raise contentChanged; the next draw deletes
 * the old texture and renders the view into a new one, because GL calls have to run on the thread
 * that owns the GL context. Visibility needs both visible and enabled, and setVisible(true) turns
 * enabled back on.
 */
package com.a.a.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mapengine.core.error.MapException;
import com.mapengine.core.geo.FloatPoint;
import com.mapengine.core.geo.GeoPoint;
import com.mapengine.core.geo.TileMath;
import com.mirora.android.location.Position;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The info bubble over a marker. It holds the bubble's content view, the map point it points at
 * (world pixels at zoom 13), the offset of its tip from that point and how it stands (Anchor).
 * The renderer draws it with draw: the content view is drawn into a bitmap, uploaded as a texture
 * once per content change, and drawn with its bottom centre at the origin.
 */
public final class OverlayManager {
    private ViewGroup contentView;
    private GeoPoint position;
    private FloatPoint offset = new FloatPoint(0.0F, 0.0F);
    private Anchor anchor = new Anchor(AnchorMode.SCREEN, RotationMode.SCREEN);
    private boolean visible = false;
    private boolean enabled = true;
    private boolean contentChanged = false;
    private int textureId = 0;
    private int textureWidth = 0;
    private int textureHeight = 0;
    private int contentWidth = 0;
    private int contentHeight = 0;
    private final FloatBuffer vertices;
    private final ByteBuffer texCoords;

    public OverlayManager() {
        // Four corners of two floats at four bytes each make 32 bytes.
        ByteBuffer bytes = ByteBuffer.allocateDirect(32);
        bytes.order(ByteOrder.nativeOrder());
        vertices = bytes.asFloatBuffer();
        texCoords = ByteBuffer.allocateDirect(8);
        texCoords.order(ByteOrder.nativeOrder());
        // The corners follow triangle-strip order, (0,0), (0,1), (1,0), (1,1), matching the vertex
        // order in draw: top-left, bottom-left, top-right, bottom-right. They are stored as bytes
        // because the only values are 0 and 1.
        texCoords.put(new byte[] {0, 0, 0, 1, 1, 0, 1, 1});
        texCoords.position(0);
    }

    /**
     * Forgets the content and hides the bubble. The texture is dropped on the next draw.
     */
    public synchronized void clear() {
        contentView = null;
        position = null;
        visible = false;
        // Raising contentChanged with a null view makes the next draw delete the texture and
        // upload nothing.
        contentChanged = true;
    }

    /**
     * A disabled manager stays hidden until enabled again.
     */
    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized boolean isVisible() {
        return visible && enabled;
    }

    public synchronized void setVisible(boolean visible) {
        this.visible = visible;
        if (visible) {
            // Showing re-enables, so a bubble disabled by setEnabled(false) comes back on
            // setVisible(true); hiding leaves enabled alone.
            enabled = true;
        }
    }

    /**
     * The map point in world pixels at zoom 13, or null when none is set.
     */
    public synchronized GeoPoint getPosition() {
        return position;
    }

    public synchronized void setPosition(Position position) throws MapException {
        if (position == null) {
            throw new MapException("the bubble needs a position");
        }
        // Stored with the same zoom-13 projection that OverlayItem uses for its markers.
        this.position = TileMath.toWorld(position, OverlayItem.PROJECTION_ZOOM);
    }

    public synchronized Anchor getAnchor() {
        return anchor;
    }

    public synchronized FloatPoint getOffset() {
        return offset;
    }

    public synchronized void setOffset(FloatPoint offset, Anchor anchor) throws MapException {
        if (offset == null) {
            throw new MapException("the bubble needs an offset");
        }
        this.offset = offset;
        // A null anchor keeps the current one, while a null offset throws before anything changes.
        if (anchor != null) {
            this.anchor = anchor;
        }
    }

    public synchronized void setContentView(ViewGroup contentView) {
        this.contentView = contentView;
        contentChanged = true;
    }

    /**
     * Draws the bubble at origin (GL units of one screen pixel, y down).
     */
    public synchronized void draw(GL10 gl, FloatPoint origin) {
        if (contentChanged) {
            // The flag is cleared first, so a view that measures to zero size is not retried every
            // frame but waits for the next content change.
            contentChanged = false;
            deleteTexture(gl);
            if (contentView != null) {
                uploadContent(gl);
            }
        }
        // There is no texture when nothing was set, when the content measured to zero size, or
        // after clear.
        if (textureId == 0) {
            return;
        }
        // Example: content 200 by 100 in a 256 by 128 texture at origin (500, 800) gives left 400
        // and top 700, and the quad reaches (656, 828). The content fills 400 to 600 by 700 to 800
        // with its bottom centre at the origin, and the rest is transparent padding to the right
        // and below.
        float left = origin.x - contentWidth / 2.0F;
        float top = origin.y - contentHeight;
        vertices.clear();
        vertices.put(left);
        vertices.put(top);
        vertices.put(left);
        vertices.put(top + textureHeight);
        vertices.put(left + textureWidth);
        vertices.put(top);
        vertices.put(left + textureWidth);
        vertices.put(top + textureHeight);
        vertices.position(0);
        texCoords.position(0);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        // GL_ONE for the source assumes premultiplied colours, which is what the Android bitmap
        // uploaded through GLUtils holds.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
        gl.glTexCoordPointer(2, GL10.GL_BYTE, 0, texCoords);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glDisable(GL10.GL_BLEND);
    }

    private void uploadContent(GL10 gl) {
        View view = contentView;
        // UNSPECIFIED as a spec lets the view take whatever size it asks for in each direction.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        contentWidth = view.getMeasuredWidth();
        contentHeight = view.getMeasuredHeight();
        if (contentWidth <= 0 || contentHeight <= 0) {
            return;
        }
        view.layout(0, 0, contentWidth, contentHeight);
        // Sizes are rounded up to powers of two for GL ES 1 textures, so 200 by 100 becomes 256 by
        // 128. The bitmap is cleared to transparent so the padding draws as nothing.
        textureWidth = TileMath.nextPowerOfTwo(contentWidth);
        textureHeight = TileMath.nextPowerOfTwo(contentHeight);
        Bitmap bitmap = Bitmap.createBitmap(textureWidth, textureHeight, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0);
        view.draw(new Canvas(bitmap));
        IntBuffer ids = IntBuffer.allocate(1);
        gl.glGenTextures(1, ids);
        textureId = ids.get(0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        // Clamping keeps the edge texels from blending with the opposite side under linear
        // filtering.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        // GL keeps its own copy after texImage2D, so the bitmap can be recycled at once.
        bitmap.recycle();
    }

    private void deleteTexture(GL10 gl) {
        if (textureId != 0) {
            gl.glDeleteTextures(1, new int[] {textureId}, 0);
            // Back to 0, which draw treats as nothing to show.
            textureId = 0;
        }
    }
}
