/*
 * Map select callback that refreshes the panel only when panel 4 is current, which is the case
 * SphinxMoveEndListener skips.
 */
package com.mirora;

import com.mirora.android.location.Position;
import com.mirora.map.MapSelectCallback;

final class SphinxPanelResetListener implements MapSelectCallback {

    final Sphinx activity;
    
    SphinxPanelResetListener(Sphinx sphinx) {
        activity = sphinx;
    }

    @Override
    public final void onSelect(Position mapCenterPosition) {
        if (activity.getCurrentViewId() == 4) {
            activity.updatePanel();
        }
    }
    
}
