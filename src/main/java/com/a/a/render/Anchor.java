/*
 * Holds a marker's two angles together with the mode of each; the modes are fixed at construction
 * and the angles start at 0. Each vector getter turns an angle into its cosine and sine afresh on
 * every call.
 */
package com.a.a.render;

/**
 * How a marker stands on the map: its own rotation and tilt in degrees and whether each follows
 * the map (see AnchorMode and RotationMode). The plane and direction vectors are the unit vectors
 * of the tilt and of the rotation that the hit test uses.
 */
public final class Anchor {
    private final AnchorMode rotationMode;
    private final RotationMode tiltMode;
    private float rotationAngle = 0.0F;
    private float tiltAngle = 0.0F;

    public Anchor(AnchorMode rotationMode, RotationMode tiltMode) {
        this.rotationMode = rotationMode;
        this.tiltMode = tiltMode;
    }

    public AnchorMode getRotationMode() {
        return rotationMode;
    }

    public RotationMode getTiltMode() {
        return tiltMode;
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public float getTiltAngle() {
        return tiltAngle;
    }

    /**
     * Computed from tiltAngle on each call: 0 degrees gives (1, 0) and 90 gives about (0, 1).
     */
    public float getPlaneX() {
        return (float) Math.cos(Math.toRadians(tiltAngle));
    }

    public float getPlaneY() {
        return (float) Math.sin(Math.toRadians(tiltAngle));
    }

    /**
     * Works like the plane vector but uses rotationAngle: 90 degrees gives about (0, 1) and 180
     * gives (-1, 0).
     */
    public float getDirectionX() {
        return (float) Math.cos(Math.toRadians(rotationAngle));
    }

    public float getDirectionY() {
        return (float) Math.sin(Math.toRadians(rotationAngle));
    }
}
