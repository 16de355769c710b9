/*
 * Runnable that carries one finished load's callback and drawable so the hand-over can be queued
 * and run later. run passes the drawable, which may be null, straight to the callback.
 */
package com.mirora.cache;

import android.graphics.drawable.BitmapDrawable;

/**
 * Hands a finished load to its callback, posted to the loader's handler.
 */
final class DrawableCallbackTask implements Runnable {
    final ImageLoader loader;
    final DrawableCallback callback;
    final BitmapDrawable drawable;

    DrawableCallbackTask(ImageLoader loader, DrawableCallback callback, BitmapDrawable drawable) {
        this.loader = loader;
        this.callback = callback;
        this.drawable = drawable;
    }

    @Override
    public final void run() {
        callback.onDrawableLoaded(drawable);
    }
}
