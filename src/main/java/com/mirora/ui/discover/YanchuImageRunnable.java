/*
 * Deferred image refresh for a performance page. It reads the view's model when it runs, so a
 * rebind made before then loads the new item's picture. It does nothing without a model or a
 * picture. Unlike updateImage, it leaves the existing image in place when the loader returns null.
 */
package com.mirora.ui.discover;

import android.graphics.drawable.Drawable;

import com.mirora.model.TKDrawable;
import com.mirora.model.Yanchu;

final class YanchuImageRunnable implements Runnable {
    final YanchuItemView outer;

    YanchuImageRunnable(YanchuItemView yanchuItemView) {
        outer = yanchuItemView;
    }

    public final void run() {
        Yanchu yanchu = outer.yanchu;
        if (yanchu != null) {
            TKDrawable tkDrawable = yanchu.getPicture();
            if (tkDrawable == null) {
                return;
            }
            // The view's refreshTask is passed again, so a load that is still pending can trigger
            // this runnable once more through the handler.
            Drawable drawable = tkDrawable.loadDrawable(outer.activity, outer.refreshTask, outer.owner.toString());
            if(drawable!=null){
                outer.imageView.setImageDrawable(drawable);
            }
            
        }
    }
}
