/*
 * Places one map label on screen each frame, decides whether it shows, and draws it with
 * fixed-function OpenGL ES. render projects the label's tile position to pixels, builds its
 * collision box in rect and tests it against the SpatialGrid; a free box is inserted there, and
 * the result drives a fade state machine (drawFading holds that logic for icon-plus-text layouts).
 * Text textures are built on demand by createTexture into a map keyed by buildKey and limited by
 * LoadBudget, while loadTexture keeps icon textures in a map keyed by icon index. drawPair and
 * drawSingle then emit the quads, so every texture and draw call needs a current GL context.
 */
package com.mirora.map.label;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.opengl.GLES10;
import android.opengl.GLUtils;

import com.mirora.app.Config;
import com.mapengine.core.geo.MapPosition;
import com.mapengine.core.geo.FloatPoint;
import com.mapengine.core.geo.TileMath;
import com.a.a.render.CachedTexture;
import com.mirora.app.AppState;
import com.mirora.android.app.TKApplication;
import com.mirora.map.ScreenRect;
import com.mirora.map.SpatialGrid;
import com.mirora.util.XYInteger;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.LinkedHashMap;

/**
 * Map label drawn as centred text (offsetX 0 or 1), icon only (4), or icon beside text (2 and 5
 * put the text right, 3 and 6 put it left). Inherited fields hold render state: alpha is a state
 * code, scale is the fade level from 0 to 1, angle is the time of the last fade step in ms, and
 * zoom is the zoom the label belongs to.
 */
public class SingleRectLabel extends Label {
    /**
     * offset is a pixel shift added after projection; size is the icon's pixel size, filled by the
     * constructor for icon layouts and otherwise left null until loadTexture sets it.
     */
    public XYInteger offset, size;
    /**
     * Reused every frame as this label's collision box and handed to the grid when the label
     * claims space.
     */
    public ScreenRect rect;
    
    static {
        // Builds a throwaway label when the class loads; offsetX 0 skips icon decoding, but the
        // constructor still reads AppState.displayMetrics, so that must be set before this class
        // is first used.
        new SingleRectLabel("", 0, 0, 0, 0, 0, 0, 0, 0, null, 0, 0, 0);
    }
    
    /**
     * Copies style and placement into inherited fields and resets the fade state; lat goes to
     * tileX, lon to tileY, and scale to zoom.
     */
    private SingleRectLabel(String label, int textColor, int background_color, int iconIndex, int textSize,
            int level, int offsetX, int offsetY, int offsetPosition, XYInteger labelOffset, int lat, int lon, int scale) {
        text = label;
        color = textColor;
        strokeColor = background_color;
        
        // count carries the icon index used by loadTexture and ensureSize; negative indexes are
        // stored as 0.
        count = iconIndex < 0 ? 0 : iconIndex;
        
        // Scales the size by screen density plus one but never below the given size: 12 at density
        // 2 gives 25, while 12 at density 0.75 gives 10 and so stays 12.
        int newSize = (int)(textSize * AppState.displayMetrics.density) + 1;
        if (newSize > textSize) {
            fontSize = newSize;
        } else {
            fontSize = textSize;
        }
        
        this.level = level;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.align = offsetPosition;
        this.offset = labelOffset;
        this.tileX = lat;
        this.tileY = lon;
        // render hides the label on every frame where zoom differs from currentPosition.zoom.
        this.zoom = scale;

        // Start unseen: fade level 0, no fade step timed, state 0, which render treats as never
        // shown.
        this.angle = 0;
        this.scale = 0;
        this.height = 1;
        this.alpha = 0;
        this.rect = new ScreenRect();
        
        // 带图标的类型需要先知道图标尺寸
        if (offsetX == 2 ||
                offsetX == 3 ||
                offsetX == 5 ||
                offsetX == 6 ||
                offsetX == 4) {
            // Each icon is decoded once into the static bitmaps array and shared by every label
            // using that index.
            if (SingleRectLabel.bitmaps[iconIndex] == null) {
                SingleRectLabel.bitmaps[iconIndex] = BitmapFactory.decodeResource(TKApplication.getInstance().getApplicationContext().getResources(), SingleRectLabel.drawableIds[iconIndex]);
            }
            size = new XYInteger(SingleRectLabel.bitmaps[iconIndex].getWidth(), SingleRectLabel.bitmaps[iconIndex].getHeight());
        }
    }
    
