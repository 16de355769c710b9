/*
 * Keeps the camera's angles together with their cosines and sines, so readers get the trig values
 * without recomputing them. setRotation and setTilt store an angle, refresh its cosine and sine,
 * and then call updateProjection, which reads those values. updateViewport only moves the eye and
 * the planes and leaves the extents alone, so updateProjection has to run after it before a new
 * view size shows up in the extents. The animation fields are only stored here; stopRotation and
 * stopTilt clear a flag and leave the angle and the target as they are.
 */
package com.a.a.render;

import com.mirora.app.Config;
import com.mirora.util.XYInteger;

/**
 * The camera over the map: rotation about the view centre and tilt (0 or negative degrees), the
 * perspective that LabelRenderer sets up and MapSurfaceView inverts for touches, and the part of
 * the map that the view shows.
 * <p>
 * The eye looks at the view centre from eyeDistance (= distance) pixels; the near plane is
 * focalLength (= nearPlane) pixels away and spans the view, and scale = distance / focalLength,
 * so an untilted map shows one world pixel per screen pixel. extentLeft/Right/Top/Bottom are how
 * far the visible map reaches from the view centre along the map's axes, in pixels at the current
 * zoom; tileLimit* are the same distances in whole tiles, plus a margin.
 */
public final class CameraState {
    private float rotationAngle = 0.0F;
    private float tiltAngle = 0.0F;
    private float rotationCos = 1.0F;
    private float rotationSin = 0.0F;
    private float tiltCos = 1.0F;
    private float tiltSin = 0.0F;

    /**
     * These defaults are what updateViewport gives for an 800-pixel view: eye at 1600, near plane
     * at 800, far plane at 6400, scale 2.
     */
    public float scale = 2.0F;
    public float distance = 1600.0F;
    public float focalLength = 800.0F;
    public float eyeDistance = 1600.0F;
    public float nearPlane = 800.0F;
    public float farPlane = 6400.0F;

    public float extentLeft = 0.0F;
    public float extentRight = 0.0F;
    public float extentTop = 0.0F;
    public float extentBottom = 0.0F;
    public int tileLimitLeft = 0;
    public int tileLimitRight = 0;
    public int tileLimitTop = 0;
    public int tileLimitBottom = 0;

    public boolean tiltAnimating = false;
    public long tiltEndNanos = 0L;
    public float targetTilt = 0.0F;
    public boolean rotationAnimating = false;
    public long rotationEndNanos = 0L;
    public float targetRotation = 0.0F;

    public float getRotationAngle() {
        return rotationAngle;
    }

    public float getTiltAngle() {
        return tiltAngle;
    }

    public float getRotationCos() {
        return rotationCos;
    }

    public float getRotationSin() {
        return rotationSin;
    }

    public float getTiltCos() {
        return tiltCos;
    }

    public float getTiltSin() {
        return tiltSin;
    }

    public void setRotation(float degrees, XYInteger viewSize) {
        rotationAngle = degrees;
        double radians = Math.toRadians(degrees);
        rotationCos = (float) Math.cos(radians);
        rotationSin = (float) Math.sin(radians);
        updateProjection(viewSize);
    }

    public void setTilt(float degrees, XYInteger viewSize) {
        tiltAngle = degrees;
        double radians = Math.toRadians(degrees);
        tiltCos = (float) Math.cos(radians);
        tiltSin = (float) Math.sin(radians);
        updateProjection(viewSize);
    }

    public void stopRotation() {
        rotationAnimating = false;
    }

    public void stopTilt() {
        tiltAnimating = false;
    }

    /**
     * Places the eye for a view of this size: the near plane one view height (or width, if
     * larger) away and the eye twice as far, which leaves room for the near edge of a tilted
     * map.
     */
    public void updateViewport(XYInteger viewSize) {
        // Math.max(1, ...) keeps a zero-sized view, as before layout, from giving a zero focal
        // length and a division by zero in scale. Since distance is always twice side, scale
        // always comes out as 2. Example: a 1080 by 1920 view gives side 1920, eye 3840 and far
        // plane 15360.
        float side = Math.max(1, Math.max(viewSize.x, viewSize.y));
        focalLength = side;
        nearPlane = side;
        distance = 2.0F * side;
        eyeDistance = distance;
        scale = distance / focalLength;
        farPlane = 8.0F * side;
    }

    /**
     * Recomputes the map extents from where the view's corners fall on the map plane.
     */
    public void updateProjection(XYInteger viewSize) {
        float halfWidth = viewSize.x / 2.0F;
        float halfHeight = viewSize.y / 2.0F;
        // The bounds start at 0, so the view centre is always inside them and no extent can go
        // negative.
        float minX = 0.0F;
        float maxX = 0.0F;
        float minY = 0.0F;
        float maxY = 0.0F;
        // The corners are relative to the view centre, with negative y at the top edge.
        float[][] corners = {{-halfWidth, -halfHeight}, {halfWidth, -halfHeight}, {-halfWidth, halfHeight}, {halfWidth, halfHeight}};
        for (int i = 0; i < corners.length; i++) {
            float dx = corners[i][0];
            float dy = corners[i][1];
            // same inversion as MapSurfaceView.screenToMap, relative to the view centre
            float denominator = tiltCos * (focalLength * scale) - dy * scale * tiltSin;
            // near the horizon the far edge is capped at eight view heights
            float minDenominator = focalLength * scale / 8.0F;
            // With a negative tilt, tiltSin is below 0, so the top corners (dy < 0) get a smaller
            // denominator and reach farther up the map than the bottom ones. The cap keeps the
            // denominator from reaching zero or flipping sign.
            if (denominator < minDenominator) {
                denominator = minDenominator;
            }
            // When untilted (tiltCos 1, tiltSin 0) and scale = distance / focalLength, the
            // denominator equals distance, so mapY = dy and mapX = dx. An 800 by 1600 view then
            // has extents of 400 left and right and 800 top and bottom. Under that same scale, a
            // capped corner gets mapY = 8 · dy.
            float mapY = distance * dy / denominator;
            float mapX = (dx * scale * mapY * tiltSin + distance * dx) / (focalLength * scale);
            // Rotates the corner from view axes into map axes by the camera rotation. At 90
            // degrees (cos 0, sin 1), a corner at (mapX, mapY) lands at (mapY, -mapX).
            float x = rotationCos * mapX + rotationSin * mapY;
            float y = -rotationSin * mapX + rotationCos * mapY;
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
        }
        extentLeft = -minX;
        extentRight = maxX;
        extentTop = -minY;
        extentBottom = maxY;
        int tileSize = Config.cacheSize;
        // Counts the whole tiles needed on each side and adds two spare. Example: 400 pixels with
        // 256-pixel tiles is ceil(1.5625) = 2, so 4.
        tileLimitLeft = (int) Math.ceil(extentLeft / tileSize) + 2;
        tileLimitRight = (int) Math.ceil(extentRight / tileSize) + 2;
        tileLimitTop = (int) Math.ceil(extentTop / tileSize) + 2;
        tileLimitBottom = (int) Math.ceil(extentBottom / tileSize) + 2;
    }
}
