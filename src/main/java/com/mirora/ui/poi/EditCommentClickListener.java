package com.mirora.ui.poi;

import android.content.Intent;
import android.view.View;

import com.mirora.R;
import com.mirora.util.DialogUtil;

/**
 * Opens the comment editor for the activity's poi. When the poi's id is negative, it shows a
 * failure message instead.
 */
final class EditCommentClickListener implements android.view.View.OnClickListener {

    final CommentAdapter adapter;

    EditCommentClickListener(CommentAdapter commentadapter) {
        adapter = commentadapter;
    }

    @Override
    public final void onClick(View view) {
        // Logs the activity's action tag with "BB" appended before anything else happens.
        adapter.activity.actionLog.logFields((new StringBuilder()).append(adapter.activity.actionTag).append("BB").toString());
        Intent intent;
        if(adapter.activity.poi.getId() >= 0L) {
            intent = new Intent();
            intent.setClass(adapter.activity.hostActivity, com.mirora.ui.poi.EditCommentActivity.class);
            com.mirora.ui.poi.EditCommentActivity.setEditData(adapter.activity.poi, adapter.activity.requestTag, 2);
            // The result is delivered to hostActivity's onActivityResult under this request code.
            adapter.activity.hostActivity.startActivityForResult(intent, 2131099680);
        } else {
            DialogUtil.showMessage(adapter.activity.hostActivity, adapter.activity.hostActivity.getString(R.string.add_to_fav_failed));
        }
    }
}
