/*
 * Single callback that makes a page load its data again.
 */
package com.mirora.widget;

/**
 * A page that can fetch its data again: the retry view's button and the pages' own reload call it.
 */
public interface PageLifecycle {
    void reload();
}
