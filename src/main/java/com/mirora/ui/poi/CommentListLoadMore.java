/*
 * Posted task that clicks the list's footer view when the first row is showing and the last
 * visible position is within two of the item count.
 */
package com.mirora.ui.poi;

final class CommentListLoadMore
    implements Runnable
{

    public final void run()
    {
        if(activity.listView.getLastVisiblePosition() >= activity.listView.getCount() - 2 && activity.listView.getFirstVisiblePosition() == 0)
            activity.listView.getFooterView().performClick();
    }

    CommentListLoadMore(CommentListActivity commentlistactivity)
    {
        super();
        activity = commentlistactivity;
    }

    final CommentListActivity activity;
}
