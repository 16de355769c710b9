/*
 * Listens to the taste rating bar of EditCommentActivity; changes with fromTouch false, such as
 * the reset below, are ignored, so only touch input is corrected.
 */
package com.mirora.ui.poi;

import android.widget.RatingBar;

final class TasteRatingListener implements RatingBar.OnRatingBarChangeListener {
    final EditCommentActivity activity;

    TasteRatingListener(EditCommentActivity editCommentActivity) {
        this.activity = editCommentActivity;
    }

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromTouch) {
        // A user rating of zero is raised to one star
        if (fromTouch && rating == 0.0f) {
            this.activity.tasteBar.setRating(1.0f);
        }
    }
}
