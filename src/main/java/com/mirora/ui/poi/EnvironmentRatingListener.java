/*
 * Keeps the environment rating bar of EditCommentActivity at one star or more: a touch that drops
 * it to zero resets it to 1.0, and programmatic changes are left alone.
 */
package com.mirora.ui.poi;

import android.widget.RatingBar;

final class EnvironmentRatingListener implements RatingBar.OnRatingBarChangeListener {
    final EditCommentActivity activity;

    EnvironmentRatingListener(EditCommentActivity editCommentActivity) {
        this.activity = editCommentActivity;
    }

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromTouch) {
        if (fromTouch && rating == 0.0f) {
            this.activity.environmentBar.setRating(1.0f);
        }
    }
}
