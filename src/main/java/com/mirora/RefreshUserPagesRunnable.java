/*
 * Refreshes the user pages: the user home page reloads the user, the more page updates its login
 * state, and the cached comment list re-sorts. Fragment slot 2 must hold a UserCommentListFragment
 * or the cast fails.
 */
package com.mirora;

import com.mirora.ui.user.UserCommentListFragment;

final class RefreshUserPagesRunnable implements Runnable {

    final Sphinx sphinx;

    RefreshUserPagesRunnable(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void run() {
        sphinx.fragmentCache.getUserHomeFragment().refreshUser();
        sphinx.fragmentCache.getMorePage().refreshLogin();
        ((UserCommentListFragment)sphinx.fragmentCache.getFragment(2)).sortComments();
    }
}
