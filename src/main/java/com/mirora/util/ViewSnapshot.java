/*
 * Renders a laid-out view into a new ARGB_8888 bitmap that the caller then owns.
 */
package com.mirora.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws a view into a new bitmap of its size, as it looks now.
 */
public final class ViewSnapshot {

    private ViewSnapshot() {
    }

    /**
     * Returns null for a view that has no size yet.
     */
    public static Bitmap capture(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        // Four bytes per pixel: a 1080 by 1920 view takes about 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
