/*
 * encode writes one value tree through a DataOutputStream, recursing over maps and arrays. decode
 * reads one tree back the same way, building DataReader, ArrayReader and NumberValue objects.
 * Every count and length read from the input is checked against the bytes still unread before it
 * is used. getLength is a separate helper that measures text in the units the server's name fields
 * use.
 */
package com.mirora.util;

import com.mirora.model.data.ArrayReader;
import com.mirora.model.data.DataReader;
import com.mirora.model.data.NumberValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The binary tag-tree format spoken with the server and used for the app's own data files.
 * <p>
 * A value is one type byte followed by its body (all integers big-endian):
 * <ul>
 * <li>{@link #TYPE_MAP} (1): int32 count, then count times (tag byte, value) - a DataReader;</li>
 * <li>{@link #TYPE_ARRAY} (2): int32 count, then count values - an ArrayReader;</li>
 * <li>{@link #TYPE_NUMBER} (3): int64 - a NumberValue;</li>
 * <li>{@link #TYPE_STRING} (4): int32 byte length, then the UTF-8 bytes - a String;</li>
 * <li>{@link #TYPE_BYTES} (5): int32 length, then the raw bytes - a byte[].</li>
 * </ul>
 * An encoded document is one value, normally a map or an array.
 */
public final class Codec {

    public static final byte TYPE_MAP = 1;
    public static final byte TYPE_ARRAY = 2;
    public static final byte TYPE_NUMBER = 3;
    public static final byte TYPE_STRING = 4;
    public static final byte TYPE_BYTES = 5;

    private Codec() {
    }

    /**
     * Encodes a DataReader, ArrayReader, String, NumberValue (or Number) or byte[].
     */
    public static byte[] encode(Object value) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        write(out, value);
        // Flushed so that everything written reaches the byte array before it is copied out.
        out.flush();
        return bytes.toByteArray();
    }

    /**
     * Decodes one value; a DataReader or ArrayReader for a document.
     */
    public static Object decode(byte[] data) throws IOException {
        // A null or empty array fails at once with EOFException, before any type byte is read.
        if (data == null || data.length == 0) {
            throw new EOFException("no data");
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        // Only the first value is read; bytes after it are left unread and raise no error.
        return read(in);
    }

    private static void write(DataOutputStream out, Object value) throws IOException {
        // The first matching type wins. A map's entries are written in the order tags() returns,
        // and each value is encoded recursively, so nested maps and arrays become nested bodies.
        if (value instanceof DataReader) {
            DataReader reader = (DataReader) value;
            byte[] tags = reader.tags();
            out.writeByte(TYPE_MAP);
            out.writeInt(tags.length);
            for (byte tag : tags) {
                out.writeByte(tag);
                write(out, reader.get(tag));
            }
        } else if (value instanceof ArrayReader) {
            ArrayReader array = (ArrayReader) value;
            int size = array.size();
            out.writeByte(TYPE_ARRAY);
            out.writeInt(size);
            for (int i = 0; i < size; i++) {
                write(out, array.get(i));
            }
        } else if (value instanceof NumberValue) {
            out.writeByte(TYPE_NUMBER);
            out.writeLong(((NumberValue) value).getValue());
        } else if (value instanceof Number) {
            out.writeByte(TYPE_NUMBER);
            out.writeLong(((Number) value).longValue());
        } else if (value instanceof String) {
            // The length written is the UTF-8 byte count, not the character count; for example,
            // "é" is one char but two bytes.
            byte[] utf = ((String) value).getBytes(StandardCharsets.UTF_8);
            out.writeByte(TYPE_STRING);
            out.writeInt(utf.length);
            out.write(utf);
        } else if (value instanceof byte[]) {
            byte[] raw = (byte[]) value;
            out.writeByte(TYPE_BYTES);
            out.writeInt(raw.length);
            out.write(raw);
        } else {
            // A null or unsupported value, even one nested deep inside a map, ends the whole
            // encoding with IOException.
            throw new IOException("cannot encode " + (value == null ? "null" : value.getClass().getName()));
        }
    }

    private static Object read(DataInputStream in) throws IOException {
        // readByte throws EOFException once the input is used up, so truncated data fails instead
        // of returning part of a tree.
        byte type = in.readByte();
        switch (type) {
            case TYPE_MAP: {
                int count = readCount(in);
                DataReader reader = new DataReader();
                for (int i = 0; i < count; i++) {
                    byte tag = in.readByte();
                    // Entries are put in stream order; what happens with a repeated tag depends on
                    // DataReader.put.
                    reader.put(tag, read(in));
                }
                return reader;
            }
            case TYPE_ARRAY: {
                int count = readCount(in);
                ArrayReader array = new ArrayReader();
                for (int i = 0; i < count; i++) {
                    array.add(read(in));
                }
                return array;
            }
            case TYPE_NUMBER:
                return new NumberValue(in.readLong());
            // Example: the bytes 04 00 00 00 02 41 42 decode as the string "AB"; with type byte 05
            // instead, the same body gives the two raw bytes.
            case TYPE_STRING:
                return new String(readBody(in), StandardCharsets.UTF_8);
            case TYPE_BYTES:
                return readBody(in);
            default:
                // Any type byte outside 1 to 5, including 0, is rejected.
                throw new IOException("unknown value type " + type);
        }
    }

    private static int readCount(DataInputStream in) throws IOException {
        int count = in.readInt();
        // For this byte-array stream, available() is the number of unread bytes. A negative or
        // oversized count, such as 0x7FFFFFFF with ten bytes left, is therefore rejected before
        // any array is allocated or any loop runs. Every element takes at least one byte, so a
        // larger count could never be filled.
        if (count < 0 || count > in.available()) {
            throw new IOException("bad count " + count);
        }
        return count;
    }

    private static byte[] readBody(DataInputStream in) throws IOException {
        byte[] body = new byte[readCount(in)];
        // readFully throws EOFException if fewer bytes remain than the length, but readCount has
        // already ruled that out.
        in.readFully(body);
        return body;
    }

    /**
     * The length of a text as the server's name fields count it: 1 for each ASCII character, 2 for
     * any other character.
     */
    public static int getLength(String text) {
        int length = 0;
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                // Counts UTF-16 chars: "ab中" gives 1 + 1 + 2 = 4, and a character outside the BMP,
                // stored as two surrogate chars, also gives 4. A null text gives 0.
                length += text.charAt(i) < 0x80 ? 1 : 2;
            }
        }
        return length;
    }
}
