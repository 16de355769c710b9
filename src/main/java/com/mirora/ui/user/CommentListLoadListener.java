/*
 * Turns the list's springback gesture into a logged loadComments call, passing the gesture's flag:
 * true asks for entries after the first one, false for entries before the last.
 */
package com.mirora.ui.user;

import com.mirora.widget.SpringbackListener;

final class CommentListLoadListener implements SpringbackListener {
    final UserCommentListFragment fragment;

    CommentListLoadListener(UserCommentListFragment mainView) {
        this.fragment = mainView;
    }

    @Override
    public void onSpringback(boolean direction) {
        fragment.cache.logFields(fragment.tag + "ZK");
        fragment.loadComments(direction);
    }

}
