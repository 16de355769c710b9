/*
 * Stops the user from lowering the price rating to zero. A change made by touch (fromUser true) to
 * 0 is set back to 1, while changes made from code pass through.
 */
package com.mirora.ui.poi;

import android.widget.RatingBar;

final class FifthRatingResetListener implements RatingBar.OnRatingBarChangeListener {
   final EditCommentActivity activity;

   FifthRatingResetListener(EditCommentActivity paramEditCommentActivity) {
      this.activity = paramEditCommentActivity;
   }

   @Override
   public final void onRatingChanged(RatingBar paramRatingBar, float paramFloat, boolean paramBoolean) {
      if ((paramBoolean) && (paramFloat == 0.0F))
         this.activity.priceBar.setRating(1-0);
   }
}
