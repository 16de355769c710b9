/*
 * Reads the app list reply: the base code and description first, then the AppInfo array under tag
 * 2, built once in the constructor; the push time is read from the tree on each call.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

import java.util.List;

/**
 * The reply to the background app list request: under tag 2 the apps (AppInfo list), under tag 3
 * the push time to remember.
 */
public final class AppListResponse extends BaseResponse {

    private final List apps;

    public AppListResponse(DataReader reader) {
        super(reader);
        // Null, not an empty list, when tag 2 holds no array.
        apps = getList((byte) 2, AppInfo.FACTORY);
    }

    public final List getApps() {
        return apps;
    }

    public final String getPushTime() {
        return getString((byte) 3);
    }
}