    /**
     * Runs once per frame per label and returns the state code left in alpha; the grid is filled
     * as labels render, so labels rendered earlier in a frame win contested space.
     */
    @Override
    public final int render(XYInteger screenLowerLeft, MapPosition currentPosition, FloatPoint screenPixels,
            float angle, float viewCenterX, float viewCenterY, float scale, SpatialGrid clipper, ByteBuffer iBuf, FloatBuffer vBuf, boolean forceLoad, LoadBudget budget, LinkedHashMap textures, LinkedHashMap bitmapTexCache, boolean debug) {

        final int size = Config.cacheSize;
        int texPixelSize = size;
        
        int osx = screenLowerLeft.x;
        int osy = screenLowerLeft.y;
        // Projects tile units to pixels using Config.cacheSize pixels per unit, minus half a unit;
        // with 256, a label two units right of currentPosition.x lands at screenPixels.x + osx +
        // 512 - 128. Y is flipped by subtracting tileY from the position.
        float px = screenPixels.x + osx + (this.tileX - currentPosition.x) * texPixelSize - (texPixelSize >> 1);
        float py = screenPixels.y + osy + (currentPosition.y - this.tileY) * texPixelSize - (texPixelSize >> 1);
        
        // Returns before touching the grid, so a label from another zoom never blocks space for
        // the current ones.
        if (zoom != currentPosition.zoom) {
            alpha = 4;
            return alpha;
        }
        
        // Margin added to the box is padding minus cache_padding: with padding 10 it is 5 below
        // zoom 9 and 10 from zoom 9 up, so labels pack tighter when zoomed out.
        int cache_padding = padding >> 1;
        if (zoom < 9) {
            cache_padding = padding >> 1;
        } else {
            cache_padding = 0;
        }
        
        // rect is public and may have been cleared from outside.
        if (rect == null) {
            rect = new ScreenRect();
        }
        
        px += offset.x;
        py += offset.y;
        
        // 旋转、缩放后的屏幕坐标，用于碰撞检测
        float newx = scale == 1 ? px - osx : (px - osx) * scale;
        float newy = scale == 1 ? py - osy : (py - osy) * scale;
        float screenX = angle == 0 ? newx + osx : viewCenterY * newx - newy * viewCenterX + osx;
        float screenY = angle == 0 ? newy + osy : newx * viewCenterX + newy * viewCenterY + osy;
        
        // Measured text size, truncated to whole pixels for the box arithmetic.
        FloatPoint textSize = measureLabel(text, fontSize, offsetX, count);
        
        int widthTex = (int)textSize.x;
        int heightTex = (int)textSize.y;
        
        ScreenRect tr = rect;
        
        // For a centred label the margin is added on the left and top: width 80, screenX 100 and
        // margin 10 give left 50 and right 140.
        if (offsetX == 0 || offsetX == 1) {
            tr.left = (int)(screenX - (widthTex >> 1) - (padding - cache_padding));
            tr.right = tr.left + widthTex + padding - cache_padding;
            tr.top = (int)(screenY - (heightTex >> 1) - (padding - cache_padding));
            tr.bottom = tr.top + heightTex + padding - cache_padding;
            
            if (clipper.isOutside(tr)) { //未进可见区域
                alpha = 4;
                return alpha;
            }
            
            // Inserting the box right away makes later labels in the same frame see it as taken.
            if (!clipper.overlapsAny(tr)) {
                clipper.insert(tr);
                
                // Fading in starts at 0.1. State 2 adds elapsed ms over 300, so 150 ms adds 0.5;
                // state 3 turns back to 2 keeping its level; state 6 only restamps the time.
                if ( alpha == 0 || alpha == 4) {
                    this.angle = System.currentTimeMillis();
                    alpha = 2;
                    this.scale = 0.1f;
                } else if (alpha != 1) {
                    double nowTime = System.currentTimeMillis();
                    if (alpha == 2) {
                        this.scale += (float) (nowTime - this.angle) / 300.0F;
                    } else if (alpha == 3) {
                        alpha = 2;
                    }
                    
                    this.angle = nowTime;
                    // Clamping at 1 ends the fade in as state 1, which later frames leave alone.
                    if (this.scale > 1) {
                        this.scale = 1;
                        alpha = 1;
                    }
                }
                
                String key = buildKey();
                CachedTexture iconTex = null;
                CachedTexture t = (CachedTexture)textures.get(key);
                // With no cached text texture the label becomes state 6 with fade 0 and draws
                // nothing, yet its box stays in the grid for this frame.
                if (t == null) {
                    if (!forceLoad) {
                        alpha = 6;
                        this.scale = 0;
                        return alpha;
                    } else {
                        // Texture creation draws on a budget that all labels sharing it decrement;
                        // once it hits zero, the rest wait in state 6 for a later frame.
                        if (budget.loadsLeft > 0) {
                            t = createTexture(key, textures);
                            budget.loadsLeft--;
                        } else {
                            alpha = 6;
                            this.scale = 0;
                            return alpha;
                        }
                    }
                }
                
                // A label that was waiting for its texture starts its fade in afresh now that the
                // texture exists.
                if (alpha == 6) {
                    this.angle = System.currentTimeMillis();
                    alpha = 2;
                    this.scale = 0.1f;
                }
                
                drawPair(px, py, angle, scale, widthTex, heightTex, iconTex, t, iBuf, vBuf);
                return alpha;
            }
            
            // Labels that never became visible (states 0 and 6) go straight to hidden when
            // overlapped, with no fade out.
            if (alpha == 0 || alpha == 6) {
                alpha = 4;
                return alpha;
            }
            
            // An overlapped label that was fading in starts fading out from its current level, but
            // is drawn only if its text texture is already cached; none is created here.
            if (alpha == 2) {
                alpha = 3;
                this.angle = System.currentTimeMillis();
                if (this.scale <= 0) {
                    this.scale = 0;
                    alpha = 4;
                    return alpha;
                }
                String key = buildKey();
                
                CachedTexture iconTex = loadTexture(bitmapTexCache);
                if (textures.containsKey(key)) {
                    drawPair(px, py, angle, scale, widthTex, heightTex, iconTex, (CachedTexture)textures.get(key), iBuf, vBuf);
                    return alpha;
                }
            } else {
                // For states 1 and 3, state 1 first restamps the time so its first step subtracts
                // nothing; then elapsed ms over 300 comes off, and at 0 the label turns hidden.
                // This path issues no draw this frame.
                double nowTime = System.currentTimeMillis();
                if (alpha == 1) {
                    this.angle = nowTime;
                }
                alpha = 3;
                this.scale -= (float) (nowTime - this.angle) / 300.0F;
                
                this.angle = nowTime;
                if (this.scale <= 0) {
                    this.scale = 0;
                    alpha = 4;
                    return alpha;
                }
            }
        } else if (offsetX == 4) {
            // Icon-only boxes use a quarter of the margin: padding 16 at zoom 9 or more gives 4.
            tr.left = (int)(screenX - (this.size.x >> 1) - ((padding - cache_padding) >> 2));
            tr.right = tr.left + this.size.x + ((padding - cache_padding) >> 2);
            tr.top = (int)(screenY - (this.size.y >> 1) - ((padding - cache_padding) >> 2));
            tr.bottom = tr.top + this.size.y + ((padding - cache_padding) >> 2);
            
            if (clipper.isOutside(tr)) { //未进可见区域
                alpha = 4;
                return alpha;
            }
            
            // Same fade-in rules as the centred case, except any state other than 2 restarts the
            // fade in with its level unchanged; icon textures are never counted against the
            // budget.
            if (!clipper.overlapsAny(tr)) {
                clipper.insert(tr);
                
                if (alpha == 0 || alpha == 4) {
                    this.angle = System.currentTimeMillis();
                    alpha = 2;
                    this.scale = 0.1f;
                } else if (alpha != 1) {
                    double nowTime = System.currentTimeMillis();
                    if (alpha == 2) {
                        this.scale += (float) (nowTime - this.angle) / 300.0F;
                        this.angle = nowTime;
                    } else {
                        this.angle = nowTime;
                        alpha = 2;
                    }
                    if (this.scale > 1) {
                        this.scale = 1;
                        alpha = 1;
                    }
                }
                
                CachedTexture iconTex = loadTexture(bitmapTexCache);
                if (iconTex != null) {
                    drawSingle(px, py, angle, scale, iconTex, iBuf, vBuf);
                }
            } else if (alpha != 0 && alpha != 6) {
                if (alpha == 2) {
                    alpha = 3;
                    this.angle = System.currentTimeMillis();
                } else {
                    double nowTime = System.currentTimeMillis();
                    if (alpha == 1) {
                        this.angle = nowTime;
                    }
                    alpha = 3;
                    this.scale -= (float) (nowTime - this.angle) / 300.0F;
                    this.angle = nowTime;
                    
                    if (this.scale <= 0) {
                        this.scale = 0;
                        alpha = 4;
                        return alpha;
                    }
                }
                
                CachedTexture iconTex = loadTexture(bitmapTexCache);
                if (iconTex != null) {
                    drawSingle(px, py, angle, scale, iconTex, iBuf, vBuf);
                }
            } else {
                alpha = 4;
            }
            return alpha;
        } else if (offsetX == 2 || offsetX == 5) {
            // Makes sure the icon size exists before it is used in the box.
            if (this.size == null) {
                ensureSize();
            }
            
            // Preferred side: the box starts half an icon left of the anchor and spans icon plus
            // text width; its height is the taller of the two.
            tr.left = (int)(screenX - (this.size.x >> 1) - (padding - cache_padding));
            tr.right = tr.left + widthTex + this.size.x + padding - cache_padding;
            tr.top = (int)(screenY - (Math.max(this.size.y, heightTex) >> 1) - (padding - cache_padding));
            tr.bottom = tr.top + Math.max(this.size.y, heightTex) + padding - cache_padding;
            
            if (clipper.isOutside(tr)) { //未进可见区域
                alpha = 4;
                return alpha;
            }
            
            // drawFading returns 4 only if the label ends up hidden here: it was state 0, 4 or 6
            // and was blocked, or it faded out to zero. Any other result keeps this side.
            if (drawFading(tr, px, py, widthTex, heightTex, angle, scale, clipper, forceLoad, budget, iBuf, vBuf, textures, bitmapTexCache) != 4) {
                return alpha;
            }
            
            // Second attempt with the text on the left of the icon.
            tr.left = (int)(screenX - (this.size.x >> 1) - widthTex - (padding - cache_padding));
            tr.right = tr.left + widthTex + this.size.x + padding - cache_padding;
            tr.top = (int)(screenY - (Math.max(this.size.y, heightTex) >> 1) - (padding - cache_padding));
            tr.bottom = tr.top + Math.max(this.size.y, heightTex) + padding - cache_padding;
            
            if (clipper.isOutside(tr)) { //未进可见区域
                alpha = 4;
                return alpha;
            }
            
            // 换到另一侧再试
            mirror();
            
            if (drawFading(tr, px, py, widthTex, heightTex, angle, scale, clipper, forceLoad, budget, iBuf, vBuf, textures, bitmapTexCache) != 4) {
                return alpha;
            }
            mirror();
        } else if (offsetX == 3 || offsetX == 6) {
            if (this.size == null) {
                ensureSize();
            }
            
            // Mirror image of the 2/5 case: the text-left box is tried first, then the text-right
            // one.
            tr.left = (int)(screenX - (this.size.x >> 1) - widthTex - (padding - cache_padding));
            tr.right = tr.left + widthTex + this.size.x + padding - cache_padding;
            tr.top = (int)(screenY - (Math.max(this.size.y, heightTex) >> 1) - (padding - cache_padding));
            tr.bottom = tr.top + Math.max(this.size.y, heightTex) + padding - cache_padding;
            
            if (clipper.isOutside(tr)) { //未进可见区域
                alpha = 4;
                return alpha;
            }
            
            if (drawFading(tr, px, py, widthTex, heightTex, angle, scale, clipper, forceLoad, budget, iBuf, vBuf, textures, bitmapTexCache) != 4) {
                return alpha;
            }
            
            tr.left = (int)(screenX - (this.size.x >> 1) - (padding - cache_padding));
            tr.right = tr.left + widthTex + this.size.x + padding - cache_padding;
            tr.top = (int)(screenY - (Math.max(this.size.y, heightTex) >> 1) - (padding - cache_padding));
            tr.bottom = tr.top + Math.max(this.size.y, heightTex) + padding - cache_padding;
            
            if (clipper.isOutside(tr)) { //未进可见区域
                alpha = 4;
                return alpha;
            }
            
            // 换到另一侧再试
            mirror();
            
            if (drawFading(tr, px, py, widthTex, heightTex, angle, scale, clipper, forceLoad, budget, iBuf, vBuf, textures, bitmapTexCache) != 4) {
                return alpha;
            }
            mirror();
        }
        
        return alpha;
    }
    
