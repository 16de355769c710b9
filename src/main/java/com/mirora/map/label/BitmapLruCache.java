/*
 * Access-ordered map capped at 32 entries: an insert that pushes it past 32 recycles the least
 * recently used value as a Bitmap and removes that entry itself.
 */
package com.mirora.map.label;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

final class BitmapLruCache extends LinkedHashMap {
    BitmapLruCache() {
        super(64, 0.75f, true);
    }

    @Override
    protected final boolean removeEldestEntry(Map.Entry eldest) {
        if (size() > 32) {
            Bitmap bitmap = (Bitmap) eldest.getValue();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            remove(eldest.getKey());
        }
        return false;
    }
}
