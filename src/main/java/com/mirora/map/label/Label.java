/*
 * Base class for map labels, plus static helpers that render label text into bitmaps ready for GL
 * upload. Subclasses supply placement for each frame through render and texture creation through
 * setup, and all labels share the static state. init must run once the display metrics are known,
 * and loadResources must run after drawableIds is filled and before icons are drawn. measureLabel
 * caches sizes by text and font size, and drawLabel and drawTextBitmap size their bitmaps from it;
 * the cached sizes stay until init or clearCache empties them.
 */
package com.mirora.map.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.mapengine.core.geo.FloatPoint;
import com.mapengine.core.geo.MapPosition;
import com.mapengine.core.geo.TileMath;
import com.mirora.app.AppState;
import com.mirora.map.SpatialGrid;
import com.mirora.util.XYInteger;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * A map label of a tile: text (with an icon for some kinds) that the renderer places without
 * overlaps and fades in and out. Subclasses place it as one rectangle (SingleRectLabel) or one
 * glyph at a time along a line (MultiRectLabel).
 * <p>
 * Fields: tileX, tileY and zoom are the tile the label belongs to; align is the label level
 * (lower levels are placed first); offsetX is the kind of layout and offsetY the kind of feature;
 * count the icon index; height is 1 for a single-rectangle label and the number of path points
 * otherwise. alpha is the fade state (0 new, 1 shown, 2 fading in, 3 fading out, 4 hidden, 6
 * waiting for its texture), scale the fade level from 0 to 1 and angle the time of the last fade
 * step in ms.
 * <p>
 * The static part draws label bitmaps: text with a halo in the stroke colour, on power-of-two
 * bitmaps as GL ES 1 textures need.
 */
public abstract class Label {
    /**
     * Drawable ids of the label icons by icon index, with their decoded bitmaps. The icons come
     * with the map data's labels; the stand-in rasteriser makes no labels and needs none.
     */
    public static int[] drawableIds = new int[0];
    public static Bitmap[] bitmaps = new Bitmap[0];
    /**
     * Paint for drawing icons into textures.
     */
    public static Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Room kept free around a label, in pixels.
     */
    public static int padding = 8;

    /**
     * Maps a "text_fontSize" key to the measured FloatPoint size; the kind and the icon index are
     * not part of the key.
     */
    private static final HashMap measured = new HashMap();

    public String text;
    public int color;
    public int strokeColor;
    public int count;
    public int fontSize;
    public int level;
    public int offsetX;
    public int offsetY;
    public int align;
    public int tileX;
    public int tileY;
    public int zoom;
    public double angle;
    public float scale;
    public int height;
    public int alpha;

    /**
     * Places and draws the label for this frame and returns its new alpha state.
     */
    public abstract int render(XYInteger center, MapPosition centerTile, FloatPoint pixelOffset, float angle,
            float cos, float sin, float scale, SpatialGrid grid, ByteBuffer texCoords, FloatBuffer vertices,
            boolean forceLoad, LoadBudget budget, LinkedHashMap textTextures, LinkedHashMap iconTextures,
            boolean viewChanged);

    /**
     * Creates the label's text textures into cache ahead of drawing.
     */
    public abstract void setup(LinkedHashMap cache);

    /**
     * Sets the sizes that depend on the screen density.
     */
    public static void init() {
        // A density of 1 gives round(4)+2 = 6 and a density of 3 gives 14; the floor of 4 only
        // takes effect for densities below 0.375.
        padding = Math.max(4, Math.round(4.0F * AppState.displayMetrics.density) + 2);
        paint.setAntiAlias(true);
        measured.clear();
    }

    /**
     * Decodes the label icons.
     */
    public static void loadResources(Context context) {
        // The array is reallocated only when its size differs, which keeps icons already decoded,
        // so repeated calls decode just the missing ones.
        if (bitmaps.length != drawableIds.length) {
            bitmaps = new Bitmap[drawableIds.length];
        }
        for (int i = 0; i < drawableIds.length; i++) {
            if (bitmaps[i] == null) {
                bitmaps[i] = BitmapFactory.decodeResource(context.getResources(), drawableIds[i]);
            }
        }
    }

    /**
     * Forgets the measured label sizes.
     */
    public static void clearCache() {
        measured.clear();
    }

    /**
     * Frees the decoded icons; they are decoded again when needed.
     */
    public static void releaseAll() {
        for (int i = 0; i < bitmaps.length; i++) {
            if (bitmaps[i] != null && !bitmaps[i].isRecycled()) {
                bitmaps[i].recycle();
            }
            // Slots are nulled even when they were already recycled, so that loadResources decodes
            // them again.
            bitmaps[i] = null;
        }
    }

