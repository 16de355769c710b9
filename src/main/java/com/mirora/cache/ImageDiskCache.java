/*
 * Singleton disk cache. Reads happen on the caller's thread straight from the file, while writes
 * are only queued here for the writer thread. init must run first: until cacheDir is set, put
 * drops the data and getBitmap returns null. writeQueue and savedFiles are each guarded by their
 * own monitor, and the two volatile flags let other threads see stop requests without taking a
 * lock.
 */
package com.mirora.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * Images kept on disk as "<name>.PNG" in cacheDir. Writes go through writeQueue to a
 * DiskWriteThread; savedFiles lists the files oldest first, and the oldest go once there are more
 * than Prefs.diskCacheSize.
 */
public final class ImageDiskCache {

    private static ImageDiskCache instance = null;

    File cacheDir = null;
    /** File names, oldest first. */
    final LinkedHashMap savedFiles = new LinkedHashMap();
    /**
     * Holds WriteTask items; put adds to it while holding the list's own monitor.
     */
    final LinkedList writeQueue = new LinkedList();
    volatile boolean stopWriting = false;
    volatile boolean stopTrimming = false;
    private DiskWriteThread writeThread = null;

    private ImageDiskCache() {
    }

    public static synchronized ImageDiskCache getInstance() {
        if (instance == null) {
            instance = new ImageDiskCache();
        }
        return instance;
    }

    /**
     * Uses {@code dir} for the files: lists those already there, starts the writer and trims the
     * folder if it holds too many.
     */
    public synchronized void init(File dir) {
        // A second init for the same folder while a writer exists is ignored, so the threads are
        // not started twice.
        if (writeThread != null && dir.equals(cacheDir)) {
            return;
        }
        dir.mkdirs();
        cacheDir = dir;
        File[] files = dir.listFiles();
        synchronized (savedFiles) {
            savedFiles.clear();
            if (files != null) {
                // Sorting by lastModified before inserting is what makes savedFiles list the files
                // oldest first.
                Arrays.sort(files, new Comparator<File>() {
                    public int compare(File a, File b) {
                        return Long.compare(a.lastModified(), b.lastModified());
                    }
                });
                for (File file : files) {
                    // Only names ending in ".PNG" are tracked; other files in the folder are left
                    // out of savedFiles.
                    if (file.getName().endsWith(".PNG")) {
                        savedFiles.put(file.getName(), true);
                    }
                }
            }
        }
        // clear() leaves stopTrimming raised, so both flags are lowered here before the new
        // threads start.
        stopWriting = false;
        stopTrimming = false;
        writeThread = new DiskWriteThread(this);
        writeThread.start();
        new DiskTrimThread(this).start();
    }

    /**
     * Queues the image bytes to be written under {@code name}.
     */
    public void put(String name, byte[] data) {
        if (cacheDir == null || data == null) {
            return;
        }
        synchronized (writeQueue) {
            writeQueue.add(new WriteTask(name, data));
            // notifyAll wakes any thread waiting on writeQueue's monitor so it can take the new
            // task.
            writeQueue.notifyAll();
        }
    }

    /**
     * The image kept under {@code name}, or null.
     */
    public Bitmap getBitmap(String name) {
        if (cacheDir == null) {
            return null;
        }
        // Callers pass the name without an extension, and ".PNG" is appended here, matching the
        // names init lists.
        File file = new File(cacheDir, name + ".PNG");
        if (!file.exists()) {
            return null;
        }
        // decodeFile returns null when the file cannot be decoded, so the caller gets null in that
        // case too.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * Deletes every kept image.
     */
    public void clear() {
        stopTrimming = true;
        synchronized (writeQueue) {
            // Pending writes are discarded first, so only tasks already taken off the queue can
            // still reach the folder.
            writeQueue.clear();
        }
        synchronized (savedFiles) {
            if (cacheDir != null) {
                File[] files = cacheDir.listFiles();
                if (files != null) {
                    // Every file in the folder is deleted, not only ".PNG" ones, while the
                    // savedFiles lock is held.
                    for (File file : files) {
                        file.delete();
                    }
                }
            }
            savedFiles.clear();
        }
    }
}
