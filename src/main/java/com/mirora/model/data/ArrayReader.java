/*
 * Holds an ordered list of tree values. add normalises each value through TagValues, so only tree
 * forms are stored. Equality, hashing and printing compare byte arrays by content, using
 * DataReader's helpers.
 */
package com.mirora.model.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list node of the binary tag tree. Elements are DataReader, ArrayReader, String, NumberValue or
 * byte[].
 */
public class ArrayReader {

    /**
     * Insertion order is the element order, and nulls never enter because add drops them.
     */
    private final List<Object> items = new ArrayList<Object>();

    public ArrayReader() {
    }

    public int size() {
        return items.size();
    }

    public Object get(int index) {
        return items.get(index);
    }

    /**
     * Adds a value; numbers become NumberValue (see TagValues). A null is skipped.
     */
    public void add(Object value) {
        Object v = TagValues.valueOf(value);
        if (v != null) {
            // Example: add(5) stores NumberValue 5, add(true) stores NumberValue 1, add(null)
            // stores nothing, and an unsupported type throws IllegalArgumentException from
            // TagValues.
            items.add(v);
        }
    }

    /**
     * A new list holding the elements as they are stored.
     */
    public List toList() {
        // Changes to the returned list do not touch this node, but the elements themselves are
        // shared.
        return new ArrayList<Object>(items);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ArrayReader)) {
            return false;
        }
        List<Object> other = ((ArrayReader) o).items;
        if (other.size() != items.size()) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            if (!DataReader.valueEquals(items.get(i), other.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int h = 1;
        for (Object item : items) {
            // The same 31-based scheme as List.hashCode, except that arrays hash by content, so
            // lists that are equal here give equal hashes.
            h = 31 * h + DataReader.valueHash(item);
        }
        return h;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            Object item = items.get(i);
            sb.append(item instanceof byte[] ? Arrays.toString((byte[]) item) : String.valueOf(item));
        }
        return sb.append(']').toString();
    }
}
