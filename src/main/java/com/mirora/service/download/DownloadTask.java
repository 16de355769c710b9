package com.mirora.service.download;

import android.content.Context;
import android.text.TextUtils;

import com.mapengine.core.error.MapException;
import com.mirora.Prefs;
import com.mirora.model.AppInfo;
import com.mirora.model.AppListResponse;
import com.mirora.provider.DownloadDatabase;
import com.mirora.provider.DownloadRecord;
import com.mirora.radar.RadarManager;
import com.mirora.util.DialogUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

final class DownloadTask implements Runnable {

    final AppService service;

    DownloadTask(AppService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        Context context = service.getApplicationContext();
        if (AppService.database == null) {
            AppService.database = DownloadDatabase.getInstance(context);
        }
        AppInfo downloadApp = null;
        try {
            AppService.initialize(context);
            AppService.resetState(service);

            AppService.loadSettings(service, context);

            service.startTime = System.currentTimeMillis();
            service.actionLog.logFields("FJBM", service.startTime);
            AppListResponse appListResponse = AppService.requestAppList(context);
            if (appListResponse == null || appListResponse.getApps() == null
                    || appListResponse.getApps().size() == 0) {
                service.actionLog.logFields("FJBN", service.startTime, false);
                AppService.finish(service);
                return;
            }
            service.actionLog.logFields("FJBN", service.startTime, true);
            String pushTime = appListResponse.getPushTime();
            if (!TextUtils.isEmpty(pushTime)) {
                Prefs.putString(context, "prefs_app_push_t", pushTime);
            }
            List<AppInfo> appsJSoN = appListResponse.getApps();
            downloadApp = AppService.findApp(appsJSoN);
            if (downloadApp == null) {
                downloadApp = AppService.findFallbackApp(appsJSoN);
            }
        } catch (MapException e) {
        } catch (IOException e) {
        }

        if (downloadApp == null) {
            service.actionLog.logFields("FJBA");
            AppService.finish(service);
            return;
        }

        String downUrl = downloadApp.getApkUrl();
        String downExtraUrl = downloadApp.getExtraUrl();
        if (downUrl == null || downExtraUrl == null) {
            service.actionLog.logFields("FJBE", downloadApp.getId());
            AppService.finish(service);
            return;
        }

        int count = 0;
        File resultApkFile = null;
        do {
            resultApkFile = service.downloadFile(downUrl, downloadApp.getId(), downloadApp.getApkName(), true);
            count++;
            if (!service.cancelled) {
                try {
                    Thread.sleep(6000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (resultApkFile != null) {
                String md5 = DialogUtil.computeMd5(resultApkFile.getAbsolutePath());
                // Discard the download when its checksum does not match
                if (!TextUtils.isEmpty(downloadApp.getChecksum())
                        && !TextUtils.equals(md5, downloadApp.getChecksum())) {
                    resultApkFile.delete();
                    service.actionLog.logFields("FJBR", downloadApp.getId(), service.startTime,
                            false);
                    AppService.finish(service);
                    return;
                }
                service.actionLog.logFields("FJBR", downloadApp.getId(), service.startTime, true);
            }
        } while (resultApkFile == null
                && !service.cancelled
                && count < 4
                && com.weibo.sdk.android.d.b.a(service.getApplicationContext()));

        count = 0;
        File resultExtraFile = null;
        do {
            resultExtraFile = service.downloadFile(
                    downExtraUrl, downloadApp.getId(), downloadApp.getExtraName(), false);
            count++;
            if (!service.cancelled) {
                try {
                    Thread.sleep(6000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } while (resultExtraFile == null && !service.cancelled
                && count < 4
                && com.weibo.sdk.android.d.b.a(service.getApplicationContext()));

        if (resultApkFile != null && resultExtraFile != null) {
            service.actionLog.logFields("FJBF", downloadApp.getId());
            try {
                DownloadRecord d = new DownloadRecord(downloadApp.getId(), resultApkFile.getName(), downloadApp);
                AppService.database.insert(d);
                service.actionLog.logFields("FJBS", downloadApp.getId(), true);
            } catch (IOException e) {
                service.actionLog.logFields("FJBS", downloadApp.getId(), false);
            } catch (MapException e) {
                service.actionLog.logFields("FJBS", downloadApp.getId(), false);
            }
            if (!service.cancelled && com.weibo.sdk.android.d.b.a(service.getApplicationContext())) {
                RadarManager.start(service.getApplicationContext());
            }
        } else {
            service.actionLog.logFields("FJBC", downloadApp.getId());
        }
        AppService.finish(service);
    }
}
