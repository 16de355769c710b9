/*
 * Sends a comment request again on any dialog button press, starting from the stored request and
 * adding the comment's unique key.
 */
package com.mirora.ui.poi;

import android.content.DialogInterface;

import com.mirora.R;
import com.mirora.model.ApiRequest;

final class ResubmitDialogListener implements DialogInterface.OnClickListener {
    final EditCommentActivity activity;
    final ApiRequest request;

    ResubmitDialogListener(EditCommentActivity editCommentActivity, ApiRequest apiRequest) {
        this.activity = editCommentActivity;
        this.request = apiRequest;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Resend the request as an update of the existing comment
        ApiRequest apiRequest = new ApiRequest(this.request);
        apiRequest.addParameter("op", "u");
        // The dataid is the comment's unique key, so comment must be set on the activity before
        // this dialog is answered.
        apiRequest.addParameter("dataid", this.activity.comment.getUniqueKey());
        // The loading text comes from the activity's own context.
        apiRequest.setup(-1, this.activity.sourceViewId, this.activity.activityContext.getString(R.string.loading));
        this.activity.submit(apiRequest);
    }
}
