/*
 * Resets the service rating bar of EditCommentActivity to one star whenever a touch sets it to
 * zero; programmatic changes are not touched.
 */
package com.mirora.ui.poi;

import android.widget.RatingBar;

final class ServiceRatingListener implements RatingBar.OnRatingBarChangeListener {
    final EditCommentActivity activity;

    ServiceRatingListener(EditCommentActivity editCommentActivity) {
        this.activity = editCommentActivity;
    }

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromTouch) {
        if (fromTouch && rating == 0.0f) {
            this.activity.serviceBar.setRating(1.0f);
        }
    }
}
