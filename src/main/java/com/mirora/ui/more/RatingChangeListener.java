/*
 * Updates one rating bar's text label on each rating change, then lets the activity check again
 * whether the ratings allow submitting.
 */
package com.mirora.ui.more;

import android.widget.RatingBar;

/**
 * Rating change on one bar of the satisfaction screen. The bar's label shows the option text for
 * the rounded rating (1 star is the first option; 0 clears it), then the submit state is checked
 * again.
 */
final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {

    final SatisfyRateActivity activity;
    final int index;

    RatingChangeListener(SatisfyRateActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Math.round rounds half up, so 2.5 stars picks option 3, while 0.4 gives 0, which clears
        // the label.
        int value = Math.round(rating);
        // A value above the option count also clears the label rather than reading past the end of
        // the list.
        if (value > 0 && value <= activity.options.size()) {
            activity.labels[index].setText((String) activity.options.get(value - 1));
        } else {
            activity.labels[index].setText("");
        }
        activity.checkRatings();
    }
}
