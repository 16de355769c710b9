/*
 * Holds, per city id, the set of discover data types that city offers; addCity fills it while the
 * config is parsed and isSupported queries it.
 */
package com.mirora.model;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Which discover data types (deals 2, films 4, shows 13, exhibitions 14, ...) each city offers,
 * read from the server's config XML by ConfigXmlHandler:
 * {@code <config><city id="1" types="2,4,13,14"/>...</config>}.
 */
public final class DiscoverConfig {

    private final Map<Integer, Set<Long>> cityTypes = new HashMap<Integer, Set<Long>>();

    /**
     * A second call for the same city replaces that city's earlier set.
     */
    void addCity(int cityId, Set<Long> types) {
        cityTypes.put(Integer.valueOf(cityId), types);
    }

    public boolean isSupported(int cityId, long dataType) {
        Set<Long> types = cityTypes.get(Integer.valueOf(cityId));
        // A city that was never added supports nothing.
        return types != null && types.contains(Long.valueOf(dataType));
    }

    /**
     * Splits on commas and trims each part, dropping blank and non-numeric parts, so " 2, 4,,x"
     * gives {2, 4} and null gives an empty set.
     */
    static Set<Long> parseTypes(String list) {
        Set<Long> types = new HashSet<Long>();
        if (list != null) {
            for (String part : list.split(",")) {
                part = part.trim();
                if (part.length() > 0) {
                    try {
                        types.add(Long.valueOf(part));
                    } catch (NumberFormatException e) {
                        // a malformed entry offers nothing
                    }
                }
            }
        }
        return types;
    }
}
