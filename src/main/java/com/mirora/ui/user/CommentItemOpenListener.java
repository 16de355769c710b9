/*
 * Opens the comment editor for a tapped row whose POI has one or more comments, after logging the
 * position. A count of zero shows a message instead, and a null item or a position at or past the
 * adapter count does nothing.
 */
package com.mirora.ui.user;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.model.Poi;
import com.mirora.ui.poi.EditCommentActivity;
import com.mirora.util.DialogUtil;

final class CommentItemOpenListener implements android.widget.AdapterView.OnItemClickListener {
    final UserCommentListFragment fragment;

    CommentItemOpenListener(UserCommentListFragment mainView) {
        this.fragment = mainView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (position < parent.getCount()) {
            fragment.cache.logFields(fragment.tag + "ZG", Integer.valueOf(position));
            Poi obj = (Poi) parent.getAdapter().getItem(position);
            // A tap on the load-more footer yields a null item from the wrapping adapter, which
            // this check skips.
            if (obj != null) {
                if (obj.getPoi().getCommentCount() > 0) {
                    EditCommentActivity.setPoi(obj.getPoi(), fragment.getId(), 2);
                    fragment.activity.showView(2131099680);
                } else {
                    DialogUtil.showMessage(fragment.activity, fragment.getString(2131296894));
                }
            }
        }
    }

}
