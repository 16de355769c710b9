/*
 * Static, class-locked memory of fixes that were sent. filter parses a sent payload into
 * "lon,lat,accuracy" keys, and isSent answers ConnectivityInfo's lookups. A hash set gives fast
 * lookups, while a linked list keeps insertion order so the oldest entry can be dropped.
 */
package com.mirora.cache;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * Remembers the fixes of the network track that reached the server, so the same fix is not
 * tracked again. Holds at most the last 500.
 */
final class FilterUtil {

    private static final int MAX_SIZE = 500;
    private static final Set<String> sent = new HashSet<String>();
    private static final LinkedList<String> order = new LinkedList<String>();

    private FilterUtil() {
    }

    /**
     * Records every fix of a sent payload (lines "_time,lon,lat,accuracy,flag").
     */
    static synchronized void filter(String payload) {
        if (payload == null) {
            return;
        }
        // Lines with fewer than four comma-separated fields, such as an empty line or a trailing
        // end mark, are skipped.
        for (String line : payload.split("\n")) {
            String[] fields = line.split(",");
            if (fields.length < 4) {
                continue;
            }
            // Field 0 is the "_time" part, so fields 1 to 3 give the same lon,lat,accuracy text
            // that ConnectivityInfo checks.
            String fix = fields[1] + "," + fields[2] + "," + fields[3];
            // A fix that is already known is not added to the order list again, so it keeps its
            // original age.
            if (sent.add(fix)) {
                order.add(fix);
                // For example, adding the 501st distinct fix removes the oldest one from both the
                // list and the set, leaving 500.
                if (order.size() > MAX_SIZE) {
                    sent.remove(order.removeFirst());
                }
            }
        }
    }

    static synchronized boolean isSent(String fix) {
        return sent.contains(fix);
    }
}
