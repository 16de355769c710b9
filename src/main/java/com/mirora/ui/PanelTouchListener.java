/*
 * Returns true for every event (down, move and up alike), so the whole gesture ends at the panel
 * and no view behind it sees any part of it.
 */
package com.mirora.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Installed on every panel by BasePanel.bindListeners. Panels lie over the map, so touches on a
 * panel's own background are consumed and never reach the map below.
 */
final class PanelTouchListener implements View.OnTouchListener {

    final BasePanel panel;

    PanelTouchListener(BasePanel basePanel) {
        this.panel = basePanel;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
