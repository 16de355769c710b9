/*
 * Removes the activity's background drawable, but only while the activity is not finishing and the
 * background view's tag is still null.
 */
package com.mirora.ui.poi;

final class DishClearBackgroundRunnable
    implements Runnable
{

    public final void run()
    {
        if(activity.isFinishing())
            return;
        if(activity.backgroundView.getTag() == null)
            activity.backgroundView.setBackgroundDrawable(null);
    }

    DishClearBackgroundRunnable(DishActivity dishactivity)
    {
        super();
        activity = dishactivity;
    }

    final DishActivity activity;
}
