/*
 * Deferred image refresh for an exhibition page. It reads the view's model when it runs, so a
 * rebind made before then loads the new item's picture. It does nothing without a model or a
 * picture. Unlike updateImage, it keeps the current image when the loader returns null.
 */
package com.mirora.ui.discover;

import android.graphics.drawable.Drawable;

import com.mirora.model.TKDrawable;
import com.mirora.model.Zhanlan;

final class ZhanlanImageRunnable implements Runnable {
    final ZhanlanItemView outer;

    ZhanlanImageRunnable(ZhanlanItemView zhanlanItemView) {
        outer = zhanlanItemView;
    }

    public final void run() {
        Zhanlan zhanlan = outer.zhanlan;
        if (zhanlan != null) {
            TKDrawable tkDrawable = zhanlan.getPicture();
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
