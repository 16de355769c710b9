/*
 * Prevents the environment rating from being lowered to zero by touch. A user change to 0 resets
 * environmentBar to 1, while changes from code are left as they are.
 */
package com.mirora.ui.poi;

import android.widget.RatingBar;

final class ThirdRatingResetListener implements RatingBar.OnRatingBarChangeListener {
   final EditCommentActivity activity;

   ThirdRatingResetListener(EditCommentActivity paramEditCommentActivity) {
      this.activity = paramEditCommentActivity;
   }

   @Override
   public final void onRatingChanged(RatingBar paramRatingBar, float paramFloat, boolean paramBoolean) {
      if ((paramBoolean) && (paramFloat == 0.0F))
         this.activity.environmentBar.setRating(1-0);
   }
}
