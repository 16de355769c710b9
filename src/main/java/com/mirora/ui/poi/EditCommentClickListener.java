/*
 * Row click handler that CommentAdapter sets only on the user's own comment row. Before choosing
 * an action it logs the activity's page code with the suffix "BB".
 */
package com.mirora.ui.poi;

import android.content.Intent;
import android.view.View;

import com.mirora.R;
import com.mirora.util.DialogUtil;

/**
 * Opens the comment editor for the activity's poi. When the poi's comment status is negative, it shows a
 * failure message instead.
 */
final class EditCommentClickListener implements android.view.View.OnClickListener {

    final CommentAdapter adapter;

    EditCommentClickListener(CommentAdapter commentadapter) {
        adapter = commentadapter;
    }

    @Override
    public final void onClick(View view) {
        adapter.activity.statistics.logFields((new StringBuilder()).append(adapter.activity.pageCode).append("BB").toString());
        Intent intent;
        // A status of zero still opens the editor; only a negative status shows the failure
        // message.
        if(adapter.activity.poi.getCommentStatus() >= 0L) {
            intent = new Intent();
            intent.setClass(adapter.activity.activityContext, com.mirora.ui.poi.EditCommentActivity.class);
            // The poi, the source view id and the value 2 are passed through a static setter
            // rather than as intent extras.
            com.mirora.ui.poi.EditCommentActivity.setPoi(adapter.activity.poi, adapter.activity.sourceViewId, 2);
            adapter.activity.activityContext.startActivityForResult(intent, 2131099680);
        } else {
            DialogUtil.showMessage(adapter.activity.activityContext, adapter.activity.activityContext.getString(R.string.add_to_fav_failed));
        }
    }
}
