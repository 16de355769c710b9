/*
 * Re-posts the activity's postRunnable, removing its pending posts first so only one copy stays
 * queued on the handler.
 */
package com.mirora.ui.poi;

final class DishRepostRunnable
    implements Runnable
{

    public final void run()
    {
        activity.handler.removeCallbacks(activity.postRunnable);
        activity.handler.post(activity.postRunnable);
    }

    DishRepostRunnable(DishActivity dishactivity)
    {
        super();
        activity = dishactivity;
    }

    final DishActivity activity;
}
