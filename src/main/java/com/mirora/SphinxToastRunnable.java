/*
 * When run, shows a long toast with a string resource on the Sphinx activity, unless the activity
 * is finishing or a current city already exists.
 */
package com.mirora;

import android.widget.Toast;

import com.mirora.app.AppState;

final class SphinxToastRunnable implements Runnable {
    final Sphinx sphinx;

    SphinxToastRunnable(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Warn while no current city is set
        if (!this.sphinx.isFinishing() && AppState.currentCity == null) {
            Toast.makeText(this.sphinx, this.sphinx.getString(2131296550), 1).show();
        }
    }
}
