/*
 * Copies a file or folder tree from sourcePath to destPath on the calling thread, while other
 * threads read progress and state or pause and cancel it through volatile flags. copy() first
 * measures the source with sizeOf and caches that total. The private recursive copy then walks the
 * tree and adds each written block to copiedSize, which getProgress divides by the total. The
 * pause and cancel flags are checked between 16 KB blocks and between folder entries, so they take
 * effect within one block. The static delete and deleteTree remove a tree without entering links
 * to folders, and FileDeleter reuses isSymlink.
 */
package com.mirora.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a folder (or file) to another place, reporting its progress (0 to 100 by bytes) and
 * state; it can be paused and cancelled from another thread. delete() removes a folder tree.
 */
public final class FileCopier {

    public enum State {
        IDLE, COPYING, COPY_COMPLETED, COPY_FAIL, CANCELLED
    }

    private final String sourcePath;
    private final String destPath;
    /**
     * Written by the copying thread and read by any thread; it goes from IDLE to COPYING, then to
     * one of the three end states.
     */
    private volatile State state = State.IDLE;
    /**
     * copy() does not clear this flag, so after a cancel every later copy() ends at once as
     * CANCELLED until setCancelled(false) is called.
     */
    private volatile boolean cancelled = false;
    private volatile boolean paused = false;
    /**
     * -1 means the size has not been measured yet; it is measured once and kept, so a source that
     * grows later is still divided by its old size.
     */
    private long totalSize = -1;
    private volatile long copiedSize = 0;

    public FileCopier(String sourcePath, String destPath) {
        this.sourcePath = sourcePath;
        this.destPath = destPath;
    }

    public String getDestPath() {
        return destPath;
    }

    public State getState() {
        return state;
    }

    /** Bytes to copy. */
    public long getTotalSize() {
        if (totalSize < 0) {
            totalSize = sizeOf(new File(sourcePath));
        }
        return totalSize;
    }

    /** Percent of the bytes copied so far. */
    public int getProgress() {
        long total = getTotalSize();
        // Example: 5 MB copied of 20 MB gives 500 MB / 20 MB = 25. An empty or missing source has
        // a total of 0, so it shows 0 until the copy completes and then 100.
        return total <= 0 ? (state == State.COPY_COMPLETED ? 100 : 0) : (int) (copiedSize * 100 / total);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
        // Clearing the cancel also clears a pause, so a copier that is used again does not start
        // out waiting.
        if (!cancelled) {
            paused = false;
        }
    }

    /** Stops the copy; copy() returns and the state becomes CANCELLED. */
    public void cancel() {
        cancelled = true;
        paused = false;
    }

    /** A paused copy waits between two blocks until resumed or cancelled. */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Copies on the calling thread; the state ends as COPY_COMPLETED, COPY_FAIL or CANCELLED.
     */
    public void copy() {
        state = State.COPYING;
        copiedSize = 0;
        // Measures the source now if that has not been done yet, so progress has a total before
        // the first block is written.
        getTotalSize();
        try {
            copy(new File(sourcePath), new File(destPath));
            // A cancel leaves the tree partly copied; nothing already written is removed.
            state = cancelled ? State.CANCELLED : State.COPY_COMPLETED;
        } catch (IOException e) {
            // An IOException that comes after a cancel still counts as CANCELLED, not as a
            // failure.
            state = cancelled ? State.CANCELLED : State.COPY_FAIL;
        }
    }

    /**
     * Recurses over folders. A source that does not exist, or a folder whose listing fails,
     * returns without error, so nothing is made for it at the destination.
     */
    private void copy(File source, File dest) throws IOException {
        if (cancelled) {
            return;
        }
        if (source.isDirectory()) {
            // An existing destination folder is reused, and the entries it already holds stay.
            if (!dest.isDirectory() && !dest.mkdirs()) {
                throw new IOException("cannot make " + dest);
            }
            File[] children = source.listFiles();
            if (children != null) {
                for (File child : children) {
                    copy(child, new File(dest, child.getName()));
                    if (cancelled) {
                        return;
                    }
                }
            }
            return;
        }
        if (!source.exists()) {
            return;
        }
        File parent = dest.getParentFile();
        if (parent != null) {
            // The result is ignored; a parent that cannot be made shows up as the IOException from
            // opening the output stream.
            parent.mkdirs();
        }
        InputStream in = new FileInputStream(source);
        // FileOutputStream truncates an existing destination file before writing.
        OutputStream out = new FileOutputStream(dest);
        try {
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                // Polls every 100 ms while paused; an interrupt during the wait is turned into a
                // cancel.
                while (paused && !cancelled) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        cancelled = true;
                    }
                }
                if (cancelled) {
                    // Returning in the middle of a file leaves a partial destination file; the
                    // finally block still closes both streams.
                    return;
                }
                out.write(buffer, 0, n);
                // Counts the bytes written, which getProgress reads from other threads.
                copiedSize += n;
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Adds up the lengths of all files under a folder; a folder's own length is not counted, and a
     * folder that cannot be listed adds 0. isDirectory follows links, so links to folders are
     * counted too.
     */
    private static long sizeOf(File file) {
        if (file.isDirectory()) {
            long size = 0;
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    size += sizeOf(child);
                }
            }
            return size;
        }
        return file.length();
    }

    /**
     * Deletes the file or folder tree at {@code path}; returns whether nothing is left.
     */
    public static boolean delete(String path) {
        return deleteTree(new File(path));
    }

    /**
     * Treats the last path element as a link when its canonical path differs from its absolute
     * path, once the parent has been canonicalised, so links higher up the path do not count. Any
     * IOException answers true, which keeps deleteTree out of a folder it cannot resolve.
     */
    static boolean isSymlink(File file) {
        try {
            File parent = file.getParentFile();
            File canon = parent == null ? file : new File(parent.getCanonicalFile(), file.getName());
            return !canon.getCanonicalFile().equals(canon.getAbsoluteFile());
        } catch (IOException e) {
            return true;
        }
    }

    static boolean deleteTree(File file) {
        // A link to a folder is deleted as a link, without entering it, so its target's contents
        // are kept.
        if (file.isDirectory() && !isSymlink(file)) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteTree(child);
                }
            }
        }
        // The children's results are ignored; the answer only says whether this path is gone, so a
        // path that never existed gives true.
        return file.delete() || !file.exists();
    }
}
