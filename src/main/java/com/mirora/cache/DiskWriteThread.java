/*
 * Drains the image disk cache's write queue on a background thread. It saves each task's bytes in
 * a file named after its key with .PNG appended, records that name in savedFiles, and removes one
 * entry and its file when the map grows past Prefs.diskCacheSize. While the queue is empty, the
 * thread sleeps on the queue's monitor, so code that enqueues a task or sets stopWriting has to
 * notify on writeQueue to wake it.
 */
package com.mirora.cache;

import com.mirora.Prefs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

final class DiskWriteThread extends Thread {
    
    final ImageDiskCache cache;

    DiskWriteThread(ImageDiskCache cache) {
        super();
        this.cache = cache;
    }

    public final void run() {
        while (cache.stopWriting != true) {
            WriteTask object = null;
            
            synchronized (cache.writeQueue) {
                if (cache.writeQueue.isEmpty()) {
                    // stopWriting is checked both before and after the wait, so a stop signalled
                    // while the thread sleeps ends it without taking another task.
                    if (cache.stopWriting) {
                        return;
                    }
                    try {
                        cache.writeQueue.wait();
                    } catch (Exception e) {
                    }
                    if (cache.stopWriting) {
                        return;
                    }
                }
                if (cache.writeQueue.size() > 0) {
                    object = (WriteTask)cache.writeQueue.poll();
                }
            }
            
            if (cache.stopWriting) {
                break;
            }
            
            // A wakeup with nothing queued just loops back to wait again.
            if (object == null) {
                continue;
            }
            
            // Any failure while writing drops the task without a retry.
            try {
                // 将图片写入缓存目录
                String key = object.key.toString() + ".PNG";
                File file = new File(cache.cacheDir, key);
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(object.data);
                fos.close();
                synchronized (cache.savedFiles) {
                    cache.savedFiles.put(key, true);
                }

                // 超出数量上限时删除最早的一个图片
                if (cache.savedFiles.size() > Prefs.diskCacheSize) {
                    if (cache.stopWriting) {
                        return;
                    }
                    String diskKey = null;
                    synchronized (cache.savedFiles) {
                        Map.Entry entry = (Map.Entry) cache.savedFiles.entrySet().iterator().next();
                        diskKey = (String) entry.getKey();
                        cache.savedFiles.remove(diskKey);
                    }
                    if (diskKey != null) {
                        // 从缓存目录删除图片
                        file = new File(cache.cacheDir, diskKey);
                        file.delete();
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
