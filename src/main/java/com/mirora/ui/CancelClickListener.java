/*
 * Handles a click while holding the activity's UI lock: logs the panel tag plus "ZA", then hides
 * the panel.
 */
package com.mirora.ui;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    
    final BasePanel panel;
    
    CancelClickListener(BasePanel basePanel) {
        this.panel = basePanel;
    }
    
    
    @Override
    public final void onClick(View view) {
        synchronized(panel.activity.uiLock) {
            panel.cache.logFields(panel.tag + "ZA");
            panel.hide();
        }
    }
}
