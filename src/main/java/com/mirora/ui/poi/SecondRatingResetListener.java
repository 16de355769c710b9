/*
 * Keeps the user from setting the taste rating to zero. A touch change to 0 puts tasteBar back to
 * 1, and programmatic changes pass through.
 */
package com.mirora.ui.poi;

import android.widget.RatingBar;

final class SecondRatingResetListener implements RatingBar.OnRatingBarChangeListener {
   final EditCommentActivity activity;

   SecondRatingResetListener(EditCommentActivity paramEditCommentActivity) {
      this.activity = paramEditCommentActivity;
   }

   @Override
   public final void onRatingChanged(RatingBar paramRatingBar, float paramFloat, boolean paramBoolean) {
      if ((paramBoolean) && (paramFloat == 0.0F))
         this.activity.tasteBar.setRating(1-0);
   }
}
