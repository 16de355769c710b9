package com.mirora.ui.poi;

import android.view.View;

import com.mirora.R;

final class ReviewFocusListener implements View.OnFocusChangeListener {
    final EditCommentActivity activity;

    ReviewFocusListener(EditCommentActivity editCommentActivity) {
        this.activity = editCommentActivity;
    }

    /**
     * Logs which field gained focus. Losing focus or other views log nothing.
     */
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            switch (v.getId()) {
                case R.id.tag_edit:
                    this.activity.cache.logFields(this.activity.tag + "BB");
                    return;
                case 2131100314:
                    this.activity.cache.logFields(this.activity.tag + "BH");
                    return;
                case R.id.text:
                    this.activity.cache.logFields(this.activity.tag + "BC");
                    return;
                default:
                    return;
            }
        }
    }
}
