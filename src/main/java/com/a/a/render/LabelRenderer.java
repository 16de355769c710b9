/*
 * Draws each frame of a tiled, rotatable and tiltable map through OpenGL ES as a GLSurfaceView
 * renderer, reading and updating view state held in the MapSurfaceView it is built with.
 * onSurfaceCreated sizes and creates the tile and texture caches, empties them through
 * releaseResources and starts the tile workers. onDrawFrame then works under
 * mapSurface.renderLock, drawing a background grid, each visible level's raster tiles with tiles
 * of an earlier zoom filling gaps, shape overlays, labels, vector overlays, marker icons with
 * cluster counts, the scale bar and a tap widget. Tiles without a texture are collected, sorted
 * and handed to the workers through mapSurface.pendingCallbacks, and center, zoom, rotation and
 * tilt changes are reported after drawing. All quads share one eight-float vertex buffer and one
 * texture-coordinate buffer, and per-level label lists are exchanged at the end of drawLabels so
 * each frame first redraws the previous frame's labels.
 */
package com.a.a.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.opengl.GLES11;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import com.mirora.app.Config;
import com.mirora.app.SampleRing;
import com.mirora.app.AppState;
import com.mapengine.core.geo.GeoPoint;
import com.mapengine.core.geo.MapPosition;
import com.mapengine.core.geo.FloatPoint;
import com.mapengine.core.geo.TileMath;
import com.mirora.android.location.Position;
import com.mirora.map.GeoUtil;
import com.mirora.map.LruBufferCache;
import com.mirora.map.MapCallback;
import com.mirora.map.MapLayer;
import com.mirora.map.MapSelectCallback;
import com.mirora.map.SpatialGrid;
import com.mirora.map.TileTexture;
import com.mirora.map.label.Label;
import com.mirora.map.label.LabelLoader;
import com.mirora.map.label.LoadBudget;
import com.mirora.map.label.SingleRectLabel;
import com.mirora.util.XYInteger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer whose callbacks GLSurfaceView invokes; every member that issues GL calls needs the
 * surface's GL context current, and the class keeps its own texture caches next to the state it
 * reads and writes on mapSurface.
 */
public final class LabelRenderer implements GLSurfaceView.Renderer {
    /**
     * Maps each overlay bitmap drawn by drawIcon to the GL texture holding it; built as a
     * TileCache with room for iconCacheSize * 2 = 40 entries, and its texture names are deleted by
     * releaseResources before it is cleared.
     */
    private LinkedHashMap iconTextureCache;

    /**
     * Maps a key of the form text|fill|stroke|textColor to the texture drawIconText rendered for
     * it, so a cluster count with the same colors is rasterised once; capacity textCacheSize * 2 =
     * 60.
     */
    private LinkedHashMap textTextureCache;

    /**
     * Eight bytes forming four (s, t) pairs (0,0), (0,1), (1,0), (1,1); every quad filled into
     * vertexBuffer lists its corners as top-left, bottom-left, top-right, bottom-right, so these
     * pairs map the whole texture onto it. Its position is reset to 0 before each draw.
     */
    private ByteBuffer texCoordBuffer;

    /**
     * Set to 30; the constructor doubles it for textTextureCache's capacity.
     */
    int textCacheSize;

    /**
     * Scratch buffer of eight floats (32 bytes), four 2D vertices, refilled before every quad,
     * grid line and tile; it is also the array bound by glVertexPointer and is passed to
     * Label.render, so filling it and drawing from it must not interleave with other users.
     */
    private FloatBuffer vertexBuffer;

    /**
     * Set to 20; the constructor doubles it for iconTextureCache's capacity.
     */
    int iconCacheSize;

    /**
     * Tiles of the current frame lying within one tile size of the view; cleared at the start of
     * onDrawFrame, filled while tiles are drawn, and updateOverlays draws the shapes of each
     * entry.
     */
    List visibleLabels;

    /**
     * One more than GeoUtil.getMaxLabelLevel(), so levels 0 through that maximum each own a slot
     * in the three per-level arrays; queueLabels drops labels whose align is not below it.
     */
    private int labelLevelCount;

    /**
     * Per level, labels that rendered in the current drawLabels call; at its end the array is
     * exchanged with labelsToDraw, and the array that comes back is cleared level by level before
     * reuse.
     */
    ArrayList[] drawnLabels;

    /**
     * Per level, new label candidates added by queueLabels; emptied at the start of every frame by
     * clearDeferredLabels and read by the second phase of drawLabels.
     */
    ArrayList[] deferredLabels;

    /**
     * Per level, the labels kept by the previous drawLabels call; they are rendered again before
     * any new candidate so they reach the shared grid first.
     */
    ArrayList[] labelsToDraw;

    LabelLoader currentLabelStyle;

    /**
     * Null until onSurfaceCreated creates it as a PointCacheMap; handed to every Label.render
     * call, and holds CachedTexture values whose texture names releaseResources deletes.
     */
    private LinkedHashMap iconCache;

    /**
     * Like iconCache, but created as a MarkerCacheMap sized MapSurfaceView.cacheSize * 2.
     */
    private LinkedHashMap markerCache;

    /**
     * View state seen by the last drawLabels call; drawLabels treats the view as changed when
     * center, tilt, rotation or zoom differs from these, and a null center means no call has been
     * made yet.
     */
    private GeoPoint lastCenter;

    private float lastZoom;

    /**
     * lastAngleX stores the tilt angle and lastAngleY the rotation angle.
     */
    private float lastAngleX;

    private float lastAngleY;

    /**
     * View whose fields carry the map center, zoom, rotation, caches, worker threads and locks
     * that the methods here read and write.
     */
    final MapSurfaceView mapSurface;

    /**
     * Builds the CPU-side caches, buffers and label lists and issues no GL call itself; the
     * GL-side tile and marker caches are created later in onSurfaceCreated.
     */
    public LabelRenderer(MapSurfaceView mapSurfaceView) {
        mapSurface = mapSurfaceView;
        iconCacheSize = 20;
        textCacheSize = 30;
        iconTextureCache = new TileCache(this, iconCacheSize * 2);
        textTextureCache = new TextCache(this, textCacheSize * 2);
        iconCache = null;
        markerCache = null;
        visibleLabels = new ArrayList();
        labelLevelCount = 0;
        currentLabelStyle = null;
        lastCenter = null;
        lastZoom = 0.0f;
        lastAngleX = 0.0f;
        lastAngleY = 0.0f;
        // A direct buffer in native order, as GL client arrays require; the eight puts leave its
        // position at 8, which is why every draw resets it to 0 first.
        ByteBuffer texCoordBytes = ByteBuffer.allocateDirect(8);
        texCoordBytes.order(ByteOrder.nativeOrder());
        texCoordBuffer = texCoordBytes;
        texCoordBuffer.put((byte)0);
        texCoordBuffer.put((byte)0);
        texCoordBuffer.put((byte)0);
        texCoordBuffer.put((byte)1);
        texCoordBuffer.put((byte)1);
        texCoordBuffer.put((byte)0);
        texCoordBuffer.put((byte)1);
        texCoordBuffer.put((byte)1);
        // 32 bytes hold 8 floats, exactly one quad of four (x, y) vertices.
        ByteBuffer vertexBytes = ByteBuffer.allocateDirect(32);
        vertexBytes.order(ByteOrder.nativeOrder());
        vertexBuffer = vertexBytes.asFloatBuffer();
        GeoUtil.init();
        // For example, a maximum label level of 5 gives six levels, 0 to 5.
        labelLevelCount = GeoUtil.getMaxLabelLevel() + 1;
        drawnLabels = new ArrayList[labelLevelCount];
        deferredLabels = new ArrayList[labelLevelCount];
        labelsToDraw = new ArrayList[labelLevelCount];
        // Each level gets three separate lists so drawLabels can exchange the drawnLabels and
        // labelsToDraw arrays whole, without copying labels.
        for (int i = 0; i < labelLevelCount; i++) {
            drawnLabels[i] = new ArrayList();
            labelsToDraw[i] = new ArrayList();
            deferredLabels[i] = new ArrayList();
        }
        // Replaces the view's grid with one sized to the view at this moment; the third argument
        // is (int)(2 * scaledDensity) + 2, for example 8 for a scaledDensity of 3.
        mapSurfaceView.layerSet = new SpatialGrid(mapSurfaceView.viewSize.x, mapSurfaceView.viewSize.y, (int)(2.0F * AppState.displayMetrics.scaledDensity) + 2);
    }

    /**
     * Deletes one texture through the static GLES11 entry point, for callers holding no GL10; name
     * 0 is skipped since glGenTextures never returns it.
     */
    private static void deleteTexture(int i) {
        if (i != 0) {
            IntBuffer buffer = IntBuffer.allocate(1);
            buffer.clear();
            buffer.put(0, i);
            buffer.position(0);
            GLES11.glDeleteTextures(1, buffer);
        }
    }

    /**
     * Same as the GLES11 variant but through the GL10 passed in, used inside draw calls that
     * already have one.
     */
    private static void deleteTexture(GL10 gl10, int i) {
        if (i != 0) {
            IntBuffer buffer = IntBuffer.allocate(1);
            buffer.clear();
            buffer.put(0, i);
            buffer.position(0);
            gl10.glDeleteTextures(1, buffer);
        }
    }

