package com.mirora.ui.more;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch on the add-city province list: the keyboard is closed when the finger goes down so the whole
 * list can be seen. The touch is not consumed.
 */
final class SearchExpandTouchListener implements View.OnTouchListener {
    final MapDownloadActivity activity;

    SearchExpandTouchListener(MapDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.hideSoftInput();
        }
        return false;
    }
}
