/*
 * Forwards every springback state change to DiscoverFragment.onSpringbackChange for its fragment,
 * whatever isNeedRefresh says.
 */
package com.mirora.ui.discover;

import com.mirora.widget.SpringbackListener;

final class DiscoverSpringbackListener implements SpringbackListener {

    final DiscoverFragment fragment;

    DiscoverSpringbackListener(DiscoverFragment discoverFragment) {
        fragment = discoverFragment;
    }

    @Override
    public final void onStateChanged(boolean isNeedRefresh) {
        DiscoverFragment.onSpringbackChange(fragment);
    }
}
