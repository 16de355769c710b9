package com.mirora.service.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.mirora.R;

import java.io.File;

public final class ApkNotifier implements DownloadNotifier {

    private static ApkNotifier instance = null;

    public static ApkNotifier getInstance() {
        if (instance == null) {
            instance = new ApkNotifier();
        }
        return instance;
    }

    @Override
    public final void showInstallNotification(Context context, File resultFile, String name, String title) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setAction(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(resultFile), "application/vnd.android.package-archive");
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        NotificationManager nf = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        notification.icon = R.drawable.statusbar_icon;// logo
        notification.tickerText = title;
        notification.when = System.currentTimeMillis();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        RemoteViews views = null;
        if (Build.VERSION.SDK_INT < 14) {
            views = new RemoteViews(context.getPackageName(), R.layout.v_notify_view);
        } else {
            views = new RemoteViews(context.getPackageName(), R.layout.v_notify_view_v14);
            views.setTextViewText(R.id.status, context.getString(R.string.download_complete));
        }
        int id = title.hashCode();
        views.setTextViewText(R.id.name, title);
        views.setTextViewText(R.id.text, context.getString(R.string.click_install));
        views.setProgressBar(R.id.notify_progress, 100, 100, false);
        notification.contentView = views;
        PendingIntent pi = PendingIntent.getActivity(context, id, i, 0);
        notification.contentIntent = pi;
        nf.cancel(name.hashCode());
        nf.cancel(id);
        nf.notify(id, notification);
    }

}
