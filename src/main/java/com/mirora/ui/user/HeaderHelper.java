/*
 * Holds the fragment and root view it was given, both final and set only in the constructor. It
 * has no behaviour of its own.
 */
package com.mirora.ui.user;

import android.view.ViewGroup;

/**
 * Header part of a user panel: the panel and the root of its content view, made in
 * UserBaseFragment.findViews once the content exists.
 */
final class HeaderHelper {
    final UserBaseFragment fragment;
    final ViewGroup rootView;

    HeaderHelper(UserBaseFragment fragment, ViewGroup rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
    }
}
