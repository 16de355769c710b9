/*
 * Touch handler that closes the Sphinx tools popup on any touch. It returns false, so the touch is
 * not consumed and still reaches the view.
 */
package com.mirora;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchDismissListener implements View.OnTouchListener {

    final ToolsMenuClickListener parent;

    PopupTouchDismissListener(ToolsMenuClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        parent.sphinx.toolsPopup.dismiss();
        return false;
    }
}
