/*
 * Holds one tile's image through its life on the GPU. The constructor takes the decoded bitmap, an
 * upload method copies it into a texture and recycles it, and release frees a bitmap that was
 * never uploaded. There are two upload paths that do the same work: one uses the static GLES11
 * bindings and the other a passed GL10 object. Each path has one variant that generates a new
 * texture name and one that reuses a given name. Every upload must run on the thread that owns the
 * current GL context.
 */
package com.mirora.map;

import android.graphics.Bitmap;
import android.opengl.GLES11;
import android.opengl.GLUtils;

import com.a.a.render.TileKey;
import com.mapengine.core.geo.FloatPoint;
import com.mapengine.core.geo.MapPosition;
import com.mirora.util.XYInteger;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One map tile as the renderer keeps it: the bitmap drawn for it until it is uploaded, then the
 * GL texture (textureId). staleTextureId is a texture the tile gave up, for the renderer to
 * delete. Tiles from the stand-in rasteriser carry no 3-D shapes, so drawShapes has nothing to
 * draw for them.
 */
public final class TileTexture {
    public final TileKey key;
    public Bitmap bitmap;
    /**
     * 0 means no texture; only uploaded sets it, so a nonzero value also means the bitmap is gone.
     */
    public int textureId = 0;
    public int staleTextureId = 0;

    public TileTexture(TileKey key, Bitmap bitmap) {
        this.key = key;
        this.bitmap = bitmap;
    }

    /**
     * Uploads the bitmap into a new texture on the current GL context and frees the bitmap.
     * Returns the texture id, or 0 when there is no bitmap.
     */
    public int upload() {
        if (bitmap == null) {
            return 0;
        }
        IntBuffer ids = IntBuffer.allocate(1);
        GLES11.glGenTextures(1, ids);
        return upload(ids.get(0));
    }

    /**
     * Uploads the bitmap into the given (pooled) texture; see upload().
     */
    public int upload(int texture) {
        if (bitmap == null || texture == 0) {
            return 0;
        }
        GLES11.glBindTexture(GL10.GL_TEXTURE_2D, texture);
        // Null makes setParameters use the static GLES11 bindings instead of a GL10 object.
        setParameters(null);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        return uploaded(texture);
    }

    public int upload(GL10 gl) {
        if (bitmap == null) {
            return 0;
        }
        IntBuffer ids = IntBuffer.allocate(1);
        gl.glGenTextures(1, ids);
        return upload(gl, ids.get(0));
    }

    public int upload(GL10 gl, int texture) {
        if (bitmap == null || texture == 0) {
            return 0;
        }
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
        setParameters(gl);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        return uploaded(texture);
    }

    private void setParameters(GL10 gl) {
        int[] names = {GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_TEXTURE_WRAP_S, GL10.GL_TEXTURE_WRAP_T};
        // Linear filtering smooths tiles drawn at scaled sizes, and clamping to the edge stops
        // texels from the opposite border being sampled at the tile's edges.
        float[] values = {GL10.GL_LINEAR, GL10.GL_LINEAR, GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE};
        for (int i = 0; i < names.length; i++) {
            if (gl != null) {
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, names[i], values[i]);
            } else {
                GLES11.glTexParameterf(GL10.GL_TEXTURE_2D, names[i], values[i]);
            }
        }
    }

    private int uploaded(int texture) {
        textureId = texture;
        // The pixels now live in the texture, so the bitmap is recycled and nulled; any later
        // upload call then returns 0.
        bitmap.recycle();
        bitmap = null;
        return texture;
    }

    /**
     * Draws the tile's 3-D shapes around the view centre; stand-in tiles have none.
     */
    public void drawShapes(XYInteger center, MapPosition centerTile, FloatPoint offset, LruBufferCache buffers) {
    }

    /**
     * Gives back what the tile holds apart from its texture: the bitmap not yet uploaded.
     */
    public void release(LruBufferCache buffers) {
        // Uploaded tiles have already dropped their bitmap, so this only frees tiles that were
        // never uploaded; textureId is left for the caller to delete.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
