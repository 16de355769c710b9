package com.mirora.ui.more;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch on the add-city search result list: the keyboard is closed when the finger goes down so the whole
 * list can be seen. The touch is not consumed.
 */
final class SearchListTouchListener implements View.OnTouchListener {
    final MapDownloadActivity activity;

    SearchListTouchListener(MapDownloadActivity activity) {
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