    /**
     * Swaps 2 with 3 and 5 with 6; other layout types are unchanged.
     */
    private void mirror() {
        if (offsetX == 2) {
            offsetX = 3;
        } else if (offsetX == 3) {
            offsetX = 2;
        } else if (offsetX == 5) {
            offsetX = 6;
        } else if (offsetX == 6) {
            offsetX = 5;
        }
    }

    /**
     * Relies on the icon already being decoded into bitmaps at index count.
     */
    private void ensureSize() {
        if (size == null) {
            Bitmap bitmap = SingleRectLabel.bitmaps[count];
            size = new XYInteger(bitmap.getWidth(), bitmap.getHeight());
        }
    }

    /**
     * Only text, font size and both colours make up the key, so labels that differ only in layout
     * type, icon or level use the same cached text texture.
     */
    private String buildKey() {
        return text + "_" + fontSize + "_" + color + "_" + strokeColor;
    }

    /**
     * Fade and draw step for icon-plus-text layouts, using a box already set up by render; it
     * returns the new state. Unlike the centred path, the icon texture is fetched on every visible
     * frame.
     */
    private int drawFading(ScreenRect tr, float px, float py, int widthTex, int heightTex, float angle, float scale, SpatialGrid clipper, boolean forceLoad, LoadBudget budget, ByteBuffer iBuf, FloatBuffer vBuf, LinkedHashMap textures, LinkedHashMap bitmapTexCache) {
        if (!clipper.overlapsAny(tr)) {
            clipper.insert(tr);
            
            if (alpha == 0 || alpha == 4) {
                this.angle = System.currentTimeMillis();
                alpha = 2;
                this.scale = 0.1f;
            } else if (alpha != 1) {
                double nowTime = System.currentTimeMillis();
                if (alpha == 2) {
                    this.scale += (float) (nowTime - this.angle) / 300.0F;
                    this.angle = nowTime;
                } else {
                    this.angle = nowTime;
                    alpha = 2;
                }
                if (this.scale > 1) {
                    this.scale = 1;
                    alpha = 1;
                }
            }
            
            String key = buildKey();
            CachedTexture iconTex = loadTexture(bitmapTexCache);
            CachedTexture t = (CachedTexture)textures.get(key);
            // Without forceLoad, a missing texture falls through to state 6 below rather than
            // returning early.
            if (t == null && forceLoad) {
                if (budget.loadsLeft <= 0) {
                    alpha = 6;
                    this.scale = 0;
                    return alpha;
                }
                t = createTexture(key, textures);
                budget.loadsLeft--;
            }
            
            if (t != null) {
                if (alpha == 6) {
                    this.angle = System.currentTimeMillis();
                    alpha = 2;
                    this.scale = 0.1f;
                }
                
                drawPair(px, py, angle, scale, widthTex, heightTex, iconTex, t, iBuf, vBuf);
            } else {
                alpha = 6;
                this.scale = 0;
            }
        } else if (alpha != 0 && alpha != 6) {
            if (alpha == 2) {
                alpha = 3;
                this.angle = System.currentTimeMillis();
            } else {
                double nowTime = System.currentTimeMillis();
                if (alpha == 1) {
                    this.angle = nowTime;
                }
                alpha = 3;
                this.scale -= (float) (nowTime - this.angle) / 300.0F;
                this.angle = nowTime;
                
                if (this.scale <= 0) {
                    this.scale = 0;
                    alpha = 4;
                    return alpha;
                }
            }
            
            String key = buildKey();
            CachedTexture iconTex = loadTexture(bitmapTexCache);
            if (textures.containsKey(key)) {
                drawPair(px, py, angle, scale, widthTex, heightTex, iconTex, (CachedTexture)textures.get(key), iBuf, vBuf);
            }
        } else {
            alpha = 4;
        }
        return alpha;
    }

