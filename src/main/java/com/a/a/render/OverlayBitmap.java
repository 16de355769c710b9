/*
 * Wraps a decoded bitmap together with its pixel size and an anchor point inside it, and gives the
 * trio value semantics. Outside code builds one only through loadFromResource. copy and clone
 * share the bitmap but create new size and anchor objects. equals and hashCode combine bitmap
 * identity with size and anchor.
 */
package com.a.a.render;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mirora.util.XYInteger;

public final class OverlayBitmap
{
  private Bitmap bitmap;
  private XYInteger size;
  private XYInteger anchor;

  private OverlayBitmap(Bitmap bitmap, XYInteger size, XYInteger anchor)
  {
    this.bitmap = bitmap;
    this.size = size;
    this.anchor = anchor;
  }

  public static OverlayBitmap loadFromResource(Resources resources, int resId, int anchorType)
  {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // Turning off density scaling keeps the size at the resource's own pixel dimensions.
    options.inScaled = false;
    Bitmap bitmap = BitmapFactory.decodeResource(resources, resId, options);
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    // Anchor point by type: the four corners, the centre or the bottom centre.
    XYInteger anchor = null;
    switch (anchorType)
    {
    case 0:
      anchor = new XYInteger(0, 0);
      break;
    case 1:
      anchor = new XYInteger(width, 0);
      break;
    case 2:
      anchor = new XYInteger(width, height);
      break;
    case 3:
      anchor = new XYInteger(0, height);
      break;
    case 4:
      anchor = new XYInteger(width / 2, height / 2);
      break;
    case 5:
      anchor = new XYInteger(width / 2, height);
      break;
    // Any other type leaves the anchor null.
    default:
      break;
    }
    return new OverlayBitmap(bitmap, new XYInteger(width, height), anchor);
  }

  public final OverlayBitmap copy()
  {
    return new OverlayBitmap(this.bitmap, new XYInteger(this.size.x, this.size.y), new XYInteger(this.anchor.x, this.anchor.y));
  }

  public final Bitmap getBitmap()
  {
    return this.bitmap;
  }

  public final XYInteger getAnchor()
  {
    return this.anchor;
  }

  @Override
  public final Object clone()
  {
    return copy();
  }

  public final XYInteger getSize()
  {
    return this.size;
  }

  @Override
  public final boolean equals(Object object)
  {
    boolean equal = false;
    if ((object != null) && ((object instanceof OverlayBitmap)))
    {
      OverlayBitmap other = (OverlayBitmap)object;
      // The bitmaps must be the same object, while size and anchor compare by equals.
      if ((this.bitmap == other.bitmap) && (this.size.equals(other.size)) && (this.anchor.equals(other.anchor)))
        equal = true;
    }
    return equal;
  }

  @Override
  public final int hashCode()
  {
    int sizeHash = 0;
    if (this.size != null)
      sizeHash = this.size.hashCode();
    // The seeds 265 and 53 fold the size, anchor and bitmap hashes in turn, and a null part counts
    // as 0. For example, with all three null the result is 265 x 53 x 53 = 744385.
    int hash = (sizeHash + 265) * 53;
    int anchorHash = 0;
    if (this.anchor != null)
      anchorHash = this.anchor.hashCode();
    int bitmapHash = 0;
    if (this.bitmap != null)
      bitmapHash = this.bitmap.hashCode();
    return (anchorHash + hash) * 53 + bitmapHash;
  }
}
