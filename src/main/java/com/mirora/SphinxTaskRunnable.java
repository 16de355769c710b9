/*
 * Calls the static Sphinx.versionCheck with the Sphinx captured at construction each time the
 * runnable runs.
 */
package com.mirora;

final class SphinxTaskRunnable implements Runnable {
    final Sphinx sphinx;

    SphinxTaskRunnable(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Sphinx.versionCheck(this.sphinx);
    }
}