    private static Paint textPaint(int fontSize, int color, boolean bold) {
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setTextSize(fontSize);
        text.setColor(color);
        text.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return text;
    }

    /**
     * The size in pixels of the text box of a label (text plus a two-pixel halo on each side).
     */
    public static FloatPoint measureLabel(String text, int fontSize, int kind, int iconIndex) {
        // For example, "Park" at 14 px gives the key "Park_14".
        String key = text + "_" + fontSize;
        synchronized (measured) {
            FloatPoint size = (FloatPoint) measured.get(key);
            if (size == null) {
                Paint paint = textPaint(fontSize, 0, false);
                Paint.FontMetrics metrics = paint.getFontMetrics();
                // Width is the ceiled text advance plus 4 and height is the ceiled descent minus
                // ascent plus 4, i.e. a 2-pixel margin on each side; text 37.2 px wide with ascent
                // -13 and descent 3.5 gives 42 x 21.
                size = new FloatPoint((float) Math.ceil(paint.measureText(text)) + 4.0F,
                        (float) Math.ceil(metrics.descent - metrics.ascent) + 4.0F);
                measured.put(key, size);
            }
            // Returns a copy, so callers cannot change the cached size.
            return new FloatPoint(size.x, size.y);
        }
    }

    /**
     * The text of a label with its halo, in the top-left corner of a power-of-two bitmap. Labels
     * of the first two levels are bold.
     */
    public static Bitmap drawLabel(int kind, String text, int iconIndex, int fontSize, int color, int level, int strokeColor) {
        FloatPoint size = measureLabel(text, fontSize, kind, iconIndex);
        // Each side is rounded up to a power of two, e.g. 42 x 21 becomes 64 x 32; the text fills
        // only the top-left part, so texture coordinates have to be scaled by the measured size
        // over the bitmap size.
        Bitmap bitmap = Bitmap.createBitmap(TileMath.nextPowerOfTwo(size.x), TileMath.nextPowerOfTwo(size.y),
                Bitmap.Config.ARGB_8888);
        // Clears the bitmap to fully transparent, so the unused part of the power-of-two area
        // shows nothing.
        bitmap.eraseColor(0);
        Canvas canvas = new Canvas(bitmap);
        // Levels 0 and 1, and any lower level, use the bold face.
        Paint fill = textPaint(fontSize, color, level <= 1);
        Paint halo = textPaint(fontSize, strokeColor, level <= 1);
        halo.setStyle(Paint.Style.STROKE);
        halo.setStrokeWidth(3.0F);
        // ascent is negative, so subtracting it puts the baseline far enough down that the tallest
        // glyph starts 2 px below the top, leaving room for the halo.
        float baseline = 2.0F - fill.getFontMetrics().ascent;
        // The 3-pixel stroke is drawn first and the fill on top of it, so the halo shows only as
        // an outline around the letters.
        canvas.drawText(text, 2.0F, baseline, halo);
        canvas.drawText(text, 2.0F, baseline, fill);
        return bitmap;
    }

    /**
     * One glyph of a line label, centred in the top-left glyph box of a power-of-two bitmap.
     */
    public static Bitmap drawTextBitmap(String text, int fontSize, int color) {
        FloatPoint size = measureLabel(text, fontSize, 0, 0);
        Bitmap bitmap = Bitmap.createBitmap(TileMath.nextPowerOfTwo(size.x), TileMath.nextPowerOfTwo(size.y),
                Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0);
        Canvas canvas = new Canvas(bitmap);
        Paint fill = textPaint(fontSize, color, false);
        // Centre alignment at half the measured width centres the glyph in its measured box, not
        // in the wider power-of-two bitmap.
        fill.setTextAlign(Paint.Align.CENTER);
        // The halo here is always opaque white, whereas drawLabel uses the label's strokeColor.
        Paint halo = textPaint(fontSize, 0xFFFFFFFF, false);
        halo.setTextAlign(Paint.Align.CENTER);
        halo.setStyle(Paint.Style.STROKE);
        halo.setStrokeWidth(3.0F);
        float baseline = 2.0F - fill.getFontMetrics().ascent;
        canvas.drawText(text, size.x / 2.0F, baseline, halo);
        canvas.drawText(text, size.x / 2.0F, baseline, fill);
        return bitmap;
    }
}
