/*
 * Wraps the compass screen's refreshInfo as a Runnable so that location updates can hand the
 * redraw to the UI thread.
 */
package com.mirora.ui.traffic;

/**
 * Run on the UI thread by the compass screen's LocationUpdater after each location fix: the
 * position, altitude, speed and accuracy rows are shown again from the new fix.
 */
final class CompassLocationListener implements Runnable {

    final TrafficCompassActivity activity;

    CompassLocationListener(TrafficCompassActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.refreshInfo();
    }
}
