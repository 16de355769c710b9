/*
 * Positions a map marker in GL each frame and, for its first durationMs milliseconds, slides it
 * vertically into place. The first applyTransform call fixes the start time and the final screen
 * offset. Later calls derive progress from the clock until it reaches 1, after which the marker
 * follows its projected point directly.
 */
package com.a.a.render;

import com.mapengine.core.error.MapException;
import com.mirora.android.location.Position;

import javax.microedition.khronos.opengles.GL10;

public final class AnimatedMarker extends OverlayItem
{
  private long durationMs = 200L;
  private boolean firstFrame = true;
  private boolean animating = false;
  float startOffset;
  private long startTime;

  public AnimatedMarker(Position position, OverlayBitmap image, OverlayBitmap focusedImage, String label, Anchor anchor)
    throws MapException
  {
    super(position, image, focusedImage, label, anchor);
  }

  public final void applyTransform(double scale, double originX, double originY, CameraState mapState, GL10 gl)
  {
    if (this.firstFrame)
    {
      this.animating = true;
      // Stored as the end time, so progress = 1 - (end - now) / duration is 0 on this frame. For
      // example, 100 ms later with a 200 ms duration it is 0.5, so the marker sits halfway to
      // startOffset.
      this.startTime = (System.currentTimeMillis() + this.durationMs);
      this.firstFrame = false;
      // Fixed once, so the drop aims at where the marker projected on its first frame, even if the
      // map moves meanwhile.
      this.startOffset = (float)(-getProjectedPoint().y * scale + originY);
    }
    float x = (float)(getProjectedPoint().x * scale - originX);
    float progress = 1.0F - (float)(this.startTime - System.currentTimeMillis()) / (float)this.durationMs;
    if (progress >= 1.0F)
    {
      progress = 1.0F;
      this.animating = false;
    }
    // While animating, the marker drops in from its start offset.
    float y = this.animating ? progress * this.startOffset : (float)(-getProjectedPoint().y * scale + originY);
    Anchor anchor = getAnchor();
    float rotation = anchor.getRotationAngle();
    if (anchor.getRotationMode().equals(AnchorMode.MAP))
      rotation += mapState.getRotationAngle();
    float tilt = anchor.getTiltAngle();
    if (anchor.getTiltMode().equals(RotationMode.SCREEN))
      tilt -= mapState.getTiltAngle();
    gl.glTranslatef(x, y, 0.0F);
    gl.glRotatef(-mapState.getRotationAngle(), 0.0F, 0.0F, 1.0F);
    gl.glRotatef(tilt, 1.0F, 0.0F, 0.0F);
    gl.glRotatef(rotation, 0.0F, 0.0F, 1.0F);
  }

  public final boolean isAnimating()
  {
    return this.animating;
  }
}
