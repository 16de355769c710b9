/*
 * Gives the app offer job its steps as static helpers: initialize and loadSettings prepare the
 * data folders, requestAppList fetches the offers, findApp or findFallbackApp picks one,
 * downloadFile saves it and finish stops the service. The static downloadDir is state shared by
 * these steps and is set only by loadSettings, so loadSettings must run before the finders and
 * downloadFile. The cancelled flag carries onDestroy on the main thread over to a download running
 * on the worker.
 */
package com.mirora.service.download;

import android.content.Context;

import com.mapengine.core.error.MapException;
import com.mirora.Prefs;
import com.mirora.app.AppState;
import com.mirora.map.CityInfo;
import com.mirora.map.GeoUtil;
import com.mirora.model.AppInfo;
import com.mirora.model.AppListResponse;
import com.mirora.model.BaseResponse;
import com.mirora.model.Request;
import com.mirora.model.data.DataReader;
import com.mirora.provider.DownloadDatabase;
import com.mirora.service.WorkerService;
import com.mirora.util.DialogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * The background app service: DownloadTask asks the server for the apps to offer, downloads the
 * package and the extra file of one of them into the apps folder and records it in the download
 * database; RadarManager shows the app and schedules the next run. The service stops when the run has finished.
 */
public class AppService extends WorkerService {

    /** The download records, opened by the first run. */
    static DownloadDatabase database;

    /** The folder the packages and extra files are saved in (loadSettings). */
    static File downloadDir;

    /** When the current run asked for the app list. */
    long startTime;

    /** Set when the service is destroyed; a download in progress stops. */
    volatile boolean cancelled;

    @Override
    protected Thread createWorker() {
        return new Thread(new DownloadTask(this), "AppService");
    }

    @Override
    public void onDestroy() {
        // Set before super.onDestroy so the worker's copy loop sees it before its next read and
        // stops writing; the field is volatile because that loop runs on another thread.
        cancelled = true;
        super.onDestroy();
    }

    /**
     * Makes the data folders and loads the cities the request is made for.
     */
    static void initialize(Context context) throws MapException {
        Prefs.initialize();
        GeoUtil.init(context);
    }

    /** The folder of the downloaded packages and extra files. */
    public static File getAppsFolder() {
        return new File(Prefs.getDataPath(false), "apps");
    }

    static void resetState(AppService service) {
        // Clears a previous run's cancel flag and start time, so a service object reused for a new
        // run does not stop its download at once.
        service.cancelled = false;
        service.startTime = 0;
    }

    /**
     * Opens the apps folder under the app's data folder.
     */
    static void loadSettings(AppService service, Context context) throws IOException {
        File dir = getAppsFolder();
        // An existing folder is kept; mkdirs also makes missing parents, and a failure to create
        // leaves downloadDir unchanged and throws.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        downloadDir = dir;
    }

    /**
     * Asks the server (api "a", op "push") for the apps to offer in the default city. Returns null
     * when the transfer failed or the reply is not an app list.
     */
    static AppListResponse requestAppList(Context context) {
        Request request = new Request(context, "a") {
            @Override
            protected BaseResponse createResponse(DataReader reader) {
                return new AppListResponse(reader);
            }
        };
        request.addParameter("op", "push");
        CityInfo city = AppState.getDefaultCity(context);
        // Without a default city the request still goes out, just with no city id.
        if (city != null) {
            request.setCityId(city.getId());
        }
        BaseResponse response = request.execute();
        // instanceof is also false for null, so a failed transfer and a reply of another type both
        // give null.
        return response instanceof AppListResponse ? (AppListResponse) response : null;
    }

    /**
     * The first app whose package is not in the apps folder yet, or null.
     */
    static AppInfo findApp(List<AppInfo> apps) {
        for (AppInfo app : apps) {
            // Apps without a package name are passed over; example: with a.apk saved and b.apk
            // missing, the list [a, b] gives b.
            if (app.getApkName() != null && !new File(downloadDir, app.getApkName()).isFile()) {
                return app;
            }
        }
        return null;
    }

    /**
     * The first app whose saved package no longer has the app's checksum (the server offers a new
     * version of it), or null.
     */
    static AppInfo findFallbackApp(List<AppInfo> apps) {
        for (AppInfo app : apps) {
            // Both a name and a checksum are needed to compare; an app missing either is skipped
            // rather than counted as changed.
            if (app.getApkName() == null || app.getChecksum() == null) {
                continue;
            }
            File file = new File(downloadDir, app.getApkName());
            // Only a file already saved is hashed, so a missing package never counts here; the
            // checksum must equal computeMd5's string exactly, case included.
            if (file.isFile() && !app.getChecksum().equals(DialogUtil.computeMd5(file.getAbsolutePath()))) {
                return app;
            }
        }
        return null;
    }

    /**
     * The run has ended: the service stops.
     */
    static void finish(AppService service) {
        service.stopSelf();
    }

    /**
     * Downloads url into the apps folder as name (through a temporary file, so an interrupted
     * download leaves no partial file under that name). A package is made readable for the
     * installer. Returns the file, or null when the download failed or the service was stopped.
     */
    File downloadFile(String url, String appId, String name, boolean apk) {
        File file = new File(downloadDir, name);
        // Bytes go to name.tmp first; example: name app.apk writes app.apk.tmp, which becomes
        // app.apk only once complete.
        File temp = new File(downloadDir, name + ".tmp");
        boolean complete = false;
        HttpURLConnection connection = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            in = connection.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int read;
            // cancelled is checked before every read, so a stop takes effect within one 8192-byte
            // buffer.
            while (!cancelled && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Reaching here after a cancel still counts as incomplete, since the loop may have
            // left before the end of the stream.
            complete = !cancelled;
        } catch (IOException e) {
            complete = false;
        } finally {
            DownloadService.close(out, in, connection);
        }
        // A failed download, a cancel or a failed rename all delete the temporary file and give
        // null; when complete is false the rename is never tried.
        if (!complete || !temp.renameTo(file)) {
            temp.delete();
            return null;
        }
        if (apk) {
            // Readable by all users, not only the owner, so the package installer, running as
            // another app, can open the file.
            file.setReadable(true, false);
        }
        return file;
    }
}
