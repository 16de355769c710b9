/*
 * Stand-in for the Weibo SDK's parameter list (obfuscated name `j`): an ordered list of
 * key/value pairs that HttpUtil turns into a query string, a form body or multipart fields.
 */
package com.weibo.sdk.android;

import java.util.ArrayList;
import java.util.List;

public class j {

    private final List<String> keys = new ArrayList<String>();

    private final List<String> values = new ArrayList<String>();

    /**
     * Appends a pair at the end; pairs keep the order they were added in.
     */
    public void a(String key, String value) {
        keys.add(key);
        values.add(value);
    }

    /**
     * Number of pairs.
     */
    public int a() {
        return keys.size();
    }

    /**
     * Key of the pair at the given position.
     */
    public String a(int index) {
        return keys.get(index);
    }

    /**
     * Value of the pair at the given position.
     */
    public String b(int index) {
        return values.get(index);
    }

    /**
     * Value of the first pair with this key, or null when there is none.
     */
    public String b(String key) {
        int index = keys.indexOf(key);
        return index < 0 ? null : values.get(index);
    }

    /**
     * Removes the first pair with this key; nothing happens when there is none.
     */
    public void a(String key) {
        int index = keys.indexOf(key);
        if (index >= 0) {
            keys.remove(index);
            values.remove(index);
        }
    }
}
