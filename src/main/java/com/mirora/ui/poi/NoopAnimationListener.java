/*
 * Animation listener whose callbacks all do nothing; it keeps a DishActivity reference that none
 * of its methods read.
 */
package com.mirora.ui.poi;

import android.view.animation.Animation;

final class NoopAnimationListener
    implements android.view.animation.Animation.AnimationListener
{

    public final void onAnimationEnd(Animation animation)
    {
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationStart(Animation animation)
    {
    }

    NoopAnimationListener(DishActivity dishactivity)
    {
        super();
        activity = dishactivity;
    }

    final DishActivity activity;
}
