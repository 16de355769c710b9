/*
 * Runnable that asks the discover fragment for its current list adapter and tells that adapter its
 * data changed, so the visible rows are bound again.
 */
package com.mirora.ui.discover;

import android.widget.ArrayAdapter;

final class AdapterRefreshTask implements Runnable {

    final DiscoverFragment fragment;

    AdapterRefreshTask(DiscoverFragment discoverFragment) {
        fragment = discoverFragment;
    }

    @Override
    public final void run() {
        // Does nothing when there is no current adapter.
        final ArrayAdapter adapter = fragment.getCurrentAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
