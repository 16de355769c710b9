/*
 * Redraws the cover, the description image and the merchant logo for the deal bound to a
 * DiscoverItemView at the moment it runs, and does nothing when no deal is bound. It is the view's
 * callback, so it repeats what updateImage and bindItem do for images once loading finishes.
 */
package com.mirora.ui.discover;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.mirora.R;
import com.mirora.model.Deal;
import com.mirora.model.Shangjia;
import com.mirora.model.TKDrawable;

final class ImageRefreshTask implements Runnable {
    
    /**
     * 外部类的一个实例
     */
    final DiscoverItemView owner;
    
    /**
     * 构造一个{@link ImageRefreshTask}实例。
     * @param owner 持有该{@link ImageRefreshTask}实例的外部类实例
     */
    ImageRefreshTask(DiscoverItemView owner) {
        this.owner = owner;
    }

    /**
     * {@link ImageRefreshTask}对象作为{@link java.lang.Runnable Runnable}被运行时，运行该方法
     */
    @Override
    public final void run() {
        Deal deal = owner.item3;
        if (deal != null) {
            TKDrawable cover = deal.getCoverDrawable();
            Drawable drawable = cover == null ? null : cover.loadDrawable(owner.activity, owner.refreshTask, owner.owner.toString());
            if (drawable != null) {
                owner.coverImage.setBackgroundDrawable(drawable);
            } else if (cover != null) {
                owner.coverImage.setBackgroundResource(R.drawable.default_cover);
            }
            
            TKDrawable tkDrawable = deal.getDescriptionDrawable();
            if (tkDrawable != null) {
                drawable = tkDrawable.loadDrawable(owner.activity, owner.refreshTask, owner.owner.toString());
                if (drawable != null) {
                    owner.descriptionView.setText(null);
                    owner.descriptionView.setBackgroundDrawable(drawable);
                    ViewGroup.LayoutParams lp = owner.descriptionView.getLayoutParams();
                    lp.width = owner.coverWidth;
                    // Same sizing as onLoadingChanged: a 600 x 900 image with a coverWidth of 1080
                    // gets a ratio of 1.5 and a height of 1620 px.
                    float ratio = (float) drawable.getIntrinsicHeight()
                            / (float) drawable.getIntrinsicWidth();
                    lp.height = (int) (owner.coverWidth * ratio);
                }
            }
            
            // The logo is looked up again, so a merchant found only after binding now gets its
            // logo.
            Shangjia shangjia = Shangjia.find(deal.getMerchantId(), owner.activity, owner.refreshTask);
            if (shangjia != null) {
                owner.merchantLogo.setImageDrawable(shangjia.getLogo());
            } else {
                owner.merchantLogo.setImageDrawable(null);
            }
        }
    }
}
