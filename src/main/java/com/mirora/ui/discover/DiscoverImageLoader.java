/*
 * Runnable that reloads the bound entry's image into a DiscoverDetailView, following the same
 * steps as updateImage. Unlike updateImage, a missing image, copy or drawable leaves the current
 * picture untouched. It reads view.item2 when it runs, so a run after clear does nothing.
 */
package com.mirora.ui.discover;

import android.graphics.drawable.Drawable;

import com.mirora.model.CinemaInfo;
import com.mirora.model.TKDrawable;
import com.mirora.model.UrlTKDrawable;

final class DiscoverImageLoader implements Runnable {

    final DiscoverDetailView view;
    
    DiscoverImageLoader(DiscoverDetailView view) {
        this.view = view;
    }
    
    @Override
    public final void run() {
        CinemaInfo item2 = view.item2;
        if (item2 != null) {
            UrlTKDrawable image = item2.getImage();
            if (image != null) {
                TKDrawable copy = image.copy();
                Drawable drawable = null;
                if (copy != null) {
                    drawable = copy.loadDrawable(view.activity, view.refreshTask, view.owner.toString());
                    if (drawable != null) {
                        view.imageView.setImageDrawable(drawable);
                    }
                }
            }
        }
    }

}
