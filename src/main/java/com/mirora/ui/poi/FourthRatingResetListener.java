/*
 * Stops the service rating from being cleared by touch. A user change to 0 resets serviceBar to 1,
 * and changes made from code are not touched.
 */
package com.mirora.ui.poi;

import android.widget.RatingBar;

final class FourthRatingResetListener implements RatingBar.OnRatingBarChangeListener {
	final EditCommentActivity activity;

	FourthRatingResetListener(EditCommentActivity paramEditCommentActivity) {
		activity = paramEditCommentActivity;
	}

	@Override
	public final void onRatingChanged(RatingBar paramRatingBar, float paramFloat, boolean paramBoolean) {
		if ((paramBoolean) && (paramFloat == 0.0F))
			activity.serviceBar.setRating(1 - 0);
	}
}
