/*
 * Scales a marker up from zero to full size when it first appears. The clock starts on the first
 * applyTransform call, not at construction, so a marker made early still pops when it is first
 * drawn. Every later call works out progress again from the wall clock, and the renderer can read
 * isAnimating to keep asking for frames until progress reaches 1.
 */
package com.a.a.render;

import com.mapengine.core.error.MapException;
import com.mirora.android.location.Position;

import javax.microedition.khronos.opengles.GL10;

/**
 * A marker that pops up: over its first 200 ms on screen it grows from nothing to full size at
 * its point. Used for the marker of a tapped map label.
 */
public final class PointOverlay extends OverlayItem {
    private final long durationMs = 200L;
    /**
     * Cleared on the first applyTransform, which also fixes endTime; nothing sets it back, so the
     * pop runs once per instance.
     */
    private boolean firstFrame = true;
    private boolean animating = false;
    private long endTime;

    public PointOverlay(Position position, OverlayBitmap image, OverlayBitmap focusedImage, String label, Anchor anchor)
            throws MapException {
        super(position, image, focusedImage, label, anchor);
    }

    /**
     * Moves the GL origin to the marker, with the same rotation and tilt handling as other
     * markers, and scales it by the pop-up progress.
     */
    public void applyTransform(double scale, double originX, double originY, CameraState camera, GL10 gl) {
        if (firstFrame) {
            animating = true;
            endTime = System.currentTimeMillis() + durationMs;
            firstFrame = false;
        }
        // Example: 50 ms after the first frame, endTime is 150 ms away, so progress is 1 - 150/200
        // = 0.25. It only drops below 0 if the wall clock moves back.
        float progress = 1.0F - (float) (endTime - System.currentTimeMillis()) / (float) durationMs;
        if (progress >= 1.0F) {
            progress = 1.0F;
            animating = false;
        }
        if (progress < 0.0F) {
            progress = 0.0F;
        }
        float x = (float) (getProjectedPoint().x * scale - originX);
        float y = (float) (-getProjectedPoint().y * scale + originY);
        Anchor anchor = getAnchor();
        float rotation = anchor.getRotationAngle();
        if (anchor.getRotationMode().equals(AnchorMode.MAP)) {
            rotation += camera.getRotationAngle();
        }
        float tilt = anchor.getTiltAngle();
        if (anchor.getTiltMode().equals(RotationMode.SCREEN)) {
            tilt -= camera.getTiltAngle();
        }
        gl.glTranslatef(x, y, 0.0F);
        // GL applies these to the marker in reverse order: first the scale, then the anchor
        // rotation, then the tilt about the x axis, and last the undone camera rotation.
        gl.glRotatef(-camera.getRotationAngle(), 0.0F, 0.0F, 1.0F);
        gl.glRotatef(tilt, 1.0F, 0.0F, 0.0F);
        gl.glRotatef(rotation, 0.0F, 0.0F, 1.0F);
        gl.glScalef(progress, progress, 1.0F);
    }

    public boolean isAnimating() {
        return animating;
    }
}
