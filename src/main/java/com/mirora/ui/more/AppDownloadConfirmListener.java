/*
 * Starts an APK download when the user confirms the download dialog for a recommended app. The URL
 * and app name travel with this listener, while the click listener that opened the dialog supplies
 * the activity context.
 */
package com.mirora.ui.more;

import android.content.DialogInterface;

import com.mirora.model.RecommendApp;
import com.mirora.service.download.ApkNotifier;
import com.mirora.service.download.DownloadService;

final class AppDownloadConfirmListener implements  DialogInterface.OnClickListener {

    final AppRecommendItemClickListener parentListener;
    final String url;
    final RecommendApp app;
    
    AppDownloadConfirmListener(AppRecommendItemClickListener parentListener, String url, RecommendApp app) {
        this.parentListener = parentListener;
        this.url = url;
        this.app = app;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button starts the download; any other button does nothing here.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            DownloadService.startDownload(parentListener.activity.activityContext, url, app.getName(), ApkNotifier.getInstance());
        }
    }
}
