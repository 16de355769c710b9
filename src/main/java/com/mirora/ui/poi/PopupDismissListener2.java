/*
 * Logs a dismissal event under the fragment's tag when the filter popup created in onClick closes.
 */
package com.mirora.ui.poi;

import android.widget.PopupWindow;

final class PopupDismissListener2 implements PopupWindow.OnDismissListener {
    final PoiResultFragment outer;

    PopupDismissListener2(PoiResultFragment that) {
        this.outer = that;
    }
    
    @Override
    public void onDismiss() {
        outer.cache.logFields(outer.tag + "ZCZE");
    }
}
