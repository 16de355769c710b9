/*
 * Stores one record of the tree as tag-to-value pairs. put normalises every value through
 * TagValues, and typed getters read values back, converting between text and numbers where they
 * can. Tags are keyed by their unsigned value, so tags() returns them in encoding order. Equality,
 * hashing and printing treat byte arrays by content, and ArrayReader reuses the same helpers.
 */
package com.mirora.model.data;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * A map node of the binary tag tree (see com.mirora.util.Codec): values keyed by a one-byte tag
 * (0..255, tags above 127 are negative bytes). Values are String, NumberValue, byte[], DataReader
 * or ArrayReader. Every field is optional: the getters return the caller's default when a tag is
 * absent or holds another kind of value.
 */
public class DataReader {

    /** Keyed by the unsigned tag, so that encoding walks the tags in order. */
    private final TreeMap<Integer, Object> values = new TreeMap<Integer, Object>();

    public DataReader() {
    }

    private static Integer key(byte tag) {
        // Example: tag (byte) -1 is stored under key 255.
        return Integer.valueOf(tag & 0xff);
    }

    public boolean has(byte tag) {
        return values.containsKey(key(tag));
    }

    /**
     * The stored value of a tag, or null.
     */
    public Object get(byte tag) {
        return values.get(key(tag));
    }

    public String getString(byte tag) {
        return getString(tag, null);
    }

    /**
     * A string value; a number is given as its decimal text.
     */
    public String getString(byte tag, String def) {
        Object v = get(tag);
        if (v instanceof String) {
            return (String) v;
        }
        if (v instanceof NumberValue) {
            // NumberValue prints its long, so a stored 42 reads as "42".
            return v.toString();
        }
        return def;
    }

    public long getLong(byte tag) {
        return getLong(tag, 0L);
    }

    /**
     * An integer value; a string holding a decimal integer is read as that number.
     */
    public long getLong(byte tag, long def) {
        Object v = get(tag);
        if (v instanceof NumberValue) {
            return ((NumberValue) v).getValue();
        }
        if (v instanceof String) {
            try {
                // Surrounding spaces are trimmed, so " 12 " gives 12, while "12a" or a number
                // beyond the long range gives def.
                return Long.parseLong(((String) v).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    public byte[] getBytes(byte tag) {
        Object v = get(tag);
        // Unlike the string and number getters, this getter and the next two take no default; they
        // give null for an absent tag or for another kind of value.
        return v instanceof byte[] ? (byte[]) v : null;
    }

    public DataReader getChild(byte tag) {
        Object v = get(tag);
        return v instanceof DataReader ? (DataReader) v : null;
    }

    public ArrayReader getArray(byte tag) {
        Object v = get(tag);
        return v instanceof ArrayReader ? (ArrayReader) v : null;
    }

    /**
     * Stores a value (converted by TagValues.valueOf); a null value removes the tag.
     */
    public void put(byte tag, Object value) {
        Object v = TagValues.valueOf(value);
        if (v == null) {
            // Removing on null makes a null value the same as an absent tag, so has() reports
            // false afterwards.
            values.remove(key(tag));
        } else {
            values.put(key(tag), v);
        }
    }

    public void putString(byte tag, String value) {
        put(tag, value);
    }

    public void putLong(byte tag, long value) {
        // Puts a NumberValue straight into the map, skipping TagValues, since it is already a tree
        // value.
        values.put(key(tag), new NumberValue(value));
    }

    public Object remove(byte tag) {
        // Gives the removed value, or null when the tag was absent.
        return values.remove(key(tag));
    }

    public int size() {
        return values.size();
    }

    /**
     * The tags present, in ascending unsigned order.
     */
    public byte[] tags() {
        byte[] tags = new byte[values.size()];
        int i = 0;
        for (Integer k : values.keySet()) {
            // The cast back to byte restores the signed form, so key 255 comes out as -1 and can
            // be passed to get again.
            tags[i++] = (byte) k.intValue();
        }
        return tags;
    }

    static boolean valueEquals(Object a, Object b) {
        if (a instanceof byte[] && b instanceof byte[]) {
            // Java arrays compare by identity, so byte arrays are compared element by element
            // here.
            return Arrays.equals((byte[]) a, (byte[]) b);
        }
        return a == null ? b == null : a.equals(b);
    }

    static int valueHash(Object v) {
        if (v instanceof byte[]) {
            return Arrays.hashCode((byte[]) v);
        }
        return v == null ? 0 : v.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DataReader)) {
            return false;
        }
        TreeMap<Integer, Object> other = ((DataReader) o).values;
        if (other.size() != values.size()) {
            return false;
        }
        for (Map.Entry<Integer, Object> e : values.entrySet()) {
            // Since the sizes match, finding every key of this map in the other with an equal
            // value means the key sets are the same.
            if (!other.containsKey(e.getKey()) || !valueEquals(e.getValue(), other.get(e.getKey()))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int h = 0;
        for (Map.Entry<Integer, Object> e : values.entrySet()) {
            // A sum of per-entry terms does not depend on order, and entries equal under
            // valueEquals give equal terms.
            h += e.getKey().intValue() ^ valueHash(e.getValue());
        }
        return h;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        boolean first = true;
        for (Map.Entry<Integer, Object> e : values.entrySet()) {
            if (!first) {
                sb.append(", ");
            }
            first = false;
            Object v = e.getValue();
            sb.append(e.getKey()).append('=')
                    .append(v instanceof byte[] ? Arrays.toString((byte[]) v) : String.valueOf(v));
        }
        return sb.append('}').toString();
    }
}
