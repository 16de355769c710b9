/*
 * Launch step that, if a file exists at path, renames it to path plus "_tmp" and deletes it under
 * that name (for example "maps" becomes "maps_tmp"). It then sends message 0 to the activity's
 * handler2, whether or not a file was there.
 */
package com.mirora;

import com.mirora.util.FileCopier;

import java.io.File;

final class LauncherCleanupTask implements Runnable {
    
    final LauncherActivity activity;
    final String path;
    
    LauncherCleanupTask(LauncherActivity launcherActivity, String path) {
        this.activity = launcherActivity;
        this.path = path;
    }

    @Override
    public final void run() {
        File file = new File(path);
        if (file.exists()) {
            String newPath = path + "_tmp";
            file.renameTo(new File(newPath));
            FileCopier.delete(newPath);
        }
        activity.handler2.sendEmptyMessage(0);
    }
}
