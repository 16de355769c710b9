/*
 * A marker subclass that adds a mode and a separate on and off icon, and starts in BLINK mode with
 * no flip recorded yet.
 */
package com.a.a.render;

import com.mapengine.core.error.MapException;
import com.mirora.android.location.Position;

/**
 * A blinking marker. In mode BLINK the renderer flips its focused flag every 1.5 s
 * (lastToggleNanos is the last flip) and draws blinkOnIcon while focused, blinkOffIcon otherwise;
 * in other modes it draws like any marker.
 */
public final class AnimatedOverlay extends OverlayItem {
    public static final int BLINK = 3;

    public int mode;
    public final OverlayBitmap blinkOnIcon;
    public final OverlayBitmap blinkOffIcon;
    public long lastToggleNanos = 0L;

    public AnimatedOverlay(Position position, OverlayBitmap onIcon, OverlayBitmap offIcon, String message, Anchor anchor)
            throws MapException {
        // The off icon is passed as the normal icon and the on icon as the focused one, so getIcon
        // and getFocusedIcon match the two blink states. A null position throws here, before any
        // of the fields below are set.
        super(position, offIcon, onIcon, message, anchor);
        this.blinkOnIcon = onIcon;
        this.blinkOffIcon = offIcon;
        this.mode = BLINK;
    }
}
