/*
 * Turns map refresh callbacks into a MSG_REFRESH_MAP message on the Sphinx handler, which then
 * handles the refresh.
 */
package com.mirora;

import com.mirora.map.MapRefreshListener;

final class MapRefreshCallback implements MapRefreshListener {

    final Sphinx sphinx;

    MapRefreshCallback(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void onRefresh() {
        sphinx.handler.sendEmptyMessage(Sphinx.MSG_REFRESH_MAP);
    }

}
