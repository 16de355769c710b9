/*
 * Round-trips tag trees through Codec.encode and Codec.decode, and compares the results with
 * equals and the typed getters. The test data mixes nested DataReader maps, ArrayReader arrays,
 * strings, longs at both extremes, raw bytes and a tag whose byte has the high bit set. A second
 * test checks list documents and cut-short input, and a third checks Codec.getLength on
 * mixed-width text.
 */
package com.mirora.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mirora.model.data.ArrayReader;
import com.mirora.model.data.DataReader;
import com.mirora.model.data.NumberValue;
import com.mirora.model.data.TagValues;

import org.junit.Test;

import java.io.IOException;
import java.util.List;

/**
 * An encoded tag tree decodes to the same tree: strings (any script), integers of any size, raw
 * bytes, nested maps and arrays, tags above 127; absent tags give the reader's defaults.
 */
public class CodecTest {

    @Test
    public void encodedTreeDecodesToTheSameValues() throws IOException {
        DataReader child = new DataReader();
        // Mixes characters written as escapes with ASCII, so the string has to survive multi-byte
        // encoding.
        child.putString((byte) 1, "\u5929\u5b89\u95e8 Square");
        child.putLong((byte) 2, -3916000L);

        ArrayReader list = new ArrayReader();
        list.add(child);
        list.add("second");
        list.add(Long.valueOf(7));

        DataReader root = new DataReader();
        root.putLong((byte) 0, 200L);
        root.putString((byte) 1, "ok");
        root.put((byte) 2, child);
        root.put((byte) 3, list);
        root.put((byte) 4, new byte[] { 0, -1, 42 });
        // (byte) 0x90 is -112 in Java, so this tag checks that a byte with the high bit set works
        // as a tag both ways.
        root.putLong((byte) 0x90, Long.MAX_VALUE);
        // An Integer is put in through TagValues, and getLong later reads it back as 12L.
        root.put((byte) 5, TagValues.valueOf(Integer.valueOf(12)));

        Object decoded = Codec.decode(Codec.encode(root));
        assertTrue(decoded instanceof DataReader);
        DataReader tree = (DataReader) decoded;
        // Whole-tree equality relies on DataReader.equals, and the getters below then check each
        // value by type.
        assertEquals(root, tree);

        assertEquals(200L, tree.getLong((byte) 0, -1L));
        assertEquals("ok", tree.getString((byte) 1));
        assertEquals("\u5929\u5b89\u95e8 Square", tree.getChild((byte) 2).getString((byte) 1));
        assertEquals(-3916000L, tree.getChild((byte) 2).getLong((byte) 2));
        assertArrayEquals(new byte[] { 0, -1, 42 }, tree.getBytes((byte) 4));
        assertEquals(Long.MAX_VALUE, tree.getLong((byte) 0x90));
        assertEquals(12L, tree.getLong((byte) 5));

        ArrayReader array = tree.getArray((byte) 3);
        assertEquals(3, array.size());
        assertEquals(child, array.get(0));
        List items = array.toList();
        assertEquals("second", items.get(1));
        // toList hands numbers back as NumberValue rather than Long, so the value is read through
        // getValue.
        assertEquals(7L, ((NumberValue) items.get(2)).getValue());

        // Absent tags give the caller's defaults.
        assertFalse(tree.has((byte) 9));
        // Defaults apply only to absent tags; the present tag 0 above returned 200, not its -1
        // default.
        assertEquals(-5L, tree.getLong((byte) 9, -5L));
        assertEquals("none", tree.getString((byte) 9, "none"));
        assertNull(tree.getChild((byte) 9));
        assertNull(tree.getArray((byte) 9));
    }

    @Test
    public void listDocumentRoundTripsAndBrokenDataIsRejected() throws IOException {
        ArrayReader vendors = new ArrayReader();
        DataReader vendor = new DataReader();
        vendor.putLong((byte) 1, 2000L);
        vendors.add(vendor);
        assertEquals(vendors, Codec.decode(Codec.encode(vendors)));

        byte[] encoded = Codec.encode(vendors);
        // Drops the last three bytes. The document holds at least the vendor's tag and value, so
        // it is longer than three.
        byte[] truncated = new byte[encoded.length - 3];
        System.arraycopy(encoded, 0, truncated, 0, truncated.length);
        try {
            Codec.decode(truncated);
            // Reached only if decode returns; an IOException skips it and passes.
            fail("a truncated document must not decode");
        } catch (IOException expected) {
        }
    }

    @Test
    public void lengthCountsWideCharactersTwice() {
        assertEquals(0, Codec.getLength(""));
        assertEquals(5, Codec.getLength("Smith"));
        // Each of the two escaped characters counts 2 and the space, A and space count 1 each: 2×2
        // + 3 = 7.
        assertEquals(7, Codec.getLength("\u5f20\u4e09 A "));
    }
}
