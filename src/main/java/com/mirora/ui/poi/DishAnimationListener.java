/*
 * Animation listener whose end callback clears the background view's tag and refreshes the dish
 * adapter; the start and repeat callbacks do nothing.
 */
package com.mirora.ui.poi;

import android.view.animation.Animation;

final class DishAnimationListener
    implements android.view.animation.Animation.AnimationListener
{

    public final void onAnimationEnd(Animation animation)
    {
        // A null tag is the condition DishClearBackgroundRunnable checks before dropping the
        // background drawable.
        activity.backgroundView.setTag(null);
        activity.adapter.notifyDataSetChanged();
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationStart(Animation animation)
    {
    }

    DishAnimationListener(DishActivity dishactivity)
    {
        super();
        activity = dishactivity;
    }

    final DishActivity activity;
}
