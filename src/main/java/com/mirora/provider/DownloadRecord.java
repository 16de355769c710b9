/*
 * Holds what DownloadDatabase.insert() needs about one downloaded app, and refuses an app that has
 * no description, so every record it builds has a description.
 */
package com.mirora.provider;

import com.mapengine.core.error.MapException;
import com.mirora.model.AppInfo;
import com.mirora.model.data.DataReader;

/**
 * A recommended app whose package the app service downloaded: the app's id, the downloaded file's
 * name and the app's description (its tag tree).
 */
public final class DownloadRecord {

    /**
     * Package-private, so only code in this package, such as DownloadDatabase.insert(), reads
     * these fields.
     */
    final String appId;

    final String fileName;

    final DataReader appData;

    /**
     * An app without its description cannot be recorded (MapException).
     */
    public DownloadRecord(String appId, String fileName, AppInfo app) throws MapException {
        if (app == null || app.getData() == null) {
            throw new MapException("downloaded app without description");
        }
        this.appId = appId;
        this.fileName = fileName;
        // Keeps the reader that app.getData() returned, which the check above has shown is not
        // null.
        this.appData = app.getData();
    }
}
