/*
 * Wraps a long so that numbers in the tree compare, hash and print by value; it cannot change once
 * built.
 */
package com.mirora.model.data;

/**
 * An integer value of the binary tag tree, as held in a DataReader or an ArrayReader.
 */
public final class NumberValue {

    private final long value;

    public NumberValue(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumberValue && ((NumberValue) o).value == value;
    }

    @Override
    public int hashCode() {
        // The same folding as Long.hashCode, mixing both 32-bit halves.
        return (int) (value ^ (value >>> 32));
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