    /**
     * The 1/scale scaling is set up before the translation scaled back by scale, so the anchor
     * stays at px, py while the geometry shrinks: scale 2 and px 101 translate by 202, which lands
     * at 101 with quads half size. Rounding in scaled units keeps the anchor on whole pixels.
     */
    private void drawPair(float px, float py, float rotation, float scale, int widthTex, int heightTex, CachedTexture iconTex, CachedTexture t, ByteBuffer iBuf, FloatBuffer vBuf) {
        GLES10.glPushMatrix();
        if (scale != 1) {
            GLES10.glScalef(1/scale, 1/scale, 1);
            GLES10.glTranslatef(Math.round(px *scale), Math.round(py*scale), 0);
        } else {
            GLES10.glTranslatef(Math.round(px), Math.round(py), 0);
        }
        GLES10.glRotatef(-rotation, 0, 0, 1);
        // All four channels are multiplied by the fade level, so under modulate texturing the quad
        // dims and turns transparent together.
        GLES10.glColor4f(this.scale, this.scale, this.scale, this.scale);
        if (offsetX == 0 || offsetX == 1) {//居中
            GLES10.glBindTexture(3553, t.textureId); // 使用一个有名纹理
            // Corners run in strip order and are sized from the texture's recorded power-of-two
            // size; widthTex and heightTex only place the top-left corner.
            float x0 = -(widthTex >> 1);
            float y0 = -(heightTex >> 1);
            
            vBuf.clear();
            vBuf.put(x0);
            vBuf.put(y0);
            vBuf.put(x0);
            vBuf.put(t.size.y + y0);
            vBuf.put(t.size.x + x0);
            vBuf.put(y0);
            vBuf.put(t.size.x + x0);
            vBuf.put(t.size.y + y0);
            
            iBuf.position(0);
            vBuf.position(0);
            GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
        } else if (offsetX == 2 || offsetX == 5) {//图标在左，文字在右
            //图标起始点坐标
            float x0 = -this.size.x >> 1;
            float y0 = -this.size.y >> 1;
            
            GLES10.glBindTexture(3553, iconTex.textureId); // 使用一个有名纹理
            vBuf.clear();
            vBuf.put(x0);
            vBuf.put(y0);
            vBuf.put(x0);
            vBuf.put(iconTex.size.y + y0);
            vBuf.put(iconTex.size.x + x0);
            vBuf.put(y0);
            vBuf.put(iconTex.size.x + x0);
            vBuf.put(iconTex.size.y + y0);
            
            iBuf.position(0);
            vBuf.position(0);
            GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
            //文字起始点坐标
            x0 = this.size.x >> 1;
            // Text begins at the icon's right edge and is centred vertically on the anchor.
            y0 = -(heightTex >> 1);
            
            GLES10.glBindTexture(3553, t.textureId); // 使用一个有名纹理
            vBuf.clear();
            vBuf.put(x0);
            vBuf.put(y0);
            vBuf.put(x0);
            vBuf.put(t.size.y + y0);
            vBuf.put(t.size.x + x0);
            vBuf.put(y0);
            vBuf.put(t.size.x + x0);
            vBuf.put(t.size.y + y0);
            
            iBuf.position(0);
            vBuf.position(0);
            GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
        } else if (offsetX == 3 || offsetX == 6) {//图标在右，文字在左
            //图标起始点坐标
            float x0 = -(this.size.x >> 1);
            float y0 = -(this.size.y >> 1);
            
            GLES10.glBindTexture(3553, iconTex.textureId); // 使用一个有名纹理
            vBuf.clear();
            vBuf.put(x0);
            vBuf.put(y0);
            vBuf.put(x0);
            vBuf.put(iconTex.size.y + y0);
            vBuf.put(iconTex.size.x + x0);
            vBuf.put(y0);
            vBuf.put(iconTex.size.x + x0);
            vBuf.put(iconTex.size.y + y0);
            
            iBuf.position(0);
            vBuf.position(0);
            GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
            //文字起始点坐标
            x0 = -(this.size.x >> 1) - widthTex;
            // Text ends at the icon's left edge, its width coming from the measured widthTex.
            y0 = -(heightTex >> 1);
            
            GLES10.glBindTexture(3553, t.textureId); // 使用一个有名纹理
            vBuf.clear();
            vBuf.put(x0);
            vBuf.put(y0);
            vBuf.put(x0);
            vBuf.put(t.size.y + y0);
            vBuf.put(t.size.x + x0);
            vBuf.put(y0);
            vBuf.put(t.size.x + x0);
            vBuf.put(t.size.y + y0);
            
            iBuf.position(0);
            vBuf.position(0);
            GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
        }
        
        GLES10.glPopMatrix();
    }

