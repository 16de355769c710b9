/*
 * Lays a text label out one character at a time along a polyline in tile coordinates, so each
 * character gets its own texture, screen square and rotation. setup creates a GL texture for each
 * character in a shared cache. render walks the path from a stored anchor and places each
 * character one glyph-width step apart. It checks each character's square against the occupied
 * cells of a SpatialGrid and restarts the label further along the path after a collision, then
 * inserts the squares into the grid. It then advances a fade-in kept in the Label fields alpha,
 * scale and angle, and draws each character as a rotated textured quad. anchor, anchorIndex,
 * positions and charRects carry the placement from one frame to the next, and the alpha value is
 * returned to the caller as a state code.
 */
package com.mirora.map.label;

import android.graphics.Bitmap;
import android.opengl.GLES10;
import android.opengl.GLUtils;

import com.mirora.app.AppState;
import com.mirora.app.Config;
import com.mapengine.core.geo.MapPosition;
import com.mapengine.core.geo.FloatPoint;
import com.mapengine.core.geo.TileMath;
import com.a.a.render.CachedTexture;
import com.mirora.map.ScreenRect;
import com.mirora.map.SpatialGrid;
import com.mirora.util.XYInteger;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.LinkedHashMap;
import java.util.List;

public class MultiRectLabel extends Label {
    
    /**
     * Filled in render from the static texture cache at the text index of each character, so a
     * reversed label can pick entries in mirrored order.
     */
    private CachedTexture[] textures; // <- Texture for each char

    /**
     * Multiplied by half the glyph width to give the half-diagonal of the collision square, so the
     * square bounds a character turned to any angle.
     */
    public static float SQRT_2 = (float) Math.sqrt(2.0);

    /**
     * Allocated once per character and overwritten on every placement pass; each is a square in
     * screen pixels centred on the character's screen position.
     */
    public ScreenRect[] charRects; // <- Screen rectangles for each char

    /**
     * render decodes values above 1 as -acos(v - 3), so 3.5 gives -60 degrees and 0.5 gives +60
     * degrees.
     */
    public float[] angles; // <- Direction cosine per char, plus 3 when the char points upwards

    /**
     * Index of the next path point after anchor, kept between frames so that a label already shown
     * resumes placement from the same spot.
     */
    public int anchorIndex; // <- Start of line in point buffer

    /**
     * Half of glyphSize.x, set together with glyphSize on the first render.
     */
    public float halfGlyphWidth;

    /**
     * render walks entries 0 to height - 1, so the height field acts as the number of usable
     * points.
     */
    public XYInteger[] points; // <- Points of the label path

    /**
     * For a label of one character this is the end of its step rather than its centre, so that
     * lastX - firstX still shows the direction of the text.
     */
    public float lastX = 0.0f; // <- Screen x of the last char

    public float firstX = 0.0f; // <- Screen x of the first char

    /**
     * Each is the midpoint of its glyph-width step, in tile-local coordinates; the draw loop adds
     * the tile origin to them.
     */
    public FloatPoint[] positions; // <- Char centre positions along the path

    /**
     * Point on the path where placement starts; it is moved forward whenever the path is too
     * short, turns back, or a collision forces a restart.
     */
    public FloatPoint anchor;

    /**
     * Measured from the first character only, so every character advances by that same width; null
     * until the first render.
     */
    public FloatPoint glyphSize;

    static {
        // Builds and discards one instance with empty text when the class loads, so every
        // per-character array has length zero; the constructor reads
        // AppState.displayMetrics.density, so that object must already exist at class load.
        new MultiRectLabel("", 0, 0, 0, 0, 0, 0, 0, 0, null, 0, 0, 0);
    }

