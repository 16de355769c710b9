/*
 * Process-wide singleton that wires up the image caches. init points ImageDiskCache at a folder
 * under the context's cache directory, and clearCache empties ImageLoader's drawable map before
 * the disk cache. init must run first for the disk side to do anything, because ImageDiskCache
 * ignores puts and reads until it has a folder.
 */
package com.mirora.cache;

import android.content.Context;

import java.io.File;

/**
 * Sets up and clears the app's caches: the in-memory drawables and the images on disk.
 */
public final class CacheManager {

    private static CacheManager instance = null;

    private CacheManager() {
    }

    /**
     * The instance is created lazily under the class lock, so concurrent first calls still share
     * one instance.
     */
    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * Keeps disk images in the app's cache folder, "images".
     */
    public void init(Context context) {
        ImageDiskCache.getInstance().init(new File(context.getCacheDir(), "images"));
    }

    /**
     * Drops every cached image, in memory and on disk.
     */
    public void clearCache() {
        ImageLoader loader = ImageLoader.getInstance();
        // The map's own monitor is held while clearing, so code that synchronizes on drawableCache
        // never sees it half cleared.
        synchronized (loader.drawableCache) {
            loader.drawableCache.clear();
        }
        ImageDiskCache.getInstance().clear();
    }
}