    /**
     * Draws one marker icon as a textured quad with the icon's anchor at the current origin; the
     * caller must already have set the transform, blending and the vertex and texture-coordinate
     * pointers. The bitmap is chosen by item type and focus, and its texture is created on first
     * use and then reused from iconTextureCache.
     */
    private void drawIcon(GL10 gl, OverlayItem item) {
        OverlayBitmap currentBitmap;
        OverlayBitmap defaultBitmap = item.getIcon();
        if (item instanceof AnimatedOverlay) {
            AnimatedOverlay animated = (AnimatedOverlay)item;
            // For an AnimatedOverlay in mode 3, the focused flag, which onDrawFrame flips every
            // 1.5 seconds, switches between the two blink icons; in other modes it behaves like a
            // plain item, focused icon when focused and default otherwise.
            if (animated.mode == 3) {
                if (item.focused) {
                    currentBitmap = animated.blinkOnIcon;
                } else {
                    currentBitmap = animated.blinkOffIcon;
                }
            } else if (item.focused) {
                currentBitmap = animated.getFocusedIcon();
            } else {
                currentBitmap = defaultBitmap;
            }
        } else if (item.focused) {
            currentBitmap = item.getFocusedIcon();
        } else {
            currentBitmap = defaultBitmap;
        }
        XYInteger size = currentBitmap.getSize();
        XYInteger anchor = currentBitmap.getAnchor();
        // The texture is allocated at the sizes TileMath.nextPowerOfTwo returns for the icon size;
        // the bitmap is drawn into its top-left size.x by size.y part and the rest stays
        // transparent after eraseColor(0). The quad below uses these same sizes, so texture pixels
        // map one to one.
        int cachedWidth = TileMath.nextPowerOfTwo(size.x);
        int cachedHeight = TileMath.nextPowerOfTwo(size.y);
        int textureId = 0;
        if (iconTextureCache.containsKey(currentBitmap)) {
            textureId = (Integer) iconTextureCache.get(currentBitmap);
        } else {
            // On a cache miss a new texture is generated and filled; if any step throws, the
            // texture is deleted, 0 is bound, the quad draws untextured and nothing is cached, so
            // the next frame tries again.
            textureId = generateTexture(gl);
            gl.glBindTexture(3553, textureId);
            try {
                Bitmap bitmap = Bitmap.createBitmap(cachedWidth, cachedHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                bitmap.eraseColor(0);
                canvas.drawBitmap(currentBitmap.getBitmap(), null, new RectF(0.0F, 0.0F, size.x, size.y), null);
                gl.glTexParameterf(3553, 10241, 9729F);
                gl.glTexParameterf(3553, 10240, 9729F);
                gl.glTexParameterf(3553, 10242, 33071F);
                gl.glTexParameterf(3553, 10243, 33071F);
                GLUtils.texImage2D(3553, 0, bitmap, 0);
                // The entry is cached only after the upload succeeded, and the temporary bitmap is
                // recycled because GL now holds its own copy of the pixels.
                iconTextureCache.put(currentBitmap.copy(), textureId);
                bitmap.recycle();
            } catch (Exception e) {
                deleteTexture(gl, textureId);
                textureId = 0;
            }
        }
        gl.glBindTexture(3553, textureId);
        // Shifts the quad so the anchor lands on the origin; for example a 32x32 icon with cached
        // size 32 anchored at (16, 32) spans (-16, -32) to (16, 0), putting its bottom centre on
        // the item's point.
        float left = 0.0F - (float) anchor.x;
        float top = 0.0F - (float) anchor.y;
        vertexBuffer.clear();
        vertexBuffer.put(left);
        vertexBuffer.put(top);
        vertexBuffer.put(left);
        vertexBuffer.put((float) cachedHeight + top);
        vertexBuffer.put((float) cachedWidth + left);
        vertexBuffer.put(top);
        vertexBuffer.put((float) cachedWidth + left);
        vertexBuffer.put((float) cachedHeight + top);
        vertexBuffer.position(0);
        texCoordBuffer.position(0);
        gl.glDrawArrays(5, 0, 4);
    }

    /**
     * Draws a rounded badge showing text, used for cluster counts, beside the item's icon; null or
     * empty text, or an item without an overlay, draws nothing. The badge texture is built once
     * per text and color triple and placed relative to the icon anchor using the overlay's text
     * offset and alignment.
     */
    private void drawIconText(GL10 gl, OverlayItem item, String text) {
        if (text == null || text.equals("") || item.getOverlay() == null) {
            return;
        }
        Overlay2 style = item.getOverlay();
        XYInteger iconAnchor = item.getIcon().getAnchor();
        XYInteger anchor = style.getTextOffset();
        // Stroke, corner radius, text size and padding come from Overlay2 static values times
        // display density, not from the style, so every badge shares them and they are left out of
        // the cache key.
        float stroke = Overlay2.STROKE_WIDTH * AppState.displayMetrics.density;
        float radius = Overlay2.CORNER_RADIUS * AppState.displayMetrics.density;
        float textSize = Overlay2.TEXT_SIZE * AppState.displayMetrics.density;
        Paint paint = new Paint();
        paint.setColor(style.getTextColor());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        paint.setAntiAlias(Overlay2.TEXT_ANTI_ALIAS);
        float paddingX = Overlay2.PADDING_X * AppState.displayMetrics.density;
        float paddingY = Overlay2.PADDING_Y * AppState.displayMetrics.density;
        // ascent() is negative, so this is the full line height; for example ascent -15 and
        // descent 4 give 19.
        float textHeight = -paint.ascent() + paint.descent();
        float textWidth = paint.measureText(text);
        // For example, text width 20 with paddingX 4 gives width 28, and paddingY 3 on a 19 px
        // line gives height 25; the texture is sized from nextPowerOfTwo of these.
        float height = textHeight + paddingY * 2;
        float width = textWidth + paddingX * 2;
        int cachedWidth = TileMath.nextPowerOfTwo(width);
        int cachedHeight = TileMath.nextPowerOfTwo(height);
        int textureId = 0;
        // Two counts with the same text but a different fill, stroke or text color get separate
        // textures.
        String key = text + "|" + style.getFillColor()
                + "|" + style.getStrokeColor()
                + "|" + style.getTextColor();
        if (textTextureCache.containsKey(key)) {
            textureId = (Integer) textTextureCache.get(key);
        } else {
            textureId = generateTexture(gl);
            gl.glBindTexture(3553, textureId);
            try {
                Paint fillPaint = new Paint();
                fillPaint.setColor(style.getFillColor());
                fillPaint.setAntiAlias(Overlay2.FILL_ANTI_ALIAS);
                Paint strokePaint = new Paint();
                strokePaint.setColor(style.getStrokeColor());
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setStrokeWidth(stroke);
                strokePaint.setAntiAlias(Overlay2.STROKE_ANTI_ALIAS);
                Bitmap bitmap = Bitmap.createBitmap(cachedWidth, cachedHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                bitmap.eraseColor(0);
                RectF rect = new RectF(0.0F, 0.0F, width, height);
                // Fill first and stroke second so the outline lies over the fill's edge; the text
                // goes on last.
                canvas.drawRoundRect(rect, radius, radius, fillPaint);
                canvas.drawRoundRect(rect, radius, radius, strokePaint);
                // Text is centred horizontally with its baseline at paddingY + 0.8 * textHeight;
                // for example paddingY 3 and textHeight 19 put the baseline at 18.2.
                canvas.drawText(text, (rect.left + rect.right) / 2f, paddingY + rect.top + textHeight * 0.8F, paint);
                gl.glTexParameterf(3553, 10241, 9728F);
                gl.glTexParameterf(3553, 10240, 9728F);
                gl.glTexParameterf(3553, 10242, 33071F);
                gl.glTexParameterf(3553, 10243, 33071F);
                GLUtils.texImage2D(3553, 0, bitmap, 0);
                textTextureCache.put(key, textureId);
                bitmap.recycle();
            } catch (Exception e) {
                // As in drawIcon, a failure frees the texture, binds 0 and caches nothing.
                deleteTexture(gl, textureId);
                textureId = 0;
            }
        }
        gl.glBindTexture(3553, textureId);
        // Starts from the icon's top-left relative to its anchor and adds the style's text offset,
        // so the offset is measured from the icon's top-left corner.
        float startX = 0.0F - (float) iconAnchor.x;
        float startY = 0.0F - (float) iconAnchor.y;
        float x = startX + (float) anchor.x;
        float y = startY + (float) anchor.y;
        Alignment mode = style.getAlign();
        // The alignment names which badge corner sits at that point: BOTTOM_RIGHT moves the badge
        // left by width and up by height, BOTTOM_LEFT only up, TOP_RIGHT only left, and any other
        // value keeps the top-left corner there. The shifts use the measured size while the quad
        // spans the power-of-two size.
        if (mode.equals(Alignment.BOTTOM_RIGHT)) {
            x -= width;
            y -= height;
        } else if (mode.equals(Alignment.BOTTOM_LEFT)) {
            y -= height;
        } else if (mode.equals(Alignment.TOP_RIGHT)) {
            x -= width;
        }
        vertexBuffer.clear();
        vertexBuffer.put(x);
        vertexBuffer.put(y);
        vertexBuffer.put(x);
        vertexBuffer.put(y + (float) cachedHeight);
        vertexBuffer.put(x + (float) cachedWidth);
        vertexBuffer.put(y);
        vertexBuffer.put(x + (float) cachedWidth);
        vertexBuffer.put(y + (float) cachedHeight);
        vertexBuffer.position(0);
        texCoordBuffer.position(0);
        gl.glDrawArrays(5, 0, 4);
    }

    /**
     * Sorts labels into deferredLabels using each label's align value as the level index; labels
     * whose align is at or above labelLevelCount are dropped.
     */
    private void queueLabels(Label[] labels) {
        int i = 0; for (int j = labels.length; i < j; i++)
            if (labels[i].align < labelLevelCount)
                deferredLabels[labels[i].align].add(labels[i]);

    }

    /**
     * Renders labels for one pass and returns whether any label ended in alpha state 2, 3 or 6.
     * Phase one re-renders, at all levels, every label kept from the previous call; phase two
     * tries the new candidates of the first levelLimit levels, skipping text already shown.
     * Finally it records the view state and exchanges drawnLabels with labelsToDraw, so labels
     * drawn now are redrawn first next time.
     */
    private boolean drawLabels(float scale, boolean allLevels, boolean relayout) {
        int levelCount = labelLevelCount;
        boolean viewChanged;
        // On the first call lastCenter is null and equals(null) is false, so the view counts as
        // changed.
        if (mapSurface.mapCenter.equals(lastCenter) && lastAngleX == mapSurface.rotation.getTiltAngle() && lastAngleY == mapSurface.rotation.getRotationAngle() && lastZoom == mapSurface.zoomLevel)
            viewChanged = false;
        else
            viewChanged = true;
        // One fresh LoadBudget is shared by every render call in this pass.
        LoadBudget loadBudget = new LoadBudget();
        SpatialGrid grid = mapSurface.layerSet;
        // Every grid cell is emptied, so each pass fills the grid only from the labels rendered in
        // it.
        for (int k = 0; k < grid.cellCount; k++)
            ((List)grid.cells.get(k)).clear();

        GLES11.glEnable(3553);
        GLES11.glTexEnvf(8960, 8704, 8448F);
        GLES11.glBlendFunc(1, 771);
        boolean animating = false;
        for (int level = 0; level < levelCount; level++) {
            ArrayList pending = labelsToDraw[level];
            int pendingCount = pending.size();
            ArrayList drawn = drawnLabels[level];
            // drawn is the array that served as labelsToDraw in the previous call; it is cleared
            // before being refilled while pending is only read.
            drawn.clear();
            for (int j = 0; j < pendingCount; j++) {
                Label label = (Label)pending.get(j);
                label.render(new XYInteger(mapSurface.viewSize.x / 2, mapSurface.viewSize.y / 2), mapSurface.mapCenterTile, mapSurface.pixelOffset, mapSurface.rotation.getRotationAngle(), mapSurface.rotation.getRotationCos(), mapSurface.rotation.getRotationSin(), scale, mapSurface.layerSet, texCoordBuffer, vertexBuffer, relayout, loadBudget, markerCache, iconCache, viewChanged);
                // A label whose alpha is 4 after rendering is not kept, so it drops out of the
                // next call's redraw list.
                if (label.alpha != 4)
                    drawn.add(label);
                if (!animating && (label.alpha == 2 || label.alpha == 3 || label.alpha == 6))
                    animating = true;
            }

        }

        // onDrawFrame passes relayout as allLevels, so without a relayout only levels 0 to 2 take
        // new candidates; for example with six levels, levels 3 to 5 then only redraw labels
        // already kept.
        int levelLimit = allLevels ? levelCount : 3;
        boolean result;
label0:
        for (int level = 0; level < levelLimit; level++) {
            ArrayList deferred = deferredLabels[level];
            int deferredCount = deferred.size();
            ArrayList drawn = drawnLabels[level];
            int index = 0;
            do {
                if (index >= deferredCount)
                    continue label0;
                Label label = (Label)deferred.get(index);
                // A candidate in alpha state 4 is reset to 0 without rendering when the view
                // changed, and skipped when it did not; only candidates in state 0 go on to the
                // duplicate checks and rendering.
                if (label.alpha != 4 || !viewChanged) {
                    if (label.alpha == 0) {
                        // skip labels whose text is already shown at this or a lower level
                        int duplicate = 0;
                        if (drawn != null && drawn.size() != 0) {
                            int drawnCount = drawn.size();
                            int k = 0;
                            do {
                                if (k >= drawnCount)
                                    break;
                                Label other = (Label)drawn.get(k);
                                // Duplicate at the same level: equal text, the other label's
                                // offsetX is not 4, and offsetY is either equal or in 2..8 for
                                // both; for example offsetY 3 and 7 with equal text match, while 1
                                // and 3 do not.
                                if ((other.offsetY == label.offsetY || label.offsetY < 9 && label.offsetY > 1 && other.offsetY < 9 && other.offsetY > 1) && other.text.equals(label.text) && other.offsetX != 4) {
                                    duplicate = 1;
                                    break;
                                }
                                k++;
                            } while (true);
                            // Lower levels 0 to align - 1 are searched only when no same-level
                            // duplicate was found and offsetY is in 2..8; this search sits inside
                            // the non-empty check on drawn, so a level with nothing drawn yet
                            // skips it.
                            if (duplicate == 0 && label.offsetY < 9 && label.offsetY > 1) {
                                int lowerLevel = 0;
                                do {
                                    if (lowerLevel >= label.align)
                                        break;
                                    ArrayList lowerDrawn = drawnLabels[lowerLevel];
                                    int lowerCount = lowerDrawn.size();
                                    int m = 0;
                                    do {
                                        if (m >= lowerCount)
                                            break;
                                        Label other = (Label)lowerDrawn.get(m);
                                        // At lower levels the rule is looser: equal text and the
                                        // other label's offsetY either equal or in 2..8, with no
                                        // offsetX condition.
                                        if ((other.offsetY == label.offsetY || other.offsetY < 9 && other.offsetY > 1) && other.text.equals(label.text)) {
                                            duplicate = 1;
                                            break;
                                        }
                                        m++;
                                    } while (true);
                                    if (duplicate != 0)
                                        break;
                                    lowerLevel++;
                                } while (true);
                            }
                        }
                        if (duplicate == 0) {
                            // Rendering may change alpha; 4 afterwards means the label was not
                            // placed.
                            label.render(new XYInteger(mapSurface.viewSize.x / 2, mapSurface.viewSize.y / 2), mapSurface.mapCenterTile, mapSurface.pixelOffset, mapSurface.rotation.getRotationAngle(), mapSurface.rotation.getRotationCos(), mapSurface.rotation.getRotationSin(), scale, mapSurface.layerSet, texCoordBuffer, vertexBuffer, relayout, loadBudget, markerCache, iconCache, viewChanged);
                            if (label.alpha != 4) {
                                // While a selection exists, it is dropped once no overlay is found
                                // under Overlay2.SELECTION_KEY; otherwise a SingleRectLabel with
                                // the selected text and offsetY becomes the selected label and the
                                // info window moves to its screen position, so the selection
                                // follows the label object drawn this pass.
                                if (mapSurface.selectedLabel != null) {
                                    if (mapSurface.findOverlay(Overlay2.SELECTION_KEY) == null) {
                                        mapSurface.selectedLabel = null;
                                    } else if (label.text.equals(mapSurface.selectedLabel.text) && label.offsetY == mapSurface.selectedLabel.offsetY && (label instanceof SingleRectLabel)) {
                                        mapSurface.selectedLabel = (SingleRectLabel)label;
                                        Position position = mapSurface.labelScreenPosition((SingleRectLabel)label);
                                        mapSurface.mapView.moveInfoWindow(position);
                                    }
                                }
                                drawn.add(label);
                            } else if (label.alpha == 4) {
                                label.alpha = 0;
                            }
                        }
                    }
                    // This also runs for candidates in other states that were not rendered, so
                    // they still keep frames coming.
                    if (!animating && (label.alpha == 2 || label.alpha == 3 || label.alpha == 6))
                        animating = true;
                } else {
                    label.alpha = 0;
                }
                index++;
            } while (true);
        }

        result = animating;
        // Binding 0 on this buffer target makes later pointer calls read client memory such as
        // vertexBuffer instead of a buffer object a label left bound.
        GLES11.glBindBuffer(34962, 0);
        // The center is copied into a GeoPoint this class owns, so later changes to
        // mapSurface.mapCenter do not alter the saved value.
        if (lastCenter == null)
            lastCenter = new GeoPoint(mapSurface.mapCenter.x, mapSurface.mapCenter.y);
        else {
            lastCenter.x = mapSurface.mapCenter.x;
            lastCenter.y = mapSurface.mapCenter.y;
        }
        lastAngleX = mapSurface.rotation.getTiltAngle();
        lastAngleY = mapSurface.rotation.getRotationAngle();
        lastZoom = mapSurface.zoomLevel;
        // The labels drawn now become the next call's labelsToDraw, and the old array becomes
        // drawnLabels, cleared per level at the start of phase one.
        ArrayList[] previous = labelsToDraw;
        labelsToDraw = drawnLabels;
        drawnLabels = previous;
        return result;
    }

    /**
     * Empties every level's candidate list; onDrawFrame calls it at the start of each frame, so
     * candidates queued before that call are lost.
     */
    private void clearDeferredLabels() {
        for (int i = 0; i < labelLevelCount; i++) {
            ArrayList list = deferredLabels[i];
            int j = list.size();
            if (j > 0)
                list.clear();
        }

    }

    /**
     * Draws the shapes of every tile in visibleLabels around the view centre using the current
     * centre tile and pixel offset, and always returns false; onDrawFrame calls it twice per level
     * under different depth, color and stencil settings.
     */
    private boolean updateOverlays() {
        TileTexture tile;
        for (Iterator iterator = visibleLabels.iterator(); iterator.hasNext(); tile.drawShapes(new XYInteger(mapSurface.viewSize.x / 2, mapSurface.viewSize.y / 2), mapSurface.mapCenterTile, mapSurface.pixelOffset, mapSurface.mapDrawer))
            tile = (TileTexture)iterator.next();

        return false;
    }

    /**
     * Asks GL for one new texture name and returns it; the caller binds and fills it.
     */
    private static int generateTexture(GL10 gl) {
        IntBuffer buffer = IntBuffer.allocate(1);
        buffer.clear();
        buffer.position(0);
        gl.glGenTextures(1, buffer);
        return buffer.get(0);
    }

    /**
     * Frees every GL and bitmap resource tied to the map while holding renderLock, so no frame
     * draws while the caches empty: tile textures, label lists, marker and icon caches, badge
     * textures, overlay and tap widget textures, and Label's static caches. Texture names go
     * through the static GLES11 delete, so the surface's GL context must be current on the calling
     * thread.
     */
    protected final void releaseResources() {
        synchronized (mapSurface.renderLock) {
            if (mapSurface.cacheMap != null) {
                TileTexture tile;
                // The for-update clause calls tile.release(mapSurface.mapDrawer) after each body,
                // so every tile is released after its texture or bitmap is handled.
                for (Iterator tiles = mapSurface.cacheMap.values().iterator(); tiles.hasNext(); tile.release(mapSurface.mapDrawer)) {
                    tile = (TileTexture)tiles.next();
                    if (tile.textureId != 0) {
                        // A tile texture is first offered back to mapLayer, and deleted only if
                        // recycleTexture returns false.
                        if (!mapSurface.mapLayer.recycleTexture(tile.textureId))
                            deleteTexture(tile.textureId);
                    } else
                    if (tile.bitmap != null) {
                        // A tile without a texture may still hold its decoded bitmap, which is
                        // recycled and dropped.
                        tile.bitmap.recycle();
                        tile.bitmap = null;
                    }
                }

                mapSurface.cacheMap.clear();
            }
            if (mapSurface.mapLayer != null)
                mapSurface.mapLayer.clear();
            if (mapSurface.mapDrawer != null)
                mapSurface.mapDrawer.clear2();
            // All three per-level arrays are emptied, so the next drawLabels call starts with
            // nothing to redraw.
            for (int i = 0; i < labelLevelCount; i++) {
                deferredLabels[i].clear();
                labelsToDraw[i].clear();
                drawnLabels[i].clear();
            }

            if (markerCache != null) {
                for (Iterator markers = markerCache.values().iterator(); markers.hasNext(); ) {
                    CachedTexture cached = (CachedTexture)markers.next();
                    if (cached != null)
                        deleteTexture(cached.textureId);
                }

                markerCache.clear();
            }
            if (iconCache != null) {
                for (Iterator icons = iconCache.values().iterator(); icons.hasNext(); ) {
                    CachedTexture cached = (CachedTexture)icons.next();
                    if (cached != null)
                        deleteTexture(cached.textureId);
                }

                iconCache.clear();
            }
            mapSurface.mapStateCache.reset();
            if (iconTextureCache != null) {
                Integer textureId;
                // The for-update clause deletes each texture name right after it is read.
                for (Iterator iconTextures = iconTextureCache.values().iterator(); iconTextures.hasNext(); deleteTexture(textureId.intValue()))
                    textureId = (Integer)iconTextures.next();

                iconTextureCache.clear();
            }
            if (textTextureCache != null) {
                Integer textureId;
                for (Iterator textTextures = textTextureCache.values().iterator(); textTextures.hasNext(); deleteTexture(textureId.intValue()))
                    textureId = (Integer)textTextures.next();

                textTextureCache.clear();
            }
            mapSurface.overlayManager.clear();
            if (mapSurface.tapListener != null)
                mapSurface.tapListener.releaseTexture();
            Label.clearCache();
            Label.releaseAll();
        }
    }

    /**
     * Sets fixed GL state, sizes the tile budget from the view, creates each cache only if it does
     * not exist yet, empties them all through releaseResources and starts worker threads that are
     * not running, then tells the map view the surface exists.
     */
    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(1.0F, 1.0F, 1.0F, 1.0F);
        gl.glDisable(3024);
        gl.glHint(3152, 4353);
        gl.glHint(3153, 4353);
        gl.glEnable(2884);
        gl.glCullFace(1029);
        TileMath.init();
        GeoUtil.init();
        GeoUtil.setTileSize(Config.cacheSize);
        // number of tiles that can cover the rotated view
        double diagonal = Math.sqrt(2.0) * 3.0 * (mapSurface.viewSize.x + mapSurface.viewSize.y) / 4.0;
        // For example a 1080x1920 view gives a diagonal term of about 3182; with cacheSize 256
        // that is ceil(12.43) + 2 = 15 tiles across, and tileRange = 15 * 15 + 1 = 226.
        double tilesAcross = Math.ceil(diagonal / (float) Config.cacheSize) + 2.0;
        mapSurface.tileRange = (int) ((Math.ceil(diagonal / (float) Config.cacheSize) + 2.0) * tilesAcross) + 1;
        if (mapSurface.mapLayer == null)
            mapSurface.mapLayer = new MapLayer(mapSurface.tileRange + Config.textureReserve);
        if (mapSurface.mapDrawer == null)
            mapSurface.mapDrawer = new LruBufferCache();
        if (mapSurface.cacheMap == null)
            mapSurface.cacheMap = new IconCacheMap(this, mapSurface.tileRange * 2);
        if (iconCache == null)
            iconCache = new PointCacheMap(this, MapSurfaceView.gridSize * 2);
        if (markerCache == null)
            markerCache = new MarkerCacheMap(this, MapSurfaceView.cacheSize * 2);
        // Runs after every cache exists, so all of them are emptied; textures made for an earlier
        // surface are deleted or handed back to mapLayer here.
        releaseResources();
        TextureManager.reset();
        // Workers already alive are left running; only the others are started.
        for (int j = 0; j < mapSurface.tileWorkers.length; j++)
            if (!mapSurface.tileWorkers[j].isAlive())
                mapSurface.tileWorkers[j].start();

        gl.glEnable(3553);
        mapSurface.mapView.notifySurfaceCreated();
    }

    /**
     * Sets the projection from mapSurface.viewSize rather than the width and height passed in,
     * symmetric about the view centre, with the far plane one unit beyond rotation.farPlane; any
     * exception is ignored.
     */
    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        try {
            gl.glMatrixMode(5889);
            gl.glLoadIdentity();
            gl.glFrustumf(-mapSurface.viewSize.x / 2F, mapSurface.viewSize.x / 2F, -mapSurface.viewSize.y / 2F, mapSurface.viewSize.y / 2F, mapSurface.rotation.nearPlane, mapSurface.rotation.farPlane + 1);
        } catch (Exception e) {
        }
    }

