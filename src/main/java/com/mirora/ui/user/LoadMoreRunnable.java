/*
 * Clicks the list footer when the first row is visible and the last visible row is at least
 * getCount minus 2, e.g. 10 with a count of 12; the fragment posts it after loading.
 */
package com.mirora.ui.user;

final class LoadMoreRunnable implements Runnable {
    final UserCommentListFragment fragment;

    LoadMoreRunnable(UserCommentListFragment mainView) {
        this.fragment = mainView;
    }

    @Override
    public void run() {
        if (fragment.listView.getLastVisiblePosition() >= fragment.listView.getCount() - 2
                && fragment.listView.getFirstVisiblePosition() == 0) {
            fragment.listView.getFooterView().performClick();
        }
    }

}
