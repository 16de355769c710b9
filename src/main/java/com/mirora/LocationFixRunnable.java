/*
 * Thin wrapper that calls Sphinx.onLocationFix, which reads AppState.lastLocation and notifies
 * both of its position listeners.
 */
package com.mirora;

/**
 * The location updater runs this on the UI thread after each fix; Sphinx passes the fix on to
 * its location listeners.
 */
final class LocationFixRunnable implements Runnable {
    final Sphinx sphinx;

    LocationFixRunnable(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void run() {
        sphinx.onLocationFix();
    }
}
