/*
 * Plain holder passed from ImageDiskCache.put to the writer queue. key is the name without ".PNG",
 * and data is the caller's array, kept by reference.
 */
package com.mirora.cache;

/**
 * One image waiting in ImageDiskCache.writeQueue: the name it is kept under and its bytes.
 */
final class WriteTask {
    final String key;
    final byte[] data;

    WriteTask(String key, byte[] data) {
        this.key = key;
        this.data = data;
    }
}
