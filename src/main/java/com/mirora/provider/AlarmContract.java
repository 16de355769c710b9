/*
 * Gives callers the content uri of the alarm table, built from DataProvider's authority so that
 * the two stay in step.
 */
package com.mirora.provider;

import android.net.Uri;

/**
 * Uris of DataProvider's "alarm" table. Destination alarms: _id, tk_name, tk_position
 * ("lat,lon"), tk_range, tk_ringtone, tk_ringtone_name, tk_status.
 */
public final class AlarmContract {

    public static final Uri CONTENT_URI = Uri.parse("content://" + DataProvider.AUTHORITY + "/alarm");

    private AlarmContract() {
    }
}
