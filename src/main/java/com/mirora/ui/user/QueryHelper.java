/*
 * Keeps only a final reference to the fragment it was made with and does nothing else.
 */
package com.mirora.ui.user;

/**
 * Query part of a user panel, made with the panel (UserBaseFragment.queryHelper).
 */
final class QueryHelper {
    final UserBaseFragment fragment;

    QueryHelper(UserBaseFragment fragment) {
        this.fragment = fragment;
    }
}
