package com.mirora.service.download;

import android.app.Notification;
import android.widget.RemoteViews;

public final class DownloadInfo {
    String key;

    String tickerText;

    RemoteViews views;

    Notification notification;

    int progress = 0;

    boolean finished = false;

    long startTime = 0;

    DownloadInfo(String key, String tickerText, RemoteViews views, Notification notification,
            int progress) {
        this.key = key;
        this.tickerText = tickerText;
        this.views = views;
        this.notification = notification;
        this.progress = progress;
    }
}
