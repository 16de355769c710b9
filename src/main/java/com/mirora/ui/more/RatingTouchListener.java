/*
 * Stops scrolling parents from taking over a drag on a rating bar between finger down and finger
 * up, then leaves the touch to the bar's own handling.
 */
package com.mirora.ui.more;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Touch on one bar of the satisfaction screen. The bars sit in a scrolling form, so while a finger
 * is down on a bar the parents may not take the gesture for scrolling; sliding then sets the
 * rating. The touch itself goes on to the bar.
 */
final class RatingTouchListener implements View.OnTouchListener {

    final SatisfyRateActivity activity;
    final int index;

    RatingTouchListener(SatisfyRateActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        ViewParent parent = v.getParent();
        if (parent != null) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // The request passes up the whole parent chain, so every scrolling ancestor stays
                // out until the finger is lifted or the gesture is cancelled.
                parent.requestDisallowInterceptTouchEvent(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
        // Returning false leaves the event to the RatingBar, which moves the stars.
        return false;
    }
}