    /**
     * Private, so within this class only the static block and clone create instances; alpha starts
     * at 0, which makes the first render run a full placement.
     */
    private MultiRectLabel(String text, int height, int color, int strokeColor, int fontSize,
            int level, int count, int offsetY, int align, XYInteger[] points,
            int tileX, int tileY, int zoom) {
        this.text = text;
        this.height = height;
        this.color = color;
        this.strokeColor = strokeColor;
        // Scales by screen density plus one and never shrinks: 12 at density 2.0 gives 25, while
        // 12 at density 0.75 gives 10 and stays 12.
        int scaledSize = (int)((float)fontSize * AppState.displayMetrics.density) + 1;
        this.fontSize = scaledSize > fontSize ? scaledSize : fontSize;
        this.level = level;
        this.count = count;
        this.offsetY = offsetY;
        this.align = align;
        this.points = points;
        this.tileX = tileX;
        this.tileY = tileY;
        this.zoom = zoom;
        this.angle = 0.0D;
        this.scale = 0.0F;
        this.alpha = 0;
        // Per-character arrays are preallocated here so that render can overwrite them on each
        // frame without allocating.
        int length = text.length();
        this.textures = new CachedTexture[length];
        this.charRects = new ScreenRect[length];
        this.positions = new FloatPoint[length];
        for(int i = 0; i < length; ++i) {
            this.positions[i] = new FloatPoint(0.0F, 0.0F);
            this.charRects[i] = new ScreenRect();
        }

        this.angles = new float[length];
        this.anchor = new FloatPoint(0.0F, 0.0F);
        this.anchorIndex = 0;
        this.glyphSize = null;
        this.halfGlyphWidth = 0.0F;
    }

    @Override
    public final void setup(LinkedHashMap linkedhashmap) {
        int length = this.text.length();
        for(int j = 0; j < length; ++j) {
            String s = this.text.substring(j, j + 1);
            // The key joins the character, scaled font size, colour and stroke colour with
            // underscores; render rebuilds it the same way to find the texture.
            String key = (new StringBuilder()).append(s).append("_").append(this.fontSize).append("_").append(this.color).append("_").append(this.strokeColor).toString();
            if(linkedhashmap.get(key) == null) {
                createTexture(s, key, linkedhashmap);
            }
        }
    }

