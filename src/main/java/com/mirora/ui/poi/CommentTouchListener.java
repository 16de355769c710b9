/*
 * Logs a statistics code to EditCommentActivity when a touch ends on one of three rating views,
 * with the code suffix chosen by the touched view's id.
 */
package com.mirora.ui.poi;

import android.view.MotionEvent;
import android.view.View;

import com.mirora.R;

final class CommentTouchListener implements View.OnTouchListener {
    final EditCommentActivity activity;

    CommentTouchListener(EditCommentActivity editCommentActivity) {
        this.activity = editCommentActivity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent motionEvent) {
        // Masking with 255 keeps only the action bits, so case 1 matches MotionEvent.ACTION_UP;
        // other actions log nothing.
        switch (motionEvent.getAction() & 255) {
            case 1:
                if (R.id.scene_payment_bar == v.getId()) {
                    this.activity.statistics.logFields(this.activity.pageCode + "BD");
                    break;
                } else if (R.id.dish_taste_rating_bar == v.getId()) {
                    this.activity.statistics.logFields(this.activity.pageCode + "BE");
                    break;
                } else if (2131100311 == v.getId()) {
                    this.activity.statistics.logFields(this.activity.pageCode + "BF");
                    break;
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the touched view still handles it.
        return false;
    }
}