    /**
     * Draws one frame under renderLock in a fixed order: clear, background grid, then for each
     * visible level the fallback tiles, current tiles, shapes and labels, then vector overlays,
     * marker icons, the overlay manager, scale bar and tap widget. Afterwards it queues missing
     * tiles, handles a pending snapshot, requests another frame while anything moves, records the
     * frame time and reports center, zoom, rotation and tilt changes. Nothing is drawn until
     * mapSurface.mapCenter is set.
     */
    @Override
    public final void onDrawFrame(GL10 gl) {
        System.currentTimeMillis();
        if (mapSurface.mapCenter == null)
            return;
        // The animators' callbacks are read before taking the lock and used after drawing to
        // report changes.
        MapSelectCallback selectCallback = mapSurface.flingAnimator.target;
        MapCallback zoomCallback = mapSurface.zoomAnimator.callback;
        // Both flags are cleared each frame; isInitialized is set again only when an
        // AnimatedOverlay item is drawn, and isAutoTilting is recomputed per level.
        mapSurface.isInitialized = false;
        mapSurface.isAutoTilting = false;
        synchronized (mapSurface.renderLock) {
            // Slot 2 is seeded with a zoom made since the last frame (a pinch) before
            // advanceAnimations fills the rest; the zoom is taken, so it counts once.
            boolean[] frameFlags = {false, false, mapSurface.zoomInProgress, false, false, false, false, false};
            mapSurface.zoomInProgress = false;
            mapSurface.advanceAnimations(frameFlags);
            boolean centerMoving = frameFlags[0];
            boolean centerChanged = frameFlags[1];
            boolean layoutPending = frameFlags[2];
            boolean zoomChanged = frameFlags[3];
            boolean zoomMoving = frameFlags[4];
            boolean rotationChanged = frameFlags[5];
            boolean rotationMoving = frameFlags[6];
            boolean tiltChanged = frameFlags[7];
            // Frame start in nanoseconds, used for tile fade timing and for the SampleRing timing
            // sample.
            long frameStart = System.nanoTime();
            clearDeferredLabels();
            visibleLabels.clear();
            try {
                // Builds the modelview: move the origin to the view's top-left at eyeDistance in
                // front of the eye, flip Y with a half turn about X, then scale, tilt and rotate
                // about the view centre; for example a 1080x1920 view pivots at (540, 960).
                gl.glViewport(0, 0, mapSurface.viewSize.x, mapSurface.viewSize.y);
                gl.glMatrixMode(5888);
                gl.glLoadIdentity();
                gl.glTranslatef(-mapSurface.viewSize.x / 2.0F, mapSurface.viewSize.y / 2.0F, -mapSurface.rotation.eyeDistance);
                gl.glRotatef(180F, 1.0F, 0.0F, 0.0F);
                gl.glTranslatef(mapSurface.viewSize.x / 2.0F, mapSurface.viewSize.y / 2.0F, 0.0F);
                gl.glScalef(mapSurface.rotation.scale, mapSurface.rotation.scale, mapSurface.rotation.scale);
                gl.glRotatef(mapSurface.rotation.getTiltAngle(), 1F, 0.0F, 0.0F);
                gl.glRotatef(mapSurface.rotation.getRotationAngle(), 0.0F, 0.0F, 1.0F);
                gl.glTranslatef(-mapSurface.viewSize.x / 2.0F, -mapSurface.viewSize.y / 2.0F, 0.0F);
                GLES11.glClearStencil(0);
                gl.glClearDepthf(1.0F);
                // The clear uses the color set earlier; the color set just after takes effect from
                // the next frame, so the first frame clears to the white set in onSurfaceCreated.
                // For example Config.lineColor 0x336699 gives 0.2, 0.4, 0.6.
                gl.glClear(17664);
                gl.glClearColor(((Config.lineColor & 0xff0000) >> 16) / 255F, ((Config.lineColor & 0xff00) >> 8) / 255F, (Config.lineColor & 0xff) / 255F, 1.0F);
                // Runs once, on the first frame that reaches this point.
                if (!mapSurface.isSurfaceReady) {
                    mapSurface.isSurfaceReady = true;
                    mapSurface.mapView.notifyFirstFrame();
                }
                // This return leaves the method, skipping the timing sample and the change
                // callbacks below.
                if (mapSurface.isSurfaceDestroyed || mapSurface.isReady)
                    return;
                gl.glEnable(3553);
                gl.glEnableClientState(32888);
                gl.glEnableClientState(32884);
                // All textured quads share these two pointers; the vertex pointer is pointed back
                // at vertexBuffer before labels and again after the vector overlays.
                gl.glVertexPointer(2, 5126, 0, vertexBuffer);
                gl.glTexCoordPointer(2, 5120, 0, texCoordBuffer);
                gl.glTexEnvf(8960, 8704, 7681F);
                gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
                gl.glDisable(3042);
                // iconScale = eyeDistance / (nearPlane * scale) divides out the scene scale
                // applied above; for example eyeDistance 500, nearPlane 250 and scale 2 give 1.
                float iconScale = mapSurface.rotation.eyeDistance / (mapSurface.rotation.nearPlane * mapSurface.rotation.scale);
                float right = mapSurface.rotation.extentRight;
                float left = mapSurface.rotation.extentLeft;
                float bottom = mapSurface.rotation.extentBottom;
                float top = mapSurface.rotation.extentTop;
                int limitRight = mapSurface.rotation.tileLimitRight;
                int limitLeft = mapSurface.rotation.tileLimitLeft;
                int limitBottom = mapSurface.rotation.tileLimitBottom;
                int limitTop = mapSurface.rotation.tileLimitTop;
                // Screen position of the centre tile's centre: the view centre plus pixelOffset.
                float centerX = mapSurface.viewSize.x / 2.0F + mapSurface.pixelOffset.x;
                float centerY = mapSurface.viewSize.y / 2.0F + mapSurface.pixelOffset.y;
                if (mapSurface.mapCenter != null) {
                    // background grid lines
                    gl.glDisable(3553);
                    gl.glColor4f(((Config.fillColor & 0xff0000) >> 16) / 255F, ((Config.fillColor & 0xff00) >> 8) / 255F, (Config.fillColor & 0xff) / 255F, 1.0F);
                    // Offset of the first grid line, in -(cacheSize - 1)..0; for example with
                    // cacheSize 256, pixelOffset.x 300 gives (44 - 256) % 256 = -212, -300 gives
                    // -44, and 0 gives 0.
                    float gridOffsetX = ((int) mapSurface.pixelOffset.x % Config.cacheSize - Config.cacheSize) % Config.cacheSize;
                    float gridOffsetY = ((int) mapSurface.pixelOffset.y % Config.cacheSize - Config.cacheSize) % Config.cacheSize;
                    // The grid spans twice the larger of the two extents on each axis and is
                    // centred on the view.
                    float gridWidth = 2.0F * Math.max(right, left);
                    float gridHeight = 2.0F * Math.max(bottom, top);
                    int columns = (int) Math.ceil((-gridOffsetX + gridWidth) / Config.cacheSize);
                    int rows = (int) Math.ceil((-gridOffsetY + gridHeight) / Config.cacheSize);
                    float gridLeft = (mapSurface.viewSize.x - gridWidth) / 2.0F;
                    float gridTop = (mapSurface.viewSize.y - gridHeight) / 2.0F;
                    // Lines start at index 1, so none is drawn on the grid's own top or left edge;
                    // each line is a two-vertex draw from vertexBuffer.
                    for (int row = 1; row < rows; row++) {
                        vertexBuffer.clear();
                        vertexBuffer.put(gridLeft);
                        vertexBuffer.put(Config.cacheSize * row + gridTop + gridOffsetY);
                        vertexBuffer.put(gridLeft + gridWidth);
                        vertexBuffer.put(Config.cacheSize * row + gridTop + gridOffsetY);
                        vertexBuffer.position(0);
                        gl.glDrawArrays(3, 0, 2);
                    }

                    for (int column = 1; column < columns; column++) {
                        vertexBuffer.clear();
                        vertexBuffer.put(Config.cacheSize * column + gridLeft + gridOffsetX);
                        vertexBuffer.put(gridTop);
                        vertexBuffer.put(Config.cacheSize * column + gridLeft + gridOffsetX);
                        vertexBuffer.put(gridTop + gridHeight);
                        vertexBuffer.position(0);
                        gl.glDrawArrays(3, 0, 2);
                    }

                    gl.glEnable(3553);
                    gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
                }
                // Keys of tiles that need loading, gathered over all levels, then sorted and
                // handed to the workers at the end of the frame.
                LinkedList pendingTiles = new LinkedList();
                // Refilled with every key of the first visible level only, ring tiles included;
                // traffic overlays and overlay item grouping read it later in the frame.
                mapSurface.hitList.clear();
                boolean relayout = false;
                int levelsDrawn = 0;
                int fading = 0;
                // worldScale = 2^(zoomLevel - tile zoom), for example 1.414 at zoomLevel 13.5 over
                // zoom-13 tiles. originX/originY are the world point at the view's top-left:
                // center x 1000, scale 1 and width 1080 give originX 460, so world x 1000 lands at
                // screen x 540. Y is negated where points are placed, hence the plus.
                double worldScale = Math.pow(2.0, mapSurface.zoomLevel - mapSurface.mapCenterTile.zoom);
                double originX = mapSurface.mapCenter.x * worldScale - mapSurface.viewSize.x / 2;
                double originY = worldScale * mapSurface.mapCenter.y + mapSurface.viewSize.y / 2;
                gl.glEnable(3042);
                gl.glBlendFunc(770, 771);
                for (int levelIndex = 0; levelIndex < mapSurface.zoomLevelStates.size(); levelIndex++) {
                    LevelState levelstate = (LevelState) mapSurface.zoomLevelStates.get(levelIndex);
                    if (!levelstate.visible)
                        continue;
                    System.currentTimeMillis();
                    HashSet drawnPositions = new HashSet();
                    ArrayList readyTiles = new ArrayList();
                    ArrayList readyOffsets = new ArrayList();
                    double levelScale = Math.pow(2.0, mapSurface.zoomLevel - mapSurface.mapCenterTile.zoom);
                    // Visible column and row range relative to the centre tile; for example
                    // pixelOffset.x 0, levelScale 1, left = right = 600 and cacheSize 256 give
                    // floor(-2.34 + 0.5) = -2 and ceil(2.34 - 0.5) = 2, so columns -2..2.
                    int minCol = (int) Math.floor((-mapSurface.pixelOffset.x * levelScale - left) / (Config.cacheSize * levelScale) + 0.5);
                    int maxCol = (int) Math.ceil((-mapSurface.pixelOffset.x * levelScale + right) / (Config.cacheSize * levelScale) - 0.5);
                    int minRow = (int) Math.floor((-mapSurface.pixelOffset.y * levelScale - top) / (Config.cacheSize * levelScale) + 0.5);
                    int maxRow = (int) Math.ceil((-mapSurface.pixelOffset.y * levelScale + bottom) / (Config.cacheSize * levelScale) - 0.5);
                    if (maxRow >= minRow && maxCol >= minCol) {
                        // The loop runs one tile beyond the visible range on every side. Those
                        // ring tiles are never drawn; they are only queued for loading when not
                        // yet in cacheMap.
                        for (int row = minRow - 1; row <= maxRow + 1; row++) {
                            // Rows grow downward on screen while tile y decreases, hence the
                            // centre tile's y minus row.
                            int tileY = mapSurface.mapCenterTile.y - row;
                            for (int col = minCol - 1; col <= maxCol + 1; col++) {
                                int tileX = mapSurface.mapCenterTile.x + col;
                                TileKey key = levelstate.obtainKey();
                                key.position.x = tileX;
                                key.position.y = tileY;
                                key.position.zoom = mapSurface.mapCenterTile.zoom;
                                // x is set first and then replaced by TileMath.wrapTileX of itself
                                // at the tile's zoom.
                                key.position.x = TileMath.wrapTileX(key.position.x, key.position.zoom);
                                if (levelsDrawn == 0)
                                    mapSurface.hitList.add(key);
                                TileTexture tile = (TileTexture) mapSurface.cacheMap.get(key);
                                if (row >= minRow && row <= maxRow && col >= minCol && col <= maxCol) {
                                    int textureId;
                                    if (tile != null) {
                                        // Any stale texture the tile carries is deleted on each
                                        // visit; deleteTexture ignores 0.
                                        deleteTexture(tile.staleTextureId);
                                        if (tile.textureId != 0) {
                                            textureId = tile.textureId;
                                        } else {
                                            // A tile without a texture is uploaded into a pooled
                                            // texture from mapLayer when one is available, passing
                                            // it to discardTexture if the upload throws; otherwise
                                            // it gets a new texture that is then registered with
                                            // mapLayer.
                                            int pooled = mapSurface.mapLayer.obtainTexture();
                                            if (pooled != 0) {
                                                try {
                                                    textureId = tile.upload(pooled);
                                                } catch (Exception e) {
                                                    mapSurface.mapLayer.discardTexture(pooled);
                                                    textureId = 0;
                                                }
                                            } else {
                                                textureId = tile.upload();
                                                if (textureId != 0)
                                                    mapSurface.mapLayer.registerTexture(textureId);
                                            }
                                            // A tile that could not get a texture leaves cacheMap,
                                            // so it is loaded again.
                                            if (textureId == 0)
                                                mapSurface.cacheMap.remove(key);
                                        }
                                    } else {
                                        textureId = 0;
                                    }
                                    if (textureId == 0) {
                                        // Priority is the Manhattan distance from the centre tile,
                                        // for example row -2, col 3 gives 5. Keys whose row and
                                        // col products with tileDirection are both at most 0 go to
                                        // the front; Collections.sort is stable, so among keys
                                        // comparing equal they stay ahead.
                                        key.distance = Math.abs(row) + Math.abs(col);
                                        if (mapSurface.tileDirection.y * row <= 0 && mapSurface.tileDirection.x * col <= 0)
                                            pendingTiles.addFirst(key);
                                        else
                                            pendingTiles.add(key);
                                    } else {
                                        // drawnPositions lets the fallback pass skip lower-zoom
                                        // tiles already covered by tiles drawn here.
                                        drawnPositions.add(key.position);
                                        readyTiles.add(key);
                                        readyOffsets.add(new XYInteger(col, row));
                                    }
                                } else if (tile == null) {
                                    key.distance = Math.abs(row) + Math.abs(col);
                                    if (mapSurface.tileDirection.y * row <= 0 && mapSurface.tileDirection.x * col <= 0)
                                        pendingTiles.addFirst(key);
                                    else
                                        pendingTiles.add(key);
                                }
                            }
                        }

                        // Share of visible tiles that have a texture, for example 15 in a 5 by 4
                        // range gives 0.75; anything below 1 enables the fallback pass.
                        levelstate.coverage = (float) readyTiles.size() / ((maxRow - minRow + 1) * (maxCol - minCol + 1));
                    } else {
                        levelstate.coverage = 0.0F;
                    }
                    // draw the tiles of the previous zoom level while the current one is incomplete or fading in
                    if (levelstate.center != null && (levelstate.coverage < 1.0F || frameStart - mapSurface.lastRedrawNanos < Config.pageSize * 1E06)) {
                        // Visible range in current-level tile coordinates, passed to
                        // TileMath.isCoveredByChildren.
                        int coverMinX = mapSurface.mapCenterTile.x + minCol;
                        int coverMaxX = mapSurface.mapCenterTile.x + maxCol;
                        int coverMinY = mapSurface.mapCenterTile.y - maxRow;
                        int coverMaxY = mapSurface.mapCenterTile.y - minRow;
                        // fallbackScale converts the current centre to the fallback level, for
                        // example 0.5 from zoom 13 to 12, and shiftX/shiftY are how far the
                        // level's stored centre lies from it. fallbackLevelScale goes the other
                        // way at fractional zoom, for example 2^(13.5 - 12) ≈ 2.83, the factor
                        // fallback tiles are drawn at.
                        double fallbackScale = Math.pow(2.0, levelstate.tilePosition.zoom - mapSurface.mapCenterTile.zoom);
                        double shiftX = levelstate.center.x - mapSurface.mapCenter.x * fallbackScale;
                        double shiftY = -(levelstate.center.y - fallbackScale * mapSurface.mapCenter.y);
                        float fallbackOriginX = mapSurface.viewSize.x / 2.0F + levelstate.offset.x;
                        float fallbackOriginY = mapSurface.viewSize.y / 2.0F + levelstate.offset.y;
                        double fallbackLevelScale = Math.pow(2.0, mapSurface.zoomLevel - levelstate.tilePosition.zoom);
                        int rawFromCol = (int) Math.floor((-(levelstate.offset.x + shiftX) * fallbackLevelScale - left) / (Config.cacheSize * fallbackLevelScale) + 0.5);
                        int fromCol;
                        // The raw range is clamped to the rotation's tile limits, while the raw
                        // values are kept for the fallbackCoverage denominator.
                        if (rawFromCol < -limitLeft)
                            fromCol = -limitLeft;
                        else
                            fromCol = rawFromCol;
                        int rawToCol = (int) Math.ceil((-(levelstate.offset.x + shiftX) * fallbackLevelScale + right) / (Config.cacheSize * fallbackLevelScale) - 0.5);
                        int toCol;
                        if (rawToCol > limitRight)
                            toCol = limitRight;
                        else
                            toCol = rawToCol;
                        int rawFromRow = (int) Math.floor((-(levelstate.offset.y + shiftY) * fallbackLevelScale - top) / (Config.cacheSize * fallbackLevelScale) + 0.5);
                        int fromRow;
                        if (rawFromRow < -limitTop)
                            fromRow = -limitTop;
                        else
                            fromRow = rawFromRow;
                        int rawToRow = (int) Math.ceil((-(levelstate.offset.y + shiftY) * fallbackLevelScale + bottom) / (Config.cacheSize * fallbackLevelScale) - 0.5);
                        int toRow;
                        if (rawToRow > limitBottom)
                            toRow = limitBottom;
                        else
                            toRow = rawToRow;
                        if (toRow >= fromRow && toCol >= fromCol) {
                            // Scales the fallback level about the view centre, then shifts it by
                            // its centre offset.
                            gl.glPushMatrix();
                            gl.glTranslatef(mapSurface.viewSize.x / 2.0F, mapSurface.viewSize.y / 2.0F, 0.0F);
                            gl.glScalef((float) fallbackLevelScale, (float) fallbackLevelScale, 1.0F);
                            gl.glTranslatef(-mapSurface.viewSize.x / 2.0F + (float) shiftX, -mapSurface.viewSize.y / 2.0F + (float) shiftY, 0.0F);
                            int fallbackDrawn = 0;
                            for (int row = fromRow; row <= toRow; row++) {
                                int tileY = levelstate.tilePosition.y - row;
                                for (int col = fromCol; col <= toCol; col++) {
                                    int tileX = levelstate.tilePosition.x + col;
                                    TileKey key = levelstate.obtainKey();
                                    key.position.x = tileX;
                                    key.position.y = tileY;
                                    key.position.zoom = levelstate.tilePosition.zoom;
                                    key.position.x = TileMath.wrapTileX(key.position.x, key.position.zoom);
                                    TileTexture tile = (TileTexture) mapSurface.cacheMap.get(key);
                                    int textureId;
                                    if (tile != null) {
                                        if (tile.textureId != 0) {
                                            textureId = tile.textureId;
                                        } else {
                                            int pooled = mapSurface.mapLayer.obtainTexture();
                                            if (pooled != 0) {
                                                try {
                                                    textureId = tile.upload(gl, pooled);
                                                } catch (Exception e) {
                                                    mapSurface.mapLayer.discardTexture(pooled);
                                                    textureId = 0;
                                                }
                                            } else {
                                                textureId = tile.upload(gl);
                                                if (textureId != 0)
                                                    mapSurface.mapLayer.registerTexture(textureId);
                                            }
                                            if (textureId == 0)
                                                mapSurface.cacheMap.remove(key);
                                        }
                                    } else {
                                        textureId = 0;
                                    }
                                    if (textureId == 0) {
                                        key.distance = Math.abs(row) + Math.abs(col);
                                        if (mapSurface.tileDirection.y * row <= 0 && mapSurface.tileDirection.x * col <= 0)
                                            pendingTiles.addFirst(key);
                                        else
                                            pendingTiles.add(key);
                                    } else {
                                        // Inside the fade window every fallback tile with a
                                        // texture is drawn; after it, a tile whose area is covered
                                        // by current-level tiles in drawnPositions is skipped.
                                        // fallbackDrawn counts both cases.
                                        if (frameStart - mapSurface.lastRedrawNanos < Config.pageSize * 1E06
                                                || !TileMath.isCoveredByChildren(new MapPosition(tileX, tileY, levelstate.tilePosition.zoom), coverMinX, coverMinY, coverMaxX, coverMaxY, mapSurface.mapCenterTile.zoom, drawnPositions)) {
                                            gl.glBindTexture(3553, textureId);
                                            float tileCenterX = Config.cacheSize * col + fallbackOriginX;
                                            float tileCenterY = Config.cacheSize * row + fallbackOriginY;
                                            vertexBuffer.clear();
                                            // Each tile quad is inset by Config.maxLength / 2 on
                                            // every side, for example cacheSize 256 and maxLength
                                            // 2 give a 254 px quad centred on the tile; corners
                                            // follow the texCoordBuffer order.
                                            vertexBuffer.put(tileCenterX - Config.cacheSize / 2.0F + Config.maxLength / 2.0F);
                                            vertexBuffer.put(tileCenterY - Config.cacheSize / 2.0F + Config.maxLength / 2.0F);
                                            vertexBuffer.put(tileCenterX - Config.cacheSize / 2.0F + Config.maxLength / 2.0F);
                                            vertexBuffer.put(Config.cacheSize / 2.0F + tileCenterY - Config.maxLength / 2.0F);
                                            vertexBuffer.put(Config.cacheSize / 2.0F + tileCenterX - Config.maxLength / 2.0F);
                                            vertexBuffer.put(tileCenterY - Config.cacheSize / 2.0F + Config.maxLength / 2.0F);
                                            vertexBuffer.put(tileCenterX + Config.cacheSize / 2.0F - Config.maxLength / 2.0F);
                                            vertexBuffer.put(tileCenterY + Config.cacheSize / 2.0F - Config.maxLength / 2.0F);
                                            vertexBuffer.position(0);
                                            texCoordBuffer.position(0);
                                            gl.glDrawArrays(5, 0, 4);
                                        }
                                        fallbackDrawn++;
                                    }
                                }
                            }

                            // Counted over the unclamped range, so clamping lowers the ratio; for
                            // example 12 tiles in a raw 4 by 4 range gives 0.75.
                            levelstate.fallbackCoverage = (float) fallbackDrawn / ((rawToRow - rawFromRow + 1) * (rawToCol - rawFromCol + 1));
                            gl.glPopMatrix();
                        } else {
                            levelstate.fallbackCoverage = 0.0F;
                        }
                    } else {
                        levelstate.fallbackCoverage = 0.0F;
                    }
                    // Current-level tiles are scaled by levelScale about the view centre.
                    gl.glPushMatrix();
                    gl.glTranslatef(mapSurface.viewSize.x / 2.0F, mapSurface.viewSize.y / 2.0F, 0.0F);
                    gl.glScalef((float) levelScale, (float) levelScale, 1.0F);
                    gl.glTranslatef(-mapSurface.viewSize.x / 2.0F, -mapSurface.viewSize.y / 2.0F, 0.0F);
                    for (int index = 0; index < readyTiles.size(); index++) {
                        TileKey key = (TileKey) readyTiles.get(index);
                        // The tile is fetched again and drawn only if it still has a texture.
                        TileTexture tile = (TileTexture) mapSurface.cacheMap.get(key);
                        int textureId = tile.textureId;
                        if (textureId != 0) {
                            gl.glBindTexture(3553, textureId);
                            float tileCenterX = centerX + ((XYInteger) readyOffsets.get(index)).x * Config.cacheSize;
                            float tileCenterY = ((XYInteger) readyOffsets.get(index)).y * Config.cacheSize + centerY;
                            vertexBuffer.clear();
                            vertexBuffer.put(tileCenterX - Config.cacheSize / 2.0F + Config.maxLength / 2.0F);
                            vertexBuffer.put(tileCenterY - Config.cacheSize / 2.0F + Config.maxLength / 2.0F);
                            vertexBuffer.put(tileCenterX - Config.cacheSize / 2.0F + Config.maxLength / 2.0F);
                            vertexBuffer.put(Config.cacheSize / 2.0F + tileCenterY - Config.maxLength / 2.0F);
                            vertexBuffer.put(Config.cacheSize / 2.0F + tileCenterX - Config.maxLength / 2.0F);
                            vertexBuffer.put(tileCenterY - Config.cacheSize / 2.0F + Config.maxLength / 2.0F);
                            vertexBuffer.put(tileCenterX + Config.cacheSize / 2.0F - Config.maxLength / 2.0F);
                            vertexBuffer.put(tileCenterY + Config.cacheSize / 2.0F - Config.maxLength / 2.0F);
                            vertexBuffer.position(0);
                            texCoordBuffer.position(0);
                            if (Config.pageSize > 0) {
                                // fade newly drawn tiles in
                                float fade = (float) ((frameStart - mapSurface.lastRedrawNanos) / (Config.pageSize * 1E06));
                                if (fade > 1.0F)
                                    fade = 1.0F;
                                fading = fade < 1.0F ? 1 : fading;
                                gl.glColor4f(1.0F, 1.0F, 1.0F, (fade * 225F + 30F) / 255F);
                            }
                            gl.glDrawArrays(5, 0, 4);
                            // Tile's top-left in view pixels from its key; for example one column
                            // right of the centre tile with centerX 540 and cacheSize 256 gives
                            // 256 + 540 - 128 = 668. Tiles within one tile size of the view go to
                            // visibleLabels for shape drawing.
                            float tileLeft = (key.position.x - mapSurface.mapCenterTile.x) * Config.cacheSize + centerX - (Config.cacheSize >> 1);
                            float tileTop = (mapSurface.mapCenterTile.y - key.position.y) * Config.cacheSize + centerY - (Config.cacheSize >> 1);
                            if (!(tileLeft < -Config.cacheSize) && !(tileTop < -Config.cacheSize) && !(tileLeft > mapSurface.viewSize.x + Config.cacheSize)
                                    && !(tileTop > mapSurface.viewSize.y + Config.cacheSize))
                                visibleLabels.add(tile);
                        }
                    }

                    System.currentTimeMillis();
                    // A drag counts as idle after more than 200 ms since lastDragTime;
                    // isAutoTilting is then touching and idle.
                    boolean dragIdle = System.currentTimeMillis() - mapSurface.lastDragTime > 200L;
                    mapSurface.isAutoTilting = mapSurface.isTouching && dragIdle;
                    // isAutoRotating still holds the previous drawLabels result here, since it is
                    // reassigned only further down.
                    mapSurface.isAutoZooming = mapSurface.isAutoRotating;
                    // && binds tighter than ||, so relayout is true when any one holds: no layout
                    // pending, fling and zoom animations stopped and not touching; zoom, rotation
                    // or tilt changed, or zooming; auto-tilting with no pending down or drag and
                    // the centre still; or not touching with the centre still.
                    if (!layoutPending && mapSurface.flingAnimator.startNanos == 0L && mapSurface.zoomAnimator.endNanos == 0L && !mapSurface.isTouching || zoomChanged || mapSurface.isZooming || rotationChanged
                            || tiltChanged || mapSurface.isAutoTilting && !mapSurface.isDownPending && !mapSurface.isDragPending && !centerMoving || !mapSurface.isTouching && !centerMoving)
                        relayout = true;
                    else
                        relayout = false;
                    gl.glBlendFunc(770, 771);
                    GLES11.glDisable(3553);
                    GLES11.glLineWidth(1.0F);
                    // Two passes over the same shapes: the first writes depth only, with color
                    // writes off; the second writes color under a different depth comparison with
                    // the stencil test on. The second pass tests against the depth the first left,
                    // so their order matters.
                    GLES11.glEnable(2929);
                    GLES11.glDepthMask(true);
                    GLES11.glColorMask(false, false, false, false);
                    GLES11.glDepthFunc(513);
                    updateOverlays();
                    GLES11.glColorMask(true, true, true, true);
                    GLES11.glDepthFunc(514);
                    GLES11.glEnable(2960);
                    GLES11.glStencilFunc(514, 0, 1);
                    GLES11.glStencilOp(7680, 7680, 7682);
                    updateOverlays();
                    // Buffer objects bound while drawing shapes are unbound, and the vertex
                    // pointer is pointed back at vertexBuffer before labels draw.
                    GLES11.glBindBuffer(34962, 0);
                    GLES11.glBindBuffer(34963, 0);
                    GLES11.glDisable(2929);
                    GLES11.glDisable(2960);
                    gl.glVertexPointer(2, 5126, 0, vertexBuffer);
                    // relayout serves as both allLevels and relayout; the result, whether labels
                    // are still animating, is stored in isAutoRotating and keeps frames coming.
                    mapSurface.isAutoRotating = drawLabels((float) levelScale, relayout, relayout);
                    if (relayout || zoomChanged)
                        mapSurface.requestRedraw();
                    gl.glPopMatrix();
                    gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
                    // Later visible levels no longer add to hitList.
                    levelsDrawn = 1;
                }
                if (mapSurface.isDragPending) {
                    // Counts frames while a drag is pending; a value outside 0..4 is reset. On
                    // reaching 4 the drag no longer counts as pending and the count is reset.
                    if (mapSurface.idleCount < 0 || mapSurface.idleCount > 4)
                        mapSurface.idleCount = 0;
                    if (mapSurface.idleCount == 4) {
                        mapSurface.isDragPending = false;
                        mapSurface.idleCount = 0;
                    } else {
                        ++mapSurface.idleCount;
                    }
                }
                gl.glBlendFunc(770, 771);
                gl.glDisable(3553);
                // Vector overlays are drawn untextured in list order, each only when visible and
                // holding data; traffic overlays also receive hitList.
                for (int index = 0; index < mapSurface.items.size(); index++) {
                    Overlay overlay = (Overlay) mapSurface.items.get(index);
                    if (overlay.isVisible()) {
                        if (overlay instanceof TrafficOverlay) {
                            TrafficOverlay trafficOverlay = (TrafficOverlay) overlay;
                            if (trafficOverlay.getData() != null)
                                trafficOverlay.draw(gl, new GeoPoint(originX, originY), mapSurface.zoomLevel, mapSurface.mapCenterTile.zoom, mapSurface.hitList);
                        } else if (overlay instanceof OverlayIcon) {
                            OverlayIcon overlayIcon = (OverlayIcon) overlay;
                            if (overlayIcon.getData() != null)
                                overlayIcon.draw(gl, new GeoPoint(originX, originY), mapSurface.zoomLevel);
                        } else if (overlay instanceof RouteOverlay) {
                            RouteOverlay routeOverlay = (RouteOverlay) overlay;
                            if (routeOverlay.getData() != null)
                                routeOverlay.draw(gl, new GeoPoint(originX, originY), mapSurface.zoomLevel);
                        }
                    }
                }
                gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
                gl.glEnable(3553);
                gl.glVertexPointer(2, 5126, 0, vertexBuffer);
                // markerScale = 2^(zoomLevel - 13) scales projected points to the current zoom,
                // for example 4 at zoom 15 and 0.5 at zoom 12.
                double markerScale = Math.pow(2.0, mapSurface.zoomLevel - 13.0F);
                gl.glEnable(3042);
                gl.glBlendFunc(1, 771);
                boolean markerAnimating = false;
                for (int overlayIndex = 0; overlayIndex < mapSurface.overlays.size(); overlayIndex++) {
                    Overlay2 overlay2 = (Overlay2) mapSurface.overlays.get(overlayIndex);
                    ArrayList groups = overlay2.getItemGroups(mapSurface.mapCenterTile.zoom, mapSurface.hitList);
                    OverlayItem focusedItem = null;
                    // Groups are walked last to first, so group 0 is drawn last and ends up on
                    // top.
                    for (int groupIndex = groups.size() - 1; groupIndex >= 0; groupIndex--) {
                        ArrayList group = (ArrayList) groups.get(groupIndex);
                        ArrayList shown = new ArrayList();
                        for (int k = 0; k < group.size(); k++) {
                            OverlayItem candidate = (OverlayItem) group.get(k);
                            // Only items with a bitmap, a projected point and visibility count;
                            // the first of them stands for the group, while the badge shows
                            // group.size(), hidden items included.
                            if (candidate.getIcon().getBitmap() != null && candidate.getProjectedPoint() != null && candidate.isVisible())
                                shown.add(candidate);
                        }

                        if (shown.size() != 0) {
                            OverlayItem item = (OverlayItem) shown.get(0);
                            // PointOverlay and AnimatedMarker items apply their own transform;
                            // other items are placed from their anchor below.
                            if (item instanceof PointOverlay) {
                                gl.glPushMatrix();
                                ((PointOverlay) item).applyTransform(markerScale, originX, originY, mapSurface.rotation, gl);
                                drawIcon(gl, item);
                                if (overlay2.isClustered() && group.size() > 1)
                                    drawIconText(gl, item, "" + group.size());
                                gl.glPopMatrix();
                                markerAnimating |= ((PointOverlay) item).isAnimating();
                            } else if (item instanceof AnimatedMarker) {
                                gl.glPushMatrix();
                                ((AnimatedMarker) item).applyTransform(markerScale, originX, originY, mapSurface.rotation, gl);
                                drawIcon(gl, item);
                                if (overlay2.isClustered() && group.size() > 1)
                                    drawIconText(gl, item, "" + group.size());
                                gl.glPopMatrix();
                                markerAnimating |= ((AnimatedMarker) item).isAnimating();
                            } else {
                                float x = (float) (item.getProjectedPoint().x * markerScale - originX);
                                float y = (float) (-item.getProjectedPoint().y * markerScale + originY);
                                Anchor anchor = item.getAnchor();
                                float angle = anchor.getRotationAngle();
                                // MAP rotation mode adds the map rotation to the item angle.
                                if (anchor.getRotationMode().equals(AnchorMode.MAP))
                                    angle += mapSurface.rotation.getRotationAngle();
                                // Drawing an AnimatedOverlay sets isInitialized for this frame and
                                // turns the icon by densityScale; such items never become
                                // focusedItem. A focused item of another type is still drawn in
                                // this loop, and the last one found is drawn again after all
                                // groups.
                                if (item instanceof AnimatedOverlay) {
                                    mapSurface.isInitialized = true;
                                    angle -= mapSurface.densityScale;
                                    AnimatedOverlay animated = (AnimatedOverlay) item;
                                    long now = System.nanoTime();
                                    // toggle the blinking state every 1.5 seconds
                                    if (mapSurface.isInitialized && now - animated.lastToggleNanos > 1.5E09) {
                                        animated.lastToggleNanos = now;
                                        item.focused = !item.focused;
                                    }
                                } else if (item.focused)
                                    focusedItem = item;
                                float tilt = anchor.getTiltAngle();
                                // SCREEN tilt mode subtracts the view tilt from the item tilt.
                                if (anchor.getTiltMode().equals(RotationMode.SCREEN))
                                    tilt -= mapSurface.rotation.getTiltAngle();
                                // Transform order: move to the point, undo the map rotation, apply
                                // tilt, then the item angle, then iconScale.
                                gl.glPushMatrix();
                                gl.glTranslatef(x, y, 0.0F);
                                gl.glRotatef(-mapSurface.rotation.getRotationAngle(), 0.0F, 0.0F, 1.0F);
                                gl.glRotatef(tilt, 1.0F, 0.0F, 0.0F);
                                gl.glRotatef(angle, 0.0F, 0.0F, 1.0F);
                                gl.glScalef(iconScale, iconScale, 1.0F);
                                drawIcon(gl, item);
                                if (overlay2.isClustered() && group.size() > 1)
                                    drawIconText(gl, item, "" + group.size());
                                gl.glPopMatrix();
                            }
                        }
                    }

                    // the focused item is drawn last so it stays on top
                    if (focusedItem == null)
                        continue;
                    // The focused item is redrawn with the same anchor rules but without a count
                    // badge.
                    float x = (float) (focusedItem.getProjectedPoint().x * markerScale - originX);
                    float y = (float) (-focusedItem.getProjectedPoint().y * markerScale + originY);
                    Anchor anchor = focusedItem.getAnchor();
                    float baseAngle = anchor.getRotationAngle();
                    float angle = anchor.getRotationMode().equals(AnchorMode.MAP) ? baseAngle + mapSurface.rotation.getRotationAngle() : baseAngle;
                    float tilt = anchor.getTiltAngle();
                    if (anchor.getTiltMode().equals(RotationMode.SCREEN))
                        tilt -= mapSurface.rotation.getTiltAngle();
                    gl.glPushMatrix();
                    gl.glTranslatef(x, y, 0.0F);
                    gl.glRotatef(-mapSurface.rotation.getRotationAngle(), 0.0F, 0.0F, 1.0F);
                    gl.glRotatef(tilt, 1.0F, 0.0F, 0.0F);
                    gl.glRotatef(angle, 0.0F, 0.0F, 1.0F);
                    gl.glScalef(iconScale, iconScale, 1.0F);
                    drawIcon(gl, focusedItem);
                    gl.glPopMatrix();
                }

                gl.glDisable(3042);
                gl.glBlendFunc(770, 771);
                // The overlay manager uses the marker transform, then moves by its offset times
                // iconScale and undoes the item angle and the view tilt plus item tilt before
                // scaling.
                if (mapSurface.overlayManager.isVisible() && mapSurface.overlayManager.getPosition() != null) {
                    // Same value as markerScale, though passed through float.
                    double managerScale = (float) Math.pow(2.0, mapSurface.zoomLevel - 13.0F);
                    float x = (float) (mapSurface.overlayManager.getPosition().x * managerScale - originX);
                    float y = (float) (managerScale * -mapSurface.overlayManager.getPosition().y + originY);
                    Anchor anchor = mapSurface.overlayManager.getAnchor();
                    float angle = anchor.getRotationAngle();
                    if (anchor.getRotationMode().equals(AnchorMode.MAP))
                        angle += mapSurface.rotation.getRotationAngle();
                    float tilt = anchor.getTiltAngle();
                    if (anchor.getTiltMode().equals(RotationMode.SCREEN))
                        tilt -= mapSurface.rotation.getTiltAngle();
                    gl.glPushMatrix();
                    gl.glTranslatef(x, y, 0.0F);
                    gl.glRotatef(-mapSurface.rotation.getRotationAngle(), 0.0F, 0.0F, 1.0F);
                    gl.glRotatef(tilt, 1.0F, 0.0F, 0.0F);
                    gl.glRotatef(angle, 0.0F, 0.0F, 1.0F);
                    gl.glTranslatef(-mapSurface.overlayManager.getOffset().x * iconScale, -mapSurface.overlayManager.getOffset().y * iconScale, 0.0F);
                    gl.glRotatef(-angle, 0.0F, 0.0F, 1.0F);
                    gl.glRotatef(-mapSurface.rotation.getTiltAngle() - tilt, 1.0F, 0.0F, 0.0F);
                    gl.glScalef(iconScale, iconScale, 1.0F);
                    mapSurface.overlayManager.draw(gl, new FloatPoint(0.0F, 0.0F));
                    gl.glPopMatrix();
                }
                // The scale bar undoes the view tilt and rotation about the centre; its origin is
                // 8 dp from the left and 24 dp plus viewRect.bottom above the bottom, for example
                // density 2, height 1920 and bottom 0 give (16, 1872).
                gl.glPushMatrix();
                gl.glTranslatef(mapSurface.viewSize.x / 2.0F, mapSurface.viewSize.y / 2.0F, 0.0F);
                gl.glRotatef(-mapSurface.rotation.getTiltAngle(), 1.0F, 0.0F, 0.0F);
                gl.glRotatef(-mapSurface.rotation.getRotationAngle(), 0.0F, 0.0F, 1.0F);
                gl.glTranslatef(-mapSurface.viewSize.x / 2.0F, -mapSurface.viewSize.y / 2.0F, 0.0F);
                gl.glVertexPointer(2, 5126, 0, vertexBuffer);
                float density = AppState.displayMetrics.density;
                Position position = mapSurface.getCenterPosition();
                FloatPoint scaleOrigin = new FloatPoint(8.0F * density, mapSurface.viewSize.y - density * 24.0F - mapSurface.viewRect.bottom);
                mapSurface.mapStateCache.drawScaleBar(scaleOrigin, mapSurface.zoomLevel, (float) position.getLatitude(), mapSurface.mapCenterTile.zoom, texCoordBuffer);
                gl.glPopMatrix();
                gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
                gl.glDisable(3042);
                gl.glEnable(3553);
                // The tap widget resets the modelview and rebuilds the base transform, lowered by
                // viewRect.top unless the widget is centre aligned, scales by eyeDistance /
                // nearPlane, then moves to its computed position, tilts with the view and turns by
                // densityScale.
                if (mapSurface.tapListener != null && mapSurface.tapListener.isVisible()) {
                    XYInteger listenerPosition = mapSurface.tapListener.computePosition(mapSurface.viewSize);
                    int topInset = 0;
                    if (!mapSurface.tapListener.getAlignment().equals(Alignment.CENTER))
                        topInset = mapSurface.viewRect.top;
                    gl.glLoadIdentity();
                    gl.glTranslatef(-mapSurface.viewSize.x / 2F, mapSurface.viewSize.y / 2.0F + topInset, -mapSurface.rotation.eyeDistance);
                    gl.glRotatef(180F, 1.0F, 0.0F, 0.0F);
                    gl.glTranslatef(mapSurface.viewSize.x / 2.0F, mapSurface.viewSize.y / 2.0F + topInset, 0.0F);
                    float screenScale = mapSurface.rotation.eyeDistance / mapSurface.rotation.nearPlane;
                    gl.glScalef(screenScale, screenScale, screenScale);
                    gl.glTranslatef(listenerPosition.x - mapSurface.viewSize.x / 2.0F, topInset + (listenerPosition.y - mapSurface.viewSize.y / 2.0F), 0.0F);
                    gl.glRotatef(mapSurface.rotation.getTiltAngle(), 1.0F, 0.0F, 0.0F);
                    gl.glRotatef(mapSurface.densityScale, 0.0F, 0.0F, 1.0F);
                    mapSurface.tapListener.draw(gl);
                }
                // Sorted keys replace the workers' queue and notifyAll wakes threads waiting on
                // it; when nothing is missing the previous queue is left as it was.
                if (pendingTiles.size() > 0) {
                    Collections.sort(pendingTiles);
                    synchronized (mapSurface.pendingCallbacks) {
                        mapSurface.pendingCallbacks.clear();
                        mapSurface.pendingCallbacks.addAll(0, pendingTiles);
                        mapSurface.pendingCallbacks.notifyAll();
                    }
                }
                if (mapSurface.centerPosition != null) {
                    // take the snapshot once the view has settled on the target or after 10 seconds
                    long elapsed = System.currentTimeMillis() - mapSurface.lastPositionTime;
                    // A snapshot waits for a quiet frame: no pending tiles, no layout, no auto
                    // zoom or label animation, not touching unless relaying out, no fade and no
                    // movement, or more than 10 s since lastPositionTime; mapSurface.isAnimating
                    // blocks it either way.
                    if ((pendingTiles.size() == 0 && !layoutPending && !mapSurface.isAutoZooming && (!mapSurface.isTouching || relayout) && !mapSurface.isAutoRotating && fading == 0
                            && !centerMoving && !rotationMoving && !zoomMoving || elapsed > 10000L) && !mapSurface.isAnimating) {
                        // The target must sit within 32 px of the view centre on both axes, for
                        // example (560, 975) in a 1080x1920 view.
                        FloatPoint target = mapSurface.geoToScreen(TileMath.toWorld(mapSurface.centerPosition, mapSurface.getZoom()), mapSurface.getZoom());
                        if (Math.abs(target.x - mapSurface.viewSize.x / 2) < 32.0F && Math.abs(target.y - mapSurface.viewSize.y / 2) < 32.0F
                                || elapsed > 10000L) {
                            // The frame is captured, any thread waiting on centerPosition is
                            // woken, and the request is cleared; otherwise another frame is
                            // requested.
                            mapSurface.cachedFrame = MapSurfaceView.captureGlFrame(mapSurface.getContext(), mapSurface.viewSize.x, mapSurface.viewSize.y, gl);
                            synchronized (mapSurface.centerPosition) {
                                mapSurface.centerPosition.notifyAll();
                            }
                            mapSurface.centerPosition = null;
                        } else {
                            mapSurface.requestRender();
                        }
                    } else {
                        mapSurface.requestRender();
                    }
                }
                // Another frame is requested while anything moves, fades, animates or waits for
                // layout.
                if (layoutPending || mapSurface.isAutoZooming || mapSurface.isTouching && !relayout || mapSurface.isAutoRotating || fading != 0 || centerMoving || rotationMoving || markerAnimating || zoomMoving)
                    mapSurface.requestRender();
            } catch (Exception e) {
            }
            // Recorded even when drawing threw, since the catch above only swallows the exception.
            SampleRing.addSample(System.nanoTime() - frameStart);
            // Change callbacks run after drawing and still under renderLock; exceptions from the
            // center callbacks are ignored.
            if (centerChanged) {
                try {
                    Position centerPosition = mapSurface.getCenterPosition();
                    if (selectCallback != null) {
                        selectCallback.onSelect(centerPosition);
                    }
                    mapSurface.mapView.onCenterChanged(centerPosition);
                } catch (Exception e) {
                }
            }
            if (zoomChanged) {
                if (zoomCallback != null) {
                    // Math.round reports the nearest level with halves rounding up: 13.5 reports
                    // 14 and 13.4 reports 13.
                    zoomCallback.onZoomLevelChanged(Math.round(mapSurface.zoomLevel));
                }
                mapSurface.mapView.onZoomChanged(Math.round(mapSurface.zoomLevel));
            }
            // Rotation and tilt are reported only when the angle differs from
            // mapSurface.startRotation or startTilt.
            if (rotationChanged && mapSurface.startRotation != mapSurface.rotation.getRotationAngle()) {
                mapSurface.mapView.onRotationChanged(mapSurface.rotation.getRotationAngle());
            }
            if (tiltChanged && mapSurface.startTilt != mapSurface.rotation.getTiltAngle()) {
                mapSurface.rotation.getTiltAngle();
                mapSurface.mapView.onTiltChanged();
            }
        }
    }
}
