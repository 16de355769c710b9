/*
 * Map error callback that posts an empty MSG_REQUEST_ERROR to the activity's handler for response
 * code 400 only; any other code is ignored.
 */
package com.mirora;

import com.mirora.map.MapErrorCallback;

final class SphinxNetworkErrorListener implements MapErrorCallback {

    final Sphinx activity;
    
    SphinxNetworkErrorListener(Sphinx sphinx) {
        activity = sphinx;
    }

    @Override
    public final void onError(int responseCode) {
        if (responseCode == 400) {
            activity.handler.sendEmptyMessage(Sphinx.MSG_REQUEST_ERROR);
        }
    }

}
