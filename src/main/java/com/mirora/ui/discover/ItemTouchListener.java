/*
 * On each touch-down (action 0, ACTION_DOWN) on an item page, tells the owning fragment to update
 * its arrows and schedule their auto-hide, without consuming the event.
 */
package com.mirora.ui.discover;

import android.view.MotionEvent;
import android.view.View;

final class ItemTouchListener implements android.view.View.OnTouchListener {
    final DiscoverItemView2 outer;

    ItemTouchListener(DiscoverItemView2 discoveritemview2) {
        outer = discoveritemview2;
    }

    public final boolean onTouch(View view, MotionEvent motionevent) {
        if (motionevent.getAction() == 0) {
            outer.owner.updateArrows();
            outer.owner.scheduleAutoHide();
        }
        return false;
    }
}