    /**
     * Draws one icon quad centred on the anchor using the same scale, rotation and fade transform
     * as drawPair.
     */
    private void drawSingle(float px, float py, float rotation, float scale, CachedTexture iconTex,
            ByteBuffer iBuf, FloatBuffer vBuf) {
        GLES10.glPushMatrix();
        if (scale != 1) {
            GLES10.glScalef(1/scale, 1/scale, 1);
            GLES10.glTranslatef(Math.round(px *scale), Math.round(py*scale), 0);
        } else {
            GLES10.glTranslatef(Math.round(px), Math.round(py), 0);
        }
        GLES10.glRotatef(-rotation, 0, 0, 1);
        GLES10.glColor4f(this.scale, this.scale, this.scale, this.scale);
        
        float x0 = -(this.size.x >> 1);
        float y0 = -(this.size.y >> 1);
        
        GLES10.glBindTexture(3553, iconTex.textureId); // 使用一个有名纹理
        vBuf.clear();
        vBuf.put(x0);
        vBuf.put(y0);
        vBuf.put(x0);
        vBuf.put(iconTex.size.y + y0);
        vBuf.put(iconTex.size.x + x0);
        vBuf.put(y0);
        vBuf.put(iconTex.size.x + x0);
        vBuf.put(iconTex.size.y + y0);
        
        iBuf.position(0);
        vBuf.position(0);
        GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
        
        GLES10.glPopMatrix();
        
    }

