package com.mirora.ui.discover;

import com.mirora.widget.SpringbackListener;

final class DiscoverStateListener implements SpringbackListener {

    final DiscoverFragment fragment;

    DiscoverStateListener(DiscoverFragment discoverFragment) {
        fragment = discoverFragment;
    }

    @Override
    public final void onSpringback(boolean isNeedRefresh) {
        // isNeedRefresh is ignored. Every spring-back asks for the next page, which requestNextPage
        // sends only while more items remain.
        fragment.requestNextPage(null);
    }
}
