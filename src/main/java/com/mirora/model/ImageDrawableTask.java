/*
 * Runnable that sets an ImageView's background. It asks the TKDrawable for a drawable for the url,
 * passing itself along. If none comes back, it falls back to a default resource or an empty
 * background.
 */
package com.mirora.model;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class ImageDrawableTask implements Runnable {
    public ImageView imageView;
    public Activity activity;
    public TKDrawable drawable;
    /**
     * -1 means there is no default resource.
     */
    public int defaultResId = -1;
    public String url;

    public ImageDrawableTask(Activity activity, TKDrawable drawable, ImageView imageView, int defaultResId, String url) {
        this.activity = activity;
        this.drawable = drawable;
        this.imageView = imageView;
        this.defaultResId = defaultResId;
        this.url = url;
    }

    public void run() {
        Drawable drawable = this.drawable.loadDrawable(activity, this, url);
        if (drawable != null) {
            Rect rect = drawable.getBounds();
            // When the drawable's bounds differ from the view's current size, the background is
            // first cleared and then set again.
            if (rect != null && (rect.width() != imageView.getWidth() || rect.height() != imageView.getHeight()) ) {
                imageView.setBackgroundDrawable(null);
            }
            imageView.setBackgroundDrawable(drawable);
        } else {
            // Without a loaded drawable, a defaultResId other than -1 is shown; otherwise the
            // background is left empty.
            if (defaultResId != -1) {
                imageView.setBackgroundResource(defaultResId);
            } else {
                imageView.setBackgroundDrawable(null);
            }
        }
    }
    
}
