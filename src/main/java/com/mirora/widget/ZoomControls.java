/*
 * Subclass of the platform zoom controls that adds no behaviour of its own; both constructors only
 * pass through.
 */
package com.mirora.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The map's zoom-in and zoom-out buttons (the platform's zoom control pair).
 */
public class ZoomControls extends android.widget.ZoomControls {

    public ZoomControls(Context context) {
        super(context);
    }

    public ZoomControls(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
