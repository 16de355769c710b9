/*
 * One-method listener for image loads; each implementer must also cope with a null drawable.
 */
package com.mirora.cache;

import android.graphics.drawable.BitmapDrawable;

/**
 * Told on the loader's thread when an image load ends; the drawable is null when it failed.
 */
public interface DrawableCallback {
    void onDrawableLoaded(BitmapDrawable drawable);
}
