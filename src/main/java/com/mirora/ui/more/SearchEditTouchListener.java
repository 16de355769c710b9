/*
 * Moves the focus to the search field on finger down and leaves the rest of the touch to the
 * field.
 */
package com.mirora.ui.more;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch on the add-city search field: it takes the focus when the finger goes down, so typing goes
 * there. The touch is not consumed.
 */
final class SearchEditTouchListener implements View.OnTouchListener {
    final MapDownloadActivity activity;

    SearchEditTouchListener(MapDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.searchEditText.requestFocus();
        }
        // Returning false lets the field handle the touch too, so the cursor and the keyboard
        // still respond.
        return false;
    }
}
