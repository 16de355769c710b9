/*
 * Deletes a file or folder tree the same way FileCopier.deleteTree does, but first counts every
 * entry. That count lets getProgress report the share of entries handled so far, and the final
 * state tells failure from success. delete() runs on the calling thread while other threads poll
 * state and progress.
 */
package com.mirora.util;

import java.io.File;

/**
 * Deletes a folder tree on the calling thread, reporting progress (0 to 100 by files) and state.
 */
public final class FileDeleter {

    public enum State {
        IDLE, DELETING, COMPLETE, FAIL
    }

    private final String path;
    private volatile State state = State.IDLE;
    private int totalCount = 0;
    private volatile int deletedCount = 0;

    public FileDeleter(String path) {
        this.path = path;
    }

    public State getState() {
        return state;
    }

    /** Percent of the files deleted so far. */
    public int getProgress() {
        // Example: a folder holding three files counts as 4 entries, so after three deletions
        // progress is 3 * 100 / 4 = 75.
        return totalCount == 0 ? (state == State.COMPLETE ? 100 : 0) : deletedCount * 100 / totalCount;
    }

    public void delete() {
        state = State.DELETING;
        File root = new File(path);
        // The count includes the root, so a missing path counts as 1, is found gone, and ends
        // COMPLETE at 100.
        totalCount = count(root);
        deletedCount = 0;
        state = deleteTree(root) ? State.COMPLETE : State.FAIL;
    }

    private boolean deleteTree(File file) {
        boolean ok = true;
        if (file.isDirectory() && !FileCopier.isSymlink(file)) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // &= keeps deleting the other children after one fails, while the final answer
                    // still records the failure.
                    ok &= deleteTree(child);
                }
            }
        }
        boolean gone = file.delete() || !file.exists();
        // Counted whether or not the delete worked, so progress measures entries handled rather
        // than entries removed.
        deletedCount++;
        return ok && gone;
    }

    private static int count(File file) {
        int count = 1;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    count += count(child);
                }
            }
        }
        return count;
    }
}