    /**
     * Creates the icon texture for index count on first use and caches it under that index; later
     * calls return the cached one.
     */
    private CachedTexture loadTexture(LinkedHashMap bitmapTexCache) {
        CachedTexture iconTex = (CachedTexture)bitmapTexCache.get(count);
        
        if (iconTex == null) {
            IntBuffer textureIndex = IntBuffer.allocate(1);
            GLES10.glGenTextures(1, textureIndex); // 获取有名纹理
            
            int textureId = textureIndex.get(0);
            GLES10.glBindTexture(3553, textureId); // 绑定为当前纹理
            
            try {
                if (SingleRectLabel.bitmaps[count] == null) {
                    SingleRectLabel.bitmaps[count] = BitmapFactory.decodeResource(TKApplication.getInstance().getApplicationContext().getResources(), SingleRectLabel.drawableIds[count]);
                }
                Bitmap iconBitmap = SingleRectLabel.bitmaps[count];
                // Copies the icon into the top-left of a power-of-two ARGB canvas before upload: a
                // 24x30 icon gives a 32x32 texture.
                int w = TileMath.nextPowerOfTwo(iconBitmap.getWidth());
                int h = TileMath.nextPowerOfTwo(iconBitmap.getHeight());
    
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(iconBitmap, 0, 0, paint);
                

                GLES10.glTexParameterf(3553, 10241, 9729.0F); // 定义缩小时过滤方式 
                GLES10.glTexParameterf(3553, 10240, 9729.0F); // 定义放大时过滤方式
                
                GLES10.glTexParameterf(3553, 10242, 33071.0F); // 定义s方向纹理延伸模式
                GLES10.glTexParameterf(3553, 10243, 33071.0F); // 定义t方向纹理延伸模式
                GLUtils.texImage2D(3553, 0, bitmap, 0);
                
                iconTex = new CachedTexture();
                iconTex.textureId = textureId;
                iconTex.size.x = w;
                iconTex.size.y = h;
                
                if (size == null) {
                    size = new XYInteger(iconBitmap.getWidth(), iconBitmap.getHeight());
                }
                
                bitmapTexCache.put(count, iconTex);
            } catch (Exception e) {
                IntBuffer textureName = IntBuffer.allocate(1);
                textureName.clear();
                textureName.put(0, textureId);
                textureName.position(0);
                GLES10.glDeleteTextures(1, textureName);
                iconTex = null;
            }
        }
        return iconTex;
    }

