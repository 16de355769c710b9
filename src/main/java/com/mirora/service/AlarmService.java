/*
 * Keeps a started service alive while destination alarms are armed. It starts listening for
 * locations once in onCreate() and stops in onDestroy(). startTracking() and stopTracking() start
 * and stop the service. Each fix is converted by GeoUtil and then passed to Alarm.triggerAlarms().
 * A start request can ask for the alarms to be read again.
 */
package com.mirora.service;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.mirora.android.app.TKService;
import com.mirora.android.location.GpsListener;
import com.mirora.android.location.LocationProvider;
import com.mirora.android.location.Position;
import com.mirora.map.GeoUtil;
import com.mirora.model.Alarm;

/**
 * Follows the location while a destination alarm is armed: every fix is checked against the
 * alarms (Alarm.triggerAlarms), which ring when their place is in range.
 */
public class AlarmService extends TKService implements GpsListener {

    private LocationProvider locator;

    /**
     * Starts following the location; reload is true when an alarm was added, so the alarm list
     * is read again.
     */
    public static void startTracking(Context context, boolean reload) {
        Intent intent = new Intent(context, AlarmService.class);
        intent.putExtra("extra_reload_alarms", reload);
        context.startService(intent);
    }

    public static void stopTracking(Context context) {
        context.stopService(new Intent(context, AlarmService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locator = LocationProvider.getInstance(getApplicationContext());
        // The listener is added once per service life, however many times startTracking() runs,
        // and is removed in onDestroy() with the same flags.
        locator.startListener(this, true, true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts a sticky service, so a restart reads nothing
        // again.
        if (intent != null && intent.getBooleanExtra("extra_reload_alarms", false)) {
            // The returned list is not kept here; the call happens only when a start asked for a
            // reload.
            Alarm.getAlarms(this);
        }
        // START_STICKY makes the system recreate the service after killing it, so tracking goes on
        // until stopTracking().
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        locator.stopListener(this, true, true);
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location == null) {
            return;
        }
        // The fix is converted by GeoUtil before it is compared with the alarm places.
        Position position = GeoUtil.getInstance().transform(
                new Position(location.getLatitude(), location.getLongitude()));
        Alarm.triggerAlarms(this, position);
    }
}
