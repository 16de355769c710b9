/*
 * Handles a tap on a recommended app by logging the tap and then asking the user to confirm before
 * downloading. The confirmation goes to AppDownloadConfirmListener, which keeps a reference back
 * to this listener to reach the activity context.
 */
package com.mirora.ui.more;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.mirora.R;
import com.mirora.model.RecommendApp;
import com.mirora.util.DialogUtil;

final class AppRecommendItemClickListener implements AdapterView.OnItemClickListener {

    final AppRecommendActivity activity;
    
    AppRecommendItemClickListener(AppRecommendActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        RecommendApp app = (RecommendApp)activity.apps.get(position);
        // A null entry in the list ignores the tap without logging it.
        if (app == null) {
            return;
        }
        activity.statistics.logFields(activity.pageCode + "ZG", position, app.getName());
        String url = app.getDownloadUrl();
        // The tap is logged even when the app has no download URL; a null or empty URL shows no
        // dialog.
        if (!TextUtils.isEmpty(url)) {
            DialogUtil.showConfirmDialog(activity.activityContext, activity.getString(R.string.download_confirm_tips), new AppDownloadConfirmListener(this, url, app));
        }
    }
}
