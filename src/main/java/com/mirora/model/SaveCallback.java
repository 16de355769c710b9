/*
 * Handles the button pressed on the GPS dialog. Only the positive button opens the system location
 * settings. Every answer still saves the alarm through Alarm.saveAlarm, using the status message
 * id fixed when the callback was made.
 */
package com.mirora.model;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.mirora.Sphinx;

/**
 * Answer to the "GPS is off" question asked when an alarm is switched on: the positive button
 * opens the location settings; either way the alarm is then saved (switched off until GPS runs).
 */
final class SaveCallback implements DialogInterface.OnClickListener {

    private final Alarm alarm;

    private final int newStatusMessageId;

    private final Sphinx sphinx;

    SaveCallback(Alarm alarm, int newStatusMessageId, Sphinx sphinx) {
        this.alarm = alarm;
        this.newStatusMessageId = newStatusMessageId;
        this.sphinx = sphinx;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The settings screen is started first, and the save below runs right after it without
            // waiting for the user to return.
            sphinx.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
        Alarm.saveAlarm(sphinx, alarm, newStatusMessageId);
    }
}
