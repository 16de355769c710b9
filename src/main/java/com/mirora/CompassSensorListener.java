/*
 * Forwards compass sensor readings into Sphinx. A new azimuth is stored and the compass redrawn
 * only when values[0] moves by at least 2 from the stored azimuth.
 */
package com.mirora;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class CompassSensorListener implements SensorEventListener {

    final Sphinx sphinx;

    CompassSensorListener(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int i) {}

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // With a stored azimuth of 90, a reading of 91.5 is ignored, while 92 is stored and
        // triggers updateCompass.
        if (Math.abs(sphinx.azimuth - event.values[0]) >= 2F) {
            sphinx.azimuth = event.values[0];
            sphinx.updateCompass();
        }
    }
}
