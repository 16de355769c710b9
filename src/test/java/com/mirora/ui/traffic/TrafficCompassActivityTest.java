package com.mirora.ui.traffic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.TestServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * The traffic compass (opened from the map tools menu): its location rows follow the fixes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrafficCompassActivityTest.GpsStatusLocationManager.class)
public class TrafficCompassActivityTest {

    /**
     * Robolectric refuses the GpsStatus listener on API 31 and up; Android takes it from apps
     * that target API 19 as this one does.
     */
    @Implements(LocationManager.class)
    public static class GpsStatusLocationManager extends ShadowLocationManager {
        @Implementation
        @Override
        protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
            return true;
        }

        @Implementation
        @Override
        protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        }
    }

    @Before
    public void setUp() {
        TestServices.bindLocationService();
    }

    @Test
    public void aFixFillsTheLocationRows() {
        Context app = RuntimeEnvironment.getApplication();
        TrafficCompassActivity compass = Robolectric.buildActivity(TrafficCompassActivity.class,
                new Intent(app, TrafficCompassActivity.class)).setup().get();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.915);
        fix.setLongitude(116.404);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowLooper.idleMainLooper();

        TextView longitude = (TextView) compass.findViewById(R.id.info_longitude_tv);
        assertEquals(compass.getString(R.string.info_longitude, "116.404"), longitude.getText().toString());
    }
}
