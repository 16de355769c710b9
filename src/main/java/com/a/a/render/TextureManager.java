/*
 * Takes tile requests until the shared flag is set. It waits on the view's request list, takes the
 * first key, and skips a tile the cache already holds. It then renders the tile with no lock held,
 * stores it under the render lock and asks for a redraw. Several workers can share one list, so
 * each entry goes to just one of them, and the cache is checked again before storing.
 */
package com.a.a.render;

import com.mirora.map.GeoUtil;
import com.mirora.map.TileTexture;

import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * A tile worker. It takes the tiles the renderer asks for (MapSurfaceView.pendingCallbacks, nearest
 * first), draws each into a bitmap and puts it in the tile cache, where the renderer uploads it.
 * The workers of all views share one stop flag: shutdown stops them, reset lets new ones run.
 * The drawing itself is GeoUtil.renderTile.
 */
public final class TextureManager extends Thread {
    private static volatile boolean stopped = false;

    final MapSurfaceView owner;

    public TextureManager(int index, MapSurfaceView owner) {
        super("TextureManager-" + index);
        this.owner = owner;
        setDaemon(true);
    }

    public static void reset() {
        stopped = false;
    }

    public static void shutdown() {
        stopped = true;
    }

    public static boolean isShutdown() {
        return stopped;
    }

    @Override
    public void run() {
        LinkedList requests = owner.getPendingCallbacks();
        while (!stopped) {
            TileKey key = null;
            synchronized (requests) {
                while (!stopped && requests.isEmpty()) {
                    try {
                        // The one-second wake-up lets a waiting worker see shutdown even when
                        // nobody notifies the list.
                        requests.wait(1000L);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (stopped) {
                    return;
                }
                key = (TileKey) requests.removeFirst();
            }
            LinkedHashMap cache = owner.getCacheMap();
            // With no cache yet, the request is dropped, not put back.
            if (cache == null) {
                continue;
            }
            synchronized (owner.getRenderLock()) {
                if (cache.containsKey(key)) {
                    continue;
                }
            }
            // No lock is held while rendering, so the renderer and the other workers are not
            // blocked meanwhile.
            TileTexture tile = new TileTexture(key, GeoUtil.renderTile(key.position));
            synchronized (owner.getRenderLock()) {
                // Another worker may have stored the same tile during rendering; the first result
                // stays.
                if (!cache.containsKey(key)) {
                    cache.put(key, tile);
                }
            }
            owner.requestRedraw();
        }
    }
}
