/*
 * Normalises values at the single point where DataReader.put and ArrayReader.add take them in, so
 * the tree never holds any other kind of value.
 */
package com.mirora.model.data;

/**
 * Turns a Java value into the form the tag tree holds: String, NumberValue, byte[], DataReader or
 * ArrayReader. Any Number becomes a NumberValue, a Boolean the number 1 or 0.
 */
public final class TagValues {

    private TagValues() {
    }

    public static Object valueOf(Object value) {
        if (value == null || value instanceof String || value instanceof NumberValue
                || value instanceof byte[] || value instanceof DataReader || value instanceof ArrayReader) {
            return value;
        }
        if (value instanceof Number) {
            // Fractional numbers lose their fraction through longValue, so 2.7 becomes 2.
            return new NumberValue(((Number) value).longValue());
        }
        if (value instanceof Boolean) {
            return new NumberValue(((Boolean) value).booleanValue() ? 1 : 0);
        }
        // Any other type is refused rather than stored.
        throw new IllegalArgumentException("no tag value for " + value.getClass().getName());
    }
}
