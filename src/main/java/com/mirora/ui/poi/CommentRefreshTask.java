/*
 * Marks the comment with the given unique key as commended in both of the activity's lists,
 * comments and otherComments. Each list is scanned from the end and the scan stops at the first
 * match. Afterwards the commend store's status for that id is updated with codes 0 and then 1, and
 * a sync request is run if the store returns one.
 */
package com.mirora.ui.poi;

import com.mirora.model.ApiRequest;
import com.mirora.model.Poi;

final class CommentRefreshTask implements Runnable {

    final CommentListActivity activity;
    final String commentId;
    
    CommentRefreshTask(CommentListActivity commentlistactivity, String id) {
        activity = commentlistactivity;
        commentId = id;
    }

    @Override
    public final void run() {
        for(int i = activity.comments.size() - 1; i >= 0; i--) {
            Poi poi = (Poi) activity.comments.get(i);
            // A null id matches nothing, so both lists stay as they are, but the store calls below
            // still run with the null id.
            if(commentId != null && commentId.equals(poi.getUniqueKey())) {
                // An item that is already commended is left untouched and only ends the scan.
                if(!poi.isCommended())
                    poi.markCommended();
                break;
            }
        }
        for(int i = activity.otherComments.size() - 1; i >= 0; i--) {
            Poi poi = (Poi) activity.otherComments.get(i);
            if(commentId != null && commentId.equals(poi.getUniqueKey())) {
                if(!poi.isCommended())
                    poi.markCommended();
                break;
            }
        }
        // These calls run whether or not either list held a match.
        Poi.getCommendStore().updateStatus(activity.activityContext, commentId, 0);
        Poi.getCommendStore().updateStatus(activity.activityContext, commentId, 1);
        ApiRequest loader = Poi.getCommendStore().createSyncRequest(activity.activityContext, commentId, true);
        if(loader != null)
            loader.execute();
    }
}
