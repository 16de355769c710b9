package com.mirora.ui.traffic;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.TestApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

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

    @Rule
    public final TestApp app = TestApp.fresh();

    @Test
    public void aFixFillsTheLocationRows() {
        TrafficCompassActivity compass = Robolectric.buildActivity(TrafficCompassActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrafficCompassActivity.class)).setup().get();

        TestApp.locateAt(39.915, 116.404);

        TextView longitude = (TextView) compass.findViewById(R.id.info_longitude_tv);
        assertEquals(compass.getString(R.string.info_longitude, "116.404"), longitude.getText().toString());
    }
}
