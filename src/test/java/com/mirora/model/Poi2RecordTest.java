/*
 * Plain JUnit tests, with no Robolectric runner, of Poi2's tag record and of parsing a list reply.
 * The first test encodes a POI's data with Codec, decodes it, rebuilds a Poi2 from the record,
 * compares defaults and equality, and then applies a partial update. The second test builds a
 * reply tree by hand, sends it through Codec, and reads the page total and the items through
 * HotelQuery.
 */
package com.mirora.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mirora.android.location.Position;
import com.mirora.model.data.ArrayReader;
import com.mirora.model.data.DataReader;
import com.mirora.util.Codec;

import org.junit.Test;

import java.util.List;

/**
 * A POI keeps all its fields in its tag record, so storing it (Codec-encoded, as in the merchant
 * table) and reading it back gives the same POI; absent tags read as the defaults. A list reply
 * gives its page of items and the server's total.
 */
public class Poi2RecordTest {

    @Test
    public void poiRoundTripsThroughItsEncodedRecordWithDefaultsLeftOut() throws Exception {
        // Only name, position and type are set, so every other field must come back as its
        // default.
        Poi2 poi = new Poi2();
        poi.setName("Drum Tower");
        poi.setPosition(new Position(39.94, 116.39));
        poi.setType(2);

        // Going through Codec.encode and decode checks the wire form, not just the in-memory
        // DataReader.
        DataReader record = (DataReader) Codec.decode(Codec.encode(poi.getData()));
        // Only what was set is written: name, type and the two grid values of the position.
        assertEquals(4, record.size());
        assertFalse(record.has(Poi2.TAG_UUID));
        assertFalse(record.has(Poi2.TAG_DISTANCE));

        // A Poi2 built from the decoded record should equal the original.
        Poi2 stored = new Poi2(record);
        assertEquals("Drum Tower", stored.getName());
        assertEquals(2, stored.getType());
        // The 1e-5 tolerance allows for the position being stored as grid values, not as the
        // doubles that were set.
        assertEquals(39.94, stored.getPosition().getLatitude(), 1e-5);
        assertEquals(116.39, stored.getPosition().getLongitude(), 1e-5);
        assertNull(stored.getUUID());
        // Absent tags read back as -1 for distance and price, and as 0 for grade.
        assertEquals(-1L, stored.getDistance());
        assertEquals(-1L, stored.getPrice());
        assertEquals(0L, stored.getGrade());
        assertEquals(stored, poi);

        // An update keeps the fields it does not carry.
        DataReader update = new DataReader();
        update.putLong(Poi2.TAG_GRADE, 8L);
        // The update record carries only TAG_GRADE, so the name has to survive from the earlier
        // record.
        stored.init(update, false);
        assertEquals(8L, stored.getGrade());
        assertEquals("Drum Tower", stored.getName());
    }

    @Test
    public void listReplyGivesItsItemsAndTotal() throws Exception {
        // Tag 1 holds the server's total, 3, while tag 2 lists only 2 items. The test therefore
        // shows that getTotal reports the total given, not the list's size.
        DataReader page = new DataReader();
        page.putLong((byte) 1, 3L);
        ArrayReader hotels = new ArrayReader();
        for (String name : new String[] {"North Inn", "South Inn"}) {
            DataReader hotel = new DataReader();
            hotel.putString(Poi2.TAG_NAME, name);
            hotels.add(hotel);
        }
        page.put((byte) 2, hotels);
        DataReader reply = new DataReader();
        reply.putLong(BaseResponse.TAG_RESPONSE_CODE, 200L);
        // The reply's tag 2 holds the page, next to the response code.
        reply.put((byte) 2, page);

        // The reply is encoded and decoded first, so HotelQuery parses the same bytes a server
        // would send.
        HotelQuery query = new HotelQuery((DataReader) Codec.decode(Codec.encode(reply)));
        assertEquals(200, query.getResponseCode());
        assertEquals(3L, query.getQueryData().getTotal());
        List list = query.getQueryData().getPoiList();
        assertEquals(2, list.size());
        assertEquals("South Inn", ((Poi2) list.get(1)).getName());
        // The reply carries no filter tag, so the filter id reads as negative.
        assertTrue(query.getFilterId() < 0);
    }
}
