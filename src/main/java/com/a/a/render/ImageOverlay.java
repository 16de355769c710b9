/*
 * Draws one bitmap as a screen-fixed GL quad placed by an Alignment and a pixel offset, and lets
 * it act as a clickable control. The texture is built lazily on the first draw and kept until
 * releaseTexture deletes it; the next draw then rebuilds it. computePosition turns alignment and
 * offset into view coordinates, containsPoint tests a touch against that spot, and fireClick
 * notifies the listeners added through addListener. The vertex and texture coordinate buffers are
 * static, shared by every instance and refilled on each draw.
 */
package com.a.a.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES10;
import android.opengl.GLUtils;

import com.mapengine.core.error.MapException;
import com.maplib.engine.event.EventListener;
import com.maplib.engine.event.EventSource;
import com.maplib.engine.event.EventType;
import com.mapengine.core.geo.FloatPoint;
import com.mapengine.core.geo.TileMath;
import com.mirora.app.AppState;
import com.mirora.util.XYInteger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public final class ImageOverlay
  implements EventSource
{
  public static XYInteger DEFAULT_SIZE = new XYInteger(25, 25);
  public static XYInteger DEFAULT_OFFSET = new XYInteger(10, 40);
  public static Alignment DEFAULT_ALIGNMENT = Alignment.TOP_LEFT;
  /**
   * Shared by all overlays; draw rewrites its eight floats right before each use, so draws must
   * not interleave.
   */
  private static FloatBuffer vertexBuffer;
  /**
   * Four vertices of texture coordinates, one byte per component, covering the whole texture in
   * the same corner order as the vertices that draw writes.
   */
  private static ByteBuffer texCoordBuffer = ByteBuffer.allocateDirect(8);
  /**
   * Maps an event type to its list of listeners; addListener only ever adds a CLICK entry.
   */
  private Map listeners;
  private int textureId;
  private OverlayBitmap image;
  private Alignment alignment = null;
  private XYInteger offset = new XYInteger(0, 0);
  private XYInteger bitmapSize = new XYInteger(0, 0);
  private boolean visible = true;
  private int colorRed = -65536;
  private int colorBlue = -16776961;
  // Triangles around the image centre, built from the image size.
  private FloatBuffer lowerTriangle;
  private FloatBuffer upperTriangle;

  static
  {
    texCoordBuffer.order(ByteOrder.nativeOrder());
    texCoordBuffer.put((byte)0);
    texCoordBuffer.put((byte)0);
    texCoordBuffer.put((byte)0);
    texCoordBuffer.put((byte)1);
    texCoordBuffer.put((byte)1);
    texCoordBuffer.put((byte)0);
    texCoordBuffer.put((byte)1);
    texCoordBuffer.put((byte)1);
    ByteBuffer vertexBytes = ByteBuffer.allocateDirect(32);
    vertexBytes.order(ByteOrder.nativeOrder());
    vertexBuffer = vertexBytes.asFloatBuffer();
  }

  private ImageOverlay()
  {
    this(DEFAULT_OFFSET, DEFAULT_SIZE, DEFAULT_ALIGNMENT);
  }

  private ImageOverlay(XYInteger size, XYInteger offset, Alignment alignment)
  {
    this(size, offset, alignment, null);
  }

  /**
   * Size and offset are copied field by field, so later changes to the caller's objects do not
   * affect this overlay.
   */
  public ImageOverlay(XYInteger size, XYInteger offset, Alignment alignment, OverlayBitmap image)
  {
    this.listeners = new HashMap();
    this.textureId = 0;
    this.bitmapSize.x = size.x;
    this.bitmapSize.y = size.y;
    this.offset.x = offset.x;
    this.offset.y = offset.y;
    this.alignment = alignment;
    this.image = image;
    ByteBuffer triangleBytes = ByteBuffer.allocateDirect(24);
    triangleBytes.order(ByteOrder.nativeOrder());
    this.lowerTriangle = triangleBytes.asFloatBuffer();
    // These are integer halves, so a 25-pixel width gives -12 and 12.
    this.lowerTriangle.put(-this.bitmapSize.x / 2);
    this.lowerTriangle.put(0.0F);
    this.lowerTriangle.put(this.bitmapSize.x / 2);
    this.lowerTriangle.put(0.0F);
    this.lowerTriangle.put(0.0F);
    this.lowerTriangle.put(-this.bitmapSize.y / 2);
    triangleBytes = ByteBuffer.allocateDirect(24);
    triangleBytes.order(ByteOrder.nativeOrder());
    this.upperTriangle = triangleBytes.asFloatBuffer();
    this.upperTriangle.put(-this.bitmapSize.x / 2);
    this.upperTriangle.put(0.0F);
    this.upperTriangle.put(0.0F);
    this.upperTriangle.put(this.bitmapSize.y / 2);
    this.upperTriangle.put(this.bitmapSize.x / 2);
    this.upperTriangle.put(0.0F);
  }

  public final Alignment getAlignment()
  {
    return this.alignment;
  }

  /**
   * Offsets are multiplied by the display density and measured inward from the aligned corner.
   * CENTER ignores the offset, and TOP_LEFT or any other value keeps the plain scaled offset.
   * Example with density 2, offset (10, 40) and a 480x800 view: TOP_RIGHT gives (460, 80),
   * BOTTOM_RIGHT gives (460, 720) and CENTER gives (240, 400).
   */
  public final XYInteger computePosition(XYInteger viewSize)
  {
    float density = AppState.displayMetrics.density;
    float x = this.offset.x * density;
    float y = this.offset.y * density;
    if (this.alignment.equals(Alignment.TOP_RIGHT))
    {
      x = viewSize.x - density * this.offset.x;
    }
    else if (this.alignment.equals(Alignment.BOTTOM_LEFT))
    {
      y = viewSize.y - density * this.offset.y;
    }
    else if (this.alignment.equals(Alignment.BOTTOM_RIGHT))
    {
      x = viewSize.x - this.offset.x * density;
      y = viewSize.y - density * this.offset.y;
    }
    else if (this.alignment.equals(Alignment.CENTER))
    {
      x = viewSize.x / 2;
      y = viewSize.y / 2;
    }
    return new XYInteger((int)x, (int)y);
  }

  @Override
  public final void addListener(int type, EventListener listener)
    throws MapException
  {
    // Any pair other than CLICK with an OverlayClickListener is rejected. The same listener may be
    // added twice and is then called twice.
    if (!((type == EventType.CLICK) && (listener instanceof OverlayClickListener)))
      throw new MapException("not valid event type/listener pair.");
    if (!this.listeners.containsKey(type))
      this.listeners.put(type, new ArrayList());
    ((ArrayList)this.listeners.get(type)).add(listener);
  }

  public final void setAlignment(Alignment alignment)
  {
    this.alignment = alignment;
  }

  public final void draw(GL10 gl)
  {
    gl.glVertexPointer(2, 5126, 0, vertexBuffer);
    gl.glTexCoordPointer(2, 5120, 0, texCoordBuffer);
    gl.glEnable(3042);
    gl.glBlendFunc(1, 771);
    // Texture dimensions come from TileMath.nextPowerOfTwo. The image is drawn scaled to
    // bitmapSize in the top-left corner of a transparent bitmap of that size, and the rest stays
    // clear.
    int textureWidth = TileMath.nextPowerOfTwo(this.bitmapSize.x);
    int textureHeight = TileMath.nextPowerOfTwo(this.bitmapSize.y);
    if (this.textureId == 0)
    {
      IntBuffer textureIds = IntBuffer.allocate(1);
      gl.glGenTextures(1, textureIds);
      this.textureId = textureIds.get(0);
      gl.glBindTexture(3553, this.textureId);
      try
      {
        Bitmap bitmap = Bitmap.createBitmap(textureWidth, textureHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        bitmap.eraseColor(0);
        canvas.drawBitmap(this.image.getBitmap(), null, new RectF(0.0F, 0.0F, this.bitmapSize.x, this.bitmapSize.y), null);
        gl.glTexParameterf(3553, 10241, 9729.0F);
        gl.glTexParameterf(3553, 10240, 9729.0F);
        gl.glTexParameterf(3553, 10242, 33071.0F);
        gl.glTexParameterf(3553, 10243, 33071.0F);
        GLUtils.texImage2D(3553, 0, bitmap, 0);
      }
      catch (Exception e)
      {
        // Drops the partly built texture and resets textureId to 0, so the next draw tries the
        // upload again.
        releaseTexture();
      }
    }
    gl.glBindTexture(3553, this.textureId);
    // The quad starts at minus the offset and spans the full texture size, so the image fills its
    // bitmapSize part and the transparent padding covers the rest.
    XYInteger origin = new XYInteger(0, 0);
    origin.x -= this.offset.x;
    origin.y -= this.offset.y;
    vertexBuffer.clear();
    vertexBuffer.put(origin.x);
    vertexBuffer.put(origin.y);
    vertexBuffer.put(origin.x);
    vertexBuffer.put(origin.y + textureHeight);
    vertexBuffer.put(origin.x + textureWidth);
    vertexBuffer.put(origin.y);
    vertexBuffer.put(origin.x + textureWidth);
    vertexBuffer.put(origin.y + textureHeight);
    vertexBuffer.position(0);
    texCoordBuffer.position(0);
    gl.glDrawArrays(5, 0, 4);
    gl.glDisable(3042);
  }

  public final void setVisible(boolean visible)
  {
    this.visible = visible;
  }

  /**
   * The hit box is the image size scaled by density, centred on computePosition and widened by a
   * 10-unit margin on each side; its vertical bounds are shifted by bounds.top. Example with
   * density 2, size 25x25, position (100, 100) and top 0: each half is 12 x 2 = 24 and the margin
   * is 20, so x and y must lie strictly between 56 and 144.
   */
  public final boolean containsPoint(FloatPoint point, XYInteger viewSize, Rect bounds)
  {
    float density = AppState.displayMetrics.density;
    // Touch slop around the image.
    float margin = 10.0F * density;
    XYInteger position = computePosition(viewSize);
    if ((position.x - this.bitmapSize.x / 2 * density - margin < point.x) && (position.x + this.bitmapSize.x / 2 * density + margin > point.x)
        && (position.y - this.bitmapSize.y / 2 * density - margin + bounds.top < point.y))
    {
      float top = position.y;
      if (density * (this.bitmapSize.y / 2) + top + margin + bounds.top > point.y)
        return true;
    }
    return false;
  }

  public final boolean isVisible()
  {
    return this.visible;
  }

  public final void fireClick()
  {
    // Listeners run in the order they were added, on the calling thread.
    if (this.listeners.containsKey(EventType.CLICK))
    {
      ArrayList clickListeners = (ArrayList)this.listeners.get(EventType.CLICK);
      for (int i = 0; i < clickListeners.size(); i++)
        ((OverlayClickListener)clickListeners.get(i)).onClick();
    }
  }

  /**
   * Deleting through GLES10 needs a GL context current on the calling thread; with no texture held
   * it does nothing.
   */
  public final void releaseTexture()
  {
    if (this.textureId != 0)
    {
      IntBuffer textureIds = IntBuffer.allocate(1);
      textureIds.clear();
      textureIds.put(0, this.textureId);
      textureIds.position(0);
      GLES10.glDeleteTextures(1, textureIds);
      this.textureId = 0;
    }
  }
}
