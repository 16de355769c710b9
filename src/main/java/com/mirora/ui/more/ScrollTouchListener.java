package com.mirora.ui.more;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch on the feedback screen's scroll area: a finger down closes the soft keyboard so the form
 * can be scrolled freely. The touch is not consumed.
 */
final class ScrollTouchListener implements View.OnTouchListener {

    final FeedbackActivity activity;

    ScrollTouchListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.hideSoftInput();
        }
        return false;
    }
}
