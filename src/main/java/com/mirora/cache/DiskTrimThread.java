/*
 * Shrinks the image disk cache in the background. It takes the first entry of savedFiles, removes
 * it from the map and deletes its file, repeating until the map is within Prefs.diskCacheSize or
 * stopTrimming is set; any exception ends the run.
 */
package com.mirora.cache;

import com.mirora.Prefs;

import java.io.File;
import java.util.Map;

final class DiskTrimThread extends Thread {
    
    final ImageDiskCache cache;

    DiskTrimThread(ImageDiskCache cache) {
        super();
        this.cache = cache;
    }

    public final void run() {
        try {
            while (cache.savedFiles.size() > Prefs.diskCacheSize && cache.stopTrimming == false) {
                // 从缓存目录删除图片
                String diskKey = null;
                Map.Entry entry = (Map.Entry) cache.savedFiles.entrySet().iterator().next();
                diskKey = (String) entry.getKey();
                cache.savedFiles.remove(diskKey);
                if (diskKey != null) {
                    File deleteFile = new File(cache.cacheDir, diskKey);
                    deleteFile.delete();
                }
            }
        } catch (Exception e) {
        }
    }
}