    /**
     * On success it returns the new texture and stores it in textureCache under key. On any
     * exception it deletes the GL id and returns null, leaving the cache unchanged.
     */
    private CachedTexture createTexture(
            String text, String key, LinkedHashMap textureCache) {
        CachedTexture texture = null;
        IntBuffer int_buf = IntBuffer.allocate(1);
        GLES10.glGenTextures(1, int_buf);
        int texture_id = int_buf.get(0);
        GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, texture_id);
        try {
            Bitmap bitmap = drawTextBitmap(text, fontSize, color);
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            // Filtering
            GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D,
                    GLES10.GL_TEXTURE_MIN_FILTER, GLES10.GL_LINEAR);
            GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D,
                    GLES10.GL_TEXTURE_MAG_FILTER, GLES10.GL_LINEAR);

            // Wrapping
            GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D,
                    GLES10.GL_TEXTURE_WRAP_S, GLES10.GL_CLAMP_TO_EDGE);
            GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D,
                    GLES10.GL_TEXTURE_WRAP_T, GLES10.GL_CLAMP_TO_EDGE);

            GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, bitmap, 0);

            texture = new CachedTexture();
            // The recorded size is rounded by TileMath.nextPowerOfTwo and is used by render as the
            // quad size, instead of the bitmap size.
            texture.size.x = TileMath.nextPowerOfTwo(bitmapWidth);
            texture.size.y = TileMath.nextPowerOfTwo(bitmapHeight);
            texture.textureId = texture_id;

            textureCache.put(key, texture);
        } catch (Exception ex) {
            // Writes the id back into the buffer and rewinds it, so that glDeleteTextures reads
            // the id generated above.
            int_buf.clear();
            int_buf.put(0, texture_id);
            int_buf.position(0);
            GLES10.glDeleteTextures(1, int_buf);
            texture = null;
        }
        return texture;
    }

    /**
     * Returns alpha as a state code: 4 when the label is not drawn (wrong zoom or no free place),
     * 6 when a texture could not be loaded yet, 2 while fading in and 1 once fully shown.
     * Rectangles it places are inserted into spatialGrid.
     */
    @Override
    public final int render(XYInteger xy, MapPosition pos, FloatPoint p,
            float angle, float sinOfAngle, float cosOfAngle, float scale,
            SpatialGrid spatialGrid, ByteBuffer byte_buf, FloatBuffer vertex_buf,
            boolean isMemoryMapRead, LoadBudget loadBudget,
            LinkedHashMap staticTextureCache, LinkedHashMap dynamicTextureCache,
            boolean isNewFrame) {
        int tileSize = Config.cacheSize;
        int x = xy.x;
        int y = xy.y;

        // Origin of this label's tile relative to the centre tile
        float originX = x + p.x + (tileX - pos.x) * tileSize - (tileSize >> 1);
        float originY = y + p.y + (pos.y - tileY) * tileSize - (tileSize >> 1);

        // Once alpha is 4 every later call returns 4 at once, so a label that fails stays hidden;
        // clone gives a fresh copy whose alpha is 0.
        if (this.zoom != pos.zoom || this.alpha == 4) {
            this.alpha = 4;
            return this.alpha;
        }

        if (glyphSize == null) {
            glyphSize = measureLabel(text.substring(0, 1), fontSize,
                    offsetX, 0);
            halfGlyphWidth = glyphSize.x / 2.0F;
        }
        int length = this.text.length(); // <- number of chars
        // Starts at 1 because the cursor already sits on points[0].
        int point_index = 1; //<- point index, along the label path
        FloatPoint cursor = new FloatPoint(this.points[0].x, this.points[0].y);
        int tmpAlpha = 1; //<- becomes 0 once a char rectangle is not yet in the grid
        float dirx = 0.0F;
        // Step length in path units: a 20-pixel glyph at map scale 2 advances 10 units per
        // character.
        float dist_per_step = glyphSize.x / scale;
        float halfDiagonal = halfGlyphWidth * SQRT_2;
        // A label already shown resumes from its stored anchor; on a first placement the anchor is
        // reset to the first path point.
        if (this.alpha != 4 && this.alpha != 0) {
            cursor.x = this.anchor.x;
            cursor.y = this.anchor.y;
            point_index = this.anchorIndex;
        } else {
            this.anchor.x = (int) cursor.x;
            this.anchor.y = (int) cursor.y;
            this.anchorIndex = 1;
        }
        // Placement is redone only on a new frame or on a first placement; otherwise charRects,
        // positions and angles from the last pass are reused.
        if (isNewFrame
                || this.alpha == 0) {
            int char_index = 0; // <- char index
            tmpAlpha = 1;
            boolean newRun = true; // <- New vector ?
            XYInteger point = null; //<- current point
            float x2 = 0;
            float y2 = 0;
            float dist_to_next_point = 0;
            float diry = 0;
            int quadrant_offset = 0;

            // Each pass tries to place char_index on the segment from the cursor towards
            // points[point_index]. A collision restarts from char_index 0 further along the path.
            // Running out of points before all characters are placed ends with 4.
            placement:
            while (true) {
                pathDone: {
                    if (point_index < this.height
                            && char_index < length) {
                        float vecX;
                        float vecY;
                        if (newRun) { // <- if new run
                            point = points[point_index];
                            float dx = point.x - cursor.x;
                            float dy = point.y - cursor.y;
                            dist_to_next_point = (float) Math.sqrt(dx
                                    * dx + dy * dy);
                            // A segment shorter than one step is skipped. While no character is
                            // placed yet, the anchor moves with the cursor to that point.
                            if (dist_to_next_point < dist_per_step) {
                                if (char_index == 0) {
                                    cursor.x = point.x;
                                    cursor.y = point.y;
                                    this.anchor.x = (int) cursor.x;
                                    this.anchor.y = (int) cursor.y;
                                    this.anchorIndex = point_index + 1;
                                }
                                ++point_index;
                                continue;
                            }

                            float vecDist = 1.0F / dist_to_next_point;
                            vecX = dx * vecDist;
                            vecY = vecDist * dy;

                            // The dot product with the previous direction is negative when the
                            // path turns back by more than 90 degrees; on the first segment dirx
                            // and diry are 0, so it passes.
                            float dirChange = dirx * vecX + diry * vecY;
                            if (dirChange < 0) {
                                // Path turns back: restart the label at this point
                                cursor.x = point.x;
                                cursor.y = point.y;
                                this.anchor.x = cursor.x;
                                this.anchor.y = cursor.y;
                                this.anchorIndex = point_index;
                                char_index = 0;
                                diry = vecY;
                                newRun = true;
                                dirx = vecX;
                                continue;
                            }
                            quadrant_offset = 0;
                            // Segments heading towards negative y get the offset 3 that the draw
                            // loop decodes as a negative angle.
                            if (dy < 0.0F) {
                                quadrant_offset = 3;
                            }
                            x2 = dist_per_step * vecX;
                            y2 = dist_per_step * vecY;
                            newRun = false;
                        } else {
                            vecY = diry;
                            vecX = dirx;
                        }
                        // The cursor stays where it is and the next segment is measured from it,
                        // not from the skipped point.
                        if (dist_to_next_point < dist_per_step) { // <- char does not
                                                                  // fit on line, skip
                                                                  // to next
                            ++point_index;
                            if (char_index == 0) {
                                this.anchorIndex = point_index;
                            }
                            diry = vecY;
                            newRun = true;
                            dirx = vecX;
                            continue;
                        }
                        dist_to_next_point -= dist_per_step;
                        ScreenRect sR = this.charRects[char_index];
                        FloatPoint pS_c = this.positions[char_index];
                        // A character's centre is half a step past the cursor.
                        pS_c.x = cursor.x + x2 / 2.0F;
                        pS_c.y = cursor.y + y2 / 2.0F;

                        // Moves the tile-local position into screen space: offset by the origin,
                        // scaled about (x, y), then rotated about (x, y) by the map angle.
                        float tmpX = scale == 1.0F ? pS_c.x + originX - x : (pS_c.x + originX - x) * scale;
                        float tmpY = scale == 1.0F ? pS_c.y + originY - y : (pS_c.y + originY - y) * scale;
                        float screenX = angle == 0.0F ? x + tmpX : cosOfAngle * tmpX - tmpY * sinOfAngle + x;
                        float screenY = angle == 0.0F ? y + tmpY : tmpX * sinOfAngle + tmpY * cosOfAngle + y;

                        sR.left = Math.round(screenX - halfDiagonal);
                        sR.right = Math.round(screenX + halfDiagonal);
                        sR.top = Math.round(screenY - halfDiagonal);
                        sR.bottom = Math.round(screenY + halfDiagonal);

                        ScreenRect collision;
                        // On a first placement the square must lie fully inside the grid; a label
                        // already shown skips that test and has its cell range clamped instead.
                        if (this.alpha != 0 || sR.left >= 0
                                && sR.right < spatialGrid.width && sR.top >= 0
                                && sR.bottom < spatialGrid.height) {
                            // Cell indices come from shifting by cellBits: with 32-pixel cells
                            // (cellBits 5), left 70 and right 100 cover columns 2 to 3.
                            int gridRx0 = sR.left > 0 ? sR.left >> spatialGrid.cellBits : 0;
                            int gridRx1 = sR.right >> spatialGrid.cellBits;
                            if (gridRx1 >= spatialGrid.columns) {
                                gridRx1 = spatialGrid.columns - 1;
                            }
                            int gridRy0 = sR.top > 0 ? sR.top >> spatialGrid.cellBits : 0;
                            int gridRy1 = sR.bottom >> spatialGrid.cellBits;
                            if (gridRy1 >= spatialGrid.rows) {
                                gridRy1 = spatialGrid.rows - 1;
                            }
                            int nb_cols = spatialGrid.columns;
                            // Starts one row early because the loop adds a row before reading
                            // cells.
                            int c1_start = (gridRy0 - 1) * nb_cols;
                            while (true) {
                                // Leaving this block by break carries the overlapping rectangle
                                // out; scanning every row without a hit sets collision to null.
                                search: {
                                    if (gridRy0 <= gridRy1) {
                                        c1_start += nb_cols;
                                        for (int col = gridRx0; col <= gridRx1; ++col) {
                                            List list1 = (List) spatialGrid.cells.get(c1_start + col);
                                            int len = list1.size();
                                            for (int j2 = 0; j2 < len; j2++) {
                                                collision = (ScreenRect) list1.get(j2);
                                                if (sR.left <= collision.right && sR.right >= collision.left
                                                        && sR.top <= collision.bottom && sR.bottom >= collision.top) {
                                                    break search;
                                                }
                                            }
                                        }
                                        gridRy0++;
                                        continue;
                                    }
                                    collision = null;
                                }
                                if (collision != null) {
                                    break;
                                }
                                // Nothing overlaps: the char stays here
                                if (!spatialGrid.overlapsAny(sR) && tmpAlpha != 0) {
                                    tmpAlpha = 0;
                                }
                                this.angles[char_index] = quadrant_offset + vecX;
                                if (char_index == 0) {
                                    this.firstX = screenX;
                                }
                                // A single char takes its direction from the end of its step.
                                if (char_index == length - 1) {
                                    this.lastX = length > 1 ? screenX
                                            : screenX + (angle == 0.0F ? x2 : cosOfAngle * x2 - y2 * sinOfAngle);
                                }
                                char_index++;
                                // Moves on to the next character one step along the same segment.
                                if (char_index < length) {
                                    cursor.x += x2;
                                    cursor.y += y2;
                                    dirx = vecX;
                                    diry = vecY;
                                    continue placement;
                                }
                                // All characters are placed; the check below decides whether the
                                // placement counts.
                                break pathDone;
                            }
                        } else {
                            collision = null;
                        }

                        cursor.x += x2;
                        cursor.y += y2;

                        // Keeps stepping the cursor along the current segment while it tests
                        // inside the colliding rectangle or, on a first placement, outside the
                        // grid. When the segment runs out, the cursor jumps to the segment's end
                        // point and a new segment starts.
                        while ((collision != null && !(cursor.x < collision.left)
                                && !(cursor.x > collision.right)
                                && !(cursor.x < collision.top)
                                && !(cursor.y > collision.bottom))
                                || this.alpha == 0
                                && (cursor.x < 0.0F
                                        || cursor.x >= spatialGrid.width
                                        || cursor.y < 0.0F
                                        || cursor.y >= spatialGrid.height)) {
                            if (point_index >= this.height) {
                                break;
                            }
                            if (dist_to_next_point > dist_per_step) {
                                cursor.x += x2;
                                cursor.y += y2;
                                dist_to_next_point -= dist_per_step;
                                continue;
                            }
                            cursor.x = point.x;
                            cursor.y = point.y;
                            ++point_index;
                            newRun = true;
                            break;
                        }

                        // Discards the characters placed so far and restarts the whole label from
                        // the new cursor.
                        this.anchor.x = cursor.x;
                        this.anchor.y = cursor.y;
                        this.anchorIndex = point_index; // <- restart on this one
                        char_index = 0;
                        tmpAlpha = 1;
                        dirx = vecX;
                        diry = vecY;
                        continue;
                    }
                }
                // Success needs every character placed and at least one square reported free.
                if (char_index >= length && tmpAlpha == 0) {
                    break;
                }
                this.alpha = 4;
                return this.alpha;
            }
        }
        // Inserts every square that overlaps nothing already in the grid. If none can be inserted,
        // the label is hidden with state 4.
        for (ScreenRect sR3 : this.charRects) {
            if (!spatialGrid.overlapsAny(sR3)) {
                tmpAlpha = 0;
                spatialGrid.insert(sR3);
            }
        }
        if (tmpAlpha != 0) {
            this.alpha = 4;
            return this.alpha;
        }
        // Fade in
        if (this.alpha == 0 || this.alpha == 4) {
            this.alpha = 2;
            this.scale = 0.1F;
            this.angle = System.currentTimeMillis();
        }
        else if (this.alpha != 1) {
            double now = System.currentTimeMillis();
            if (this.alpha == 2) {
                float s = this.scale;
                this.scale = (float) (now - this.angle) / 300.0F + s;
            } else {
                this.angle = now;
            }
            // If finished with fade in
            if (this.scale > 1.0F) {
                this.scale = 1.0F;
                this.alpha = 1;
            }
        }
        StringBuilder string_buf = new StringBuilder();
        boolean textureLoaded = false;
        for (int i = 0; i < length; ++i) {
            int beginIndex = i;
            int endIndex = i+1;
            String t = this.text.substring(beginIndex, endIndex);
            string_buf.append(t).append("_").append(this.fontSize)
                    .append("_").append(this.color).append("_")
                    .append(this.strokeColor);
            String key = string_buf.toString();
            string_buf.setLength(0);

            CachedTexture v = (CachedTexture) staticTextureCache.get(key);
            // Without a memory-map read or with no load budget left, the label returns 6 with
            // scale 0 and draws nothing this frame.
            if (v == null) {
                // 6: textures are not ready yet
                if (!isMemoryMapRead) {
                    this.alpha = 6;
                    this.scale = 0.0F;
                    return this.alpha;
                }
                if (loadBudget.loadsLeft <= 0) {
                    this.alpha = 6;
                    this.scale = 0.0F;
                    return this.alpha;
                }
                v = createTexture(t, key, staticTextureCache);
                textureLoaded = true;
            }
            textures[i] = v;
        }

        // Decrement load budget.
        if (textureLoaded) {
            --loadBudget.loadsLeft;
        }
        // A label that was waiting on textures starts its fade from the beginning.
        if (this.alpha == 6) {
            this.alpha = 2;
            this.scale = 0.1F;
            this.angle = System.currentTimeMillis();
        }
        
        // d1 is reused when neighbouring characters share an angles entry. baseAngle restores d1
        // at the end of each character, so the half-turn added for reversed text never builds up.
        double d1 = 0;
        for (int idx = 0; idx < length; ++idx) {
            double baseAngle;
            if (idx > 0 && this.angles[idx] == this.angles[idx - 1]) {
                baseAngle = d1;
            } else {
                if (this.angles[idx] > 1.0F) {
                    d1 = -Math.acos(this.angles[idx] - 3.0F);
                } else {
                    d1 = Math.acos(this.angles[idx]);
                }
                baseAngle = d1;
            }
            int charIdx;
            // Text would run right to left: draw the chars in reverse, turned around
            if (this.lastX - this.firstX < 0.0F) {
                charIdx = length - 1 - idx;
                d1 = d1 + Math.PI;
            } else {
                charIdx = idx;
            }

            FloatPoint pS_c = this.positions[idx];
            float px = pS_c.x + originX;
            float py = pS_c.y + originY;
            // glRotatef takes degrees, while acos returns radians.
            float tmpRotate = (float) (d1 * 180.0 / Math.PI);
            float tmpCharWidth = glyphSize.x;
            float tmpCharHeight = glyphSize.y;
            CachedTexture tex = this.textures[charIdx];
            GLES10.glPushMatrix();
            // The quad is shrunk by 1/scale and translated by px * scale. In the outer coordinates
            // this lands at px, rounded to whole units of the scaled space.
            if (scale != 1.0F) {
                GLES10.glScalef(1.0F / scale, 1.0F / scale, 1.0F);
                GLES10.glTranslatef(Math.round(px * scale), Math.round(py * scale), 0.0F);
            } else {
                GLES10.glTranslatef(Math.round(px), Math.round(py), 0.0F);
            }
            GLES10.glRotatef(tmpRotate, 0.0F, 0.0F, 1.0F);

            // All four colour components take the fade level, so colour and opacity fade together.
            GLES10.glColor4f(this.scale, this.scale, this.scale, this.scale);

            int m_p2_x = tex.size.x;
            int m_p2_y = tex.size.y;
            GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, tex.textureId);
            // The quad spans the power-of-two texture size, with its corner half a glyph up and
            // left of the character centre; the vertices are ordered for a triangle strip.
            float Txl = 0 - tmpCharWidth/2.0f;
            float Tyl = 0 - tmpCharHeight/2.0f;
            vertex_buf.clear();
            vertex_buf.put(Txl);
            vertex_buf.put(Tyl);
            vertex_buf.put(Txl);
            vertex_buf.put(Tyl + m_p2_y);
            vertex_buf.put(Txl + m_p2_x);
            vertex_buf.put(Tyl);
            vertex_buf.put(Txl + m_p2_x);
            vertex_buf.put(Tyl + m_p2_y);
    
            // GL reads client arrays from each buffer's current position, so both buffers must be
            // rewound after the puts.
            byte_buf.position(0);
            vertex_buf.position(0);
            GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
            GLES10.glPopMatrix();

            d1 = baseAngle;
        }
        return this.alpha;
    }

    @Override
    public Object clone() {
        // The copy shares the points array but gets new per-character arrays and alpha 0. Passing
        // the scaled fontSize makes the constructor scale it again, so the copy's fontSize is
        // reset on the next line: 25 at density 2 would become 51.
        MultiRectLabel copy = new MultiRectLabel(text, height, color, strokeColor,
                fontSize, level, count, offsetY, align,
                this.points, tileX, tileY, zoom);
        copy.fontSize = fontSize;
        return copy;
    }
}
