/*
 * Builds the compass activity on its own under TestApp.fresh, feeds it one location fix through
 * TestApp.locateAt and checks the longitude row's text.
 */
package com.mirora.ui.traffic;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.TestApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The traffic compass (opened from the map tools menu): its location rows follow the fixes.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficCompassActivityTest {

    @Rule
    public final TestApp app = TestApp.fresh();

    @Test
    public void aFixFillsTheLocationRows() {
        TrafficCompassActivity compass = Robolectric.buildActivity(TrafficCompassActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrafficCompassActivity.class)).setup().get();

        // The fix comes after setup, so the row must update on a later fix and not only at
        // creation; 116.404 shows as given, with no rounding.
        TestApp.locateAt(39.915, 116.404);

        TextView longitude = (TextView) compass.findViewById(R.id.info_longitude_tv);
        assertEquals("Longitude: 116.404", longitude.getText().toString());
    }
}
