/*
 * Wraps one map node of the tag tree and reads typed values from it on demand; only lists, nested
 * objects and positions are built, through a MessageFactory or Position. Every getter tolerates a
 * null node and returns the caller's default, so a model made with the no-argument constructor
 * reads as empty. The static getList and getPosition work on any reader, which lets code read a
 * node other than data.
 */
package com.mirora.model;

import com.mirora.android.location.Position;
import com.mirora.model.data.ArrayReader;
import com.mirora.model.data.DataReader;

import java.util.ArrayList;
import java.util.List;

/**
 * A model read from one map node of the binary tag tree. It keeps the node in {@link #data} and
 * gives typed getters that return the caller's default when a tag is absent. Subclasses read their
 * fields in their constructor or in {@link #init(DataReader, boolean)}.
 */
public class BaseModel2 {

    protected DataReader data;

    public BaseModel2() {
    }

    public BaseModel2(DataReader reader) {
        this.data = reader;
    }

    /**
     * (Re)reads the model from a reader. With clear true, fields whose tag is absent take their
     * defaults; with clear false they keep their values (an update). The base keeps the reader.
     */
    public void init(DataReader reader, boolean clear) {
        // Subclasses call this first, so that data is the new tree before they read from it.
        this.data = reader;
    }

    public DataReader getData() {
        return data;
    }

    public String getString(byte tag) {
        return getString(tag, null);
    }

    public String getString(byte tag, String def) {
        // With no tree, every typed getter returns its default without reaching DataReader.
        return data == null ? def : data.getString(tag, def);
    }

    public long getLong(byte tag) {
        return getLong(tag, 0L);
    }

    public long getLong(byte tag, long def) {
        return data == null ? def : data.getLong(tag, def);
    }

    public byte[] getBytes(byte tag) {
        return data == null ? null : data.getBytes(tag);
    }

    public Object getObject(byte tag, MessageFactory factory) {
        return getObject(tag, factory, null);
    }

    /**
     * The nested map under tag built by the factory, or def when there is none.
     */
    public Object getObject(byte tag, MessageFactory factory, Object def) {
        DataReader child = data == null ? null : data.getChild(tag);
        // A new object is built on every call; callers that need the same one keep it in a field.
        return child == null ? def : factory.create(child);
    }

    public List getList(byte tag, MessageFactory factory) {
        return getList(data, tag, factory, null);
    }

    public List getList(byte tag, MessageFactory factory, List def) {
        return getList(data, tag, factory, def);
    }

    /**
     * The array under tag with each map element built by the factory (other elements are skipped),
     * or def when the reader has no array there.
     */
    public static List getList(DataReader reader, byte tag, MessageFactory factory, List def) {
        ArrayReader array = reader == null ? null : reader.getArray(tag);
        if (array == null) {
            // A missing array gives def, but a present empty array gives an empty list.
            return def;
        }
        List list = new ArrayList();
        for (int i = 0, size = array.size(); i < size; i++) {
            Object item = array.get(i);
            // E.g. an array of a map, a string and a map gives a list of two built objects, in
            // array order.
            if (item instanceof DataReader) {
                list.add(factory.create((DataReader) item));
            }
        }
        return list;
    }

    public Position getPosition(byte first, byte second) {
        return getPosition(data, first, second, null);
    }

    public Position getPosition(byte first, byte second, Position def) {
        return getPosition(data, first, second, def);
    }

    /**
     * A position from the two integer grid values under the tags (Position(long, long)), or def
     * unless both are present.
     */
    public static Position getPosition(DataReader reader, byte first, byte second, Position def) {
        // Both tags must be present; one alone gives def, not a half-filled position.
        if (reader == null || !reader.has(first) || !reader.has(second)) {
            return def;
        }
        return new Position(reader.getLong(first), reader.getLong(second));
    }
}
