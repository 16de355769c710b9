/*
 * Keeps the score rating at 1 or more when the user drags it. A touch change to 0 is turned back
 * into 1, and calls that are not from the user are left alone.
 */
package com.mirora.ui.poi;

import android.widget.RatingBar;

final class FirstRatingResetListener implements RatingBar.OnRatingBarChangeListener {
   final EditCommentActivity activity;

   FirstRatingResetListener(EditCommentActivity paramEditCommentActivity) {
      this.activity = paramEditCommentActivity;
   }

   @Override
   public final void onRatingChanged(RatingBar paramRatingBar, float paramFloat, boolean paramBoolean) {
      if ((paramBoolean) && (paramFloat == 0.0F))
         this.activity.scoreBar.setRating(1-0);
   }
}
