/*
 * Read-only view over an app-download record. Each getter reads a string by its tag from the
 * wrapped reader on every call and returns whatever getString gives when a tag is absent. FACTORY
 * builds instances from nested records.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * An app offered for download in the background: tag 1 its id, 2 the apk's file name, 3 the apk
 * url, 4 the apk's MD5 checksum, 5 the extra file's name, 6 the extra file's url.
 */
public final class AppInfo extends BaseModel2 {

    /**
     * A single shared factory serves every reader, since creating an AppInfo needs no state.
     */
    public static final MessageFactory FACTORY = new AppInfoFactory();

    public AppInfo(DataReader reader) {
        super(reader);
    }

    public final String getId() {
        return getString((byte) 1);
    }

    public final String getApkName() {
        return getString((byte) 2);
    }

    public final String getApkUrl() {
        return getString((byte) 3);
    }

    public final String getChecksum() {
        return getString((byte) 4);
    }

    public final String getExtraName() {
        return getString((byte) 5);
    }

    public final String getExtraUrl() {
        return getString((byte) 6);
    }
}
