/*
 * An immutable value describing one storage folder the user can choose for the map data;
 * PathRepository builds the list of them.
 */
package com.mirora.util;

/**
 * A folder the map data can be kept in: its label, its path (ending in '/') and whether the
 * storage screen leaves it out (it cannot be written now).
 */
public final class PathInfo {
    public final String name;
    public final String path;
    public final boolean hidden;

    public PathInfo(String name, String path, boolean hidden) {
        this.name = name;
        this.path = path;
        this.hidden = hidden;
    }
}