    /**
     * Runs the constructor again with offsetY and align forced to 1 and a fresh fade state.
     * fontSize is then reset, because the constructor rescales it: 25 at density 2 would become
     * 51.
     */
    @Override
    public Object clone() {
        SingleRectLabel label = new SingleRectLabel(text, color, strokeColor, count, fontSize,  level, offsetX, 1, 1, offset, tileX, tileY, zoom);
        label.fontSize = fontSize;
        
        return label;
    }

    /**
     * Builds the text texture ahead of render if it is missing, without touching any LoadBudget;
     * it issues GL calls, so the calling thread needs a current GL context.
     */
    @Override
    public final void setup(LinkedHashMap cache) {
        String key = buildKey();
        CachedTexture t = (CachedTexture)cache.get(key);
        if (t == null) {
            createTexture(key, cache);
        }
    }
    
    /**
     * Generates and binds a texture name, then draws the label bitmap and uploads it. A successful
     * upload goes into cache under key; on any exception the name is deleted and null is returned
     * without caching.
     */
    private CachedTexture createTexture(String key, LinkedHashMap cache) {
        IntBuffer textureIndex = IntBuffer.allocate(1);
        GLES10.glGenTextures(1, textureIndex); // 获取有名纹理
        
        int textureId = textureIndex.get(0);
        GLES10.glBindTexture(3553, textureId); // 绑定为当前纹理
        
        CachedTexture t;
        try {
            Bitmap bitmapLabel = drawLabel(offsetX, text, count, fontSize, color, level, strokeColor);
            
            int w = bitmapLabel.getWidth();
            int h = bitmapLabel.getHeight();

            GLES10.glTexParameterf(3553, 10241, 9729.0F); // 定义缩小时过滤方式 
            GLES10.glTexParameterf(3553, 10240, 9729.0F); // 定义放大时过滤方式
            
            GLES10.glTexParameterf(3553, 10242, 33071.0F); // 定义s方向纹理延伸模式
            GLES10.glTexParameterf(3553, 10243, 33071.0F); // 定义t方向纹理延伸模式
            GLUtils.texImage2D(3553, 0, bitmapLabel, 0);
            
            t = new CachedTexture();
            // Stores the next power of two of the bitmap size, which drawPair uses for quad
            // extents: a 100x20 label records 128x32.
            t.size.x = TileMath.nextPowerOfTwo(w);
            t.size.y = TileMath.nextPowerOfTwo(h);
            t.textureId = textureId;
            
            cache.put(key, t);
        } catch (Exception e) {
            textureIndex.clear();
            textureIndex.put(0, textureId);
            textureIndex.position(0);
            GLES10.glDeleteTextures(1, textureIndex);
            t = null;
        }
        
        return t;
    }
}
