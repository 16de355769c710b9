/*
 * Runnable that, when run, calls runDeferred on the Sphinx given at construction.
 */
package com.mirora;

final class DeferredRunnable implements Runnable {

    final Sphinx sphinx;

    DeferredRunnable(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void run() {
        sphinx.runDeferred();
    }
}
