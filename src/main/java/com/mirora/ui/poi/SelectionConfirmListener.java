/*
 * Writes the chosen labels of a multi-choice dialog into the tag field of EditCommentActivity,
 * then closes the dialog.
 */
package com.mirora.ui.poi;

import android.app.Dialog;
import android.view.View;

final class SelectionConfirmListener implements View.OnClickListener {
    final EditCommentActivity activity;
    final Dialog dialog;

    SelectionConfirmListener(EditCommentActivity editCommentActivity, Dialog dialog) {
        this.activity = editCommentActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        StringBuilder tags = new StringBuilder();
        int count = this.activity.selected.length;
        // Joins the labels whose flag is set with commas and no spaces: flags true, false, true
        // over labels A, B, C give "A,C". With nothing selected the text is empty, and labels must
        // be at least as long as selected.
        for (int i = 0; i < count; i++) {
            if (this.activity.selected[i]) {
                if (tags.length() > 0) {
                    tags.append(',');
                }
                tags.append(this.activity.labels[i]);
            }
        }
        this.activity.tagText.setText(tags.toString());
        this.dialog.dismiss();
    }
}
