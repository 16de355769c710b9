/*
 * Callback that ties an image load to one activity and one screen token. On success it checks that
 * the activity is not finishing and compares its token with ImageLoader's current token before
 * posting the refresh command to the UI thread. A failed load does nothing.
 */
package com.mirora.cache;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;

import com.mirora.model.TKDrawable;

/**
 * Runs the screen's refresh command when the image of a TKDrawable has loaded, as long as the
 * activity is alive and the screen (its token) is still the loader's current one.
 */
public final class ImageCallback implements DrawableCallback {
    final TKDrawable drawable;
    final Activity activity;
    final String token;
    final Runnable command;

    public ImageCallback(TKDrawable drawable, Activity activity, String token, Runnable command) {
        this.drawable = drawable;
        this.activity = activity;
        this.token = token;
        this.command = command;
    }

    @Override
    public void onDrawableLoaded(BitmapDrawable loaded) {
        // A null drawable means the load failed, and a finishing activity has nothing left to
        // refresh.
        if (loaded == null || activity.isFinishing()) {
            return;
        }
        String current = ImageLoader.getInstance().getToken();
        // current.equals is called here, so getToken must not return null at this point; the
        // special token matches whatever screen is current.
        if (current.equals(token) || "SUPER_VIEW_TOKEN".equals(token)) {
            // The callback runs on the loader's thread, so the command is moved to the UI thread,
            // where views may be changed.
            activity.runOnUiThread(command);
        }
    }
}
