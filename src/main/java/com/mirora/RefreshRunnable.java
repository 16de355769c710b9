/*
 * Runnable that, when run, calls refreshViews on its Sphinx.
 */
package com.mirora;

final class RefreshRunnable implements Runnable {

    final Sphinx sphinx;

    RefreshRunnable(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void run() {
        sphinx.refreshViews();
    }
}
