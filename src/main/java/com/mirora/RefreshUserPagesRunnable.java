package com.mirora;

import com.mirora.ui.user.UserCommentListFragment;

final class RefreshUserPagesRunnable implements Runnable {

    final Sphinx sphinx;

    RefreshUserPagesRunnable(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void run() {
        sphinx.uiManager.getUserHomeFragment().refreshUser();
        sphinx.uiManager.getUserCenterFragment().refreshLogin();
        ((UserCommentListFragment)sphinx.uiManager.getFragment(2)).sortComments();
    }
}
