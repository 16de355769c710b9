/*
 * Runs user-started downloads, each on its own thread. startDownload registers the url's notifier
 * and starts the service; onStartCommand builds the progress notification and records the
 * download; download copies the bytes, updates progress, then hands the finished file to the
 * notifier. Both maps are guarded by the downloads lock, which keeps a url from being fetched
 * twice, and the service stops itself once no download is left.
 */
package com.mirora.service.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.mirora.R;
import com.mirora.android.app.TKService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Downloads a file the user asked for (an app from the recommendations) with a progress
 * notification; when the file is complete its notifier offers to open it.
 */
public class DownloadService extends TKService {

    /** The downloads in progress by url, each with its notification. */
    static final HashMap downloads = new HashMap();
    /** The notifier of each url's finished file. */
    private static final HashMap notifiers = new HashMap();

    public static void startDownload(Context context, String url, String name, DownloadNotifier notifier) {
        synchronized (downloads) {
            // A url already downloading, or already queued by an earlier call whose start command
            // has not run yet, is refused; putting the notifier in under the same lock closes that
            // gap.
            if (downloads.containsKey(url) || notifiers.containsKey(url)) {
                return;
            }
            notifiers.put(url, notifier);
        }
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_name", name);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String url = intent.getStringExtra("extra_url");
            final String name = intent.getStringExtra("extra_name");
            // An intent lacking either extra starts nothing.
            if (url != null && name != null) {
                final DownloadInfo info = createInfo(url, name);
                synchronized (downloads) {
                    // Recorded before the thread starts, so another download's final isEmpty check
                    // cannot stop the service while this one is pending.
                    downloads.put(url, info);
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        download(url, name, info);
                    }
                }, "DownloadService").start();
            }
        }
        return START_NOT_STICKY;
    }

    private DownloadInfo createInfo(String url, String name) {
        // The notification uses a custom view whose progress bar runs from 0 to 100;
        // FLAG_ONGOING_EVENT keeps it from being dismissed while bytes arrive.
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.v_notify_view_v14);
        views.setTextViewText(R.id.name, name);
        views.setProgressBar(R.id.notify_progress, 100, 0, false);
        Notification notification = new Notification();
        notification.icon = R.drawable.statusbar_icon;
        notification.tickerText = name;
        notification.when = System.currentTimeMillis();
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.contentView = views;
        DownloadInfo info = new DownloadInfo(url, name, views, notification, 0);
        info.startTime = System.currentTimeMillis();
        return info;
    }

    private void download(String url, String name, DownloadInfo info) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The name's hash is the notification id, so progress updates replace the same
        // notification and cancel removes it.
        int id = name.hashCode();
        manager.notify(id, info.notification);
        // Falls back to internal storage when external storage is not available.
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        File file = new File(dir, name + ".apk");
        boolean complete = false;
        HttpURLConnection connection = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int total = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            int done = 0;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                // Percent done, computed in long so large files do not overflow int; example:
                // 10000 of 200000 bytes gives 5. An unknown length (total -1 or 0) keeps it at 0.
                int progress = total > 0 ? (int) (done * 100L / total) : 0;
                // Updates only every 5 points or more: progress 3 then 5 gives one update at 5,
                // and the next comes at 10 or above.
                if (progress >= info.progress + 5) {
                    info.progress = progress;
                    info.views.setProgressBar(R.id.notify_progress, 100, progress, false);
                    manager.notify(id, info.notification);
                }
            }
            complete = true;
        } catch (IOException e) {
            complete = false;
        } finally {
            close(out, in, connection);
        }
        // The progress notification goes away whatever the outcome.
        manager.cancel(id);
        DownloadNotifier notifier;
        synchronized (downloads) {
            downloads.remove(url);
            notifier = (DownloadNotifier) notifiers.remove(url);
            // Both maps and the finished flag change under one lock, so startDownload sees this
            // url as free again only once everything is cleared.
            info.finished = true;
        }
        // A complete file without a notifier is kept but nobody is told; an incomplete one is
        // deleted.
        if (complete && notifier != null) {
            notifier.showInstallNotification(this, file, name, name);
        } else if (!complete) {
            file.delete();
        }
        synchronized (downloads) {
            // Only the last download to end stops the service; others still running keep it alive.
            if (downloads.isEmpty()) {
                stopSelf();
            }
        }
    }

    /**
     * Closes a download's file, body stream and connection; a failing close is passed over.
     */
    static void close(FileOutputStream out, InputStream in, HttpURLConnection connection) {
        try {
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
        }
        // The connection is dropped even when closing a stream threw.
        if (connection != null) {
            connection.disconnect();
        }
    }
}
