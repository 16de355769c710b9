/*
 * Passes each touch on its view to the activity's onContentTouched and returns false, so the event
 * is not consumed and the view still handles it normally.
 */
package com.mirora.ui.poi;

import android.view.MotionEvent;
import android.view.View;

final class CommentTouchListener2 implements View.OnTouchListener {
   final EditCommentActivity activity;

   CommentTouchListener2(EditCommentActivity paramEditCommentActivity) {
      this.activity = paramEditCommentActivity;
   }

   @Override
   public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
      this.activity.onContentTouched();
      return false;
   }
}
