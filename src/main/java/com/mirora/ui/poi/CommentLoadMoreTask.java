package com.mirora.ui.poi;

final class CommentLoadMoreTask implements Runnable {
    final CommentListActivity activity;

    CommentLoadMoreTask(CommentListActivity commentlistactivity) {
        activity = commentlistactivity;
    }

    @Override
    public final void run() {
        // load the next page by itself when the whole list already fits on screen
        if (activity.listView.getLastVisiblePosition() >= activity.listView.getCount() - 2 && activity.listView.getFirstVisiblePosition() == 0) {
            activity.listView.getFooterView().performClick();
        }
    }
}
