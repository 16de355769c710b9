/*
 * A Robolectric test of DataProvider, reached through ContentQuery and the provider's URIs. It
 * saves a favourite route and a history route with their end points, reads them back as Favorite
 * and Bookmark, and counts rows in the favourite, route, merchant and history tables. It then
 * deletes the owner rows to show that the owned rows go with them. It also checks POI history rows
 * and the search keyword list kept by HistoryDao.
 */
package com.mirora.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.mirora.android.location.Position;
import com.mirora.model.Bookmark;
import com.mirora.model.Favorite;
import com.mirora.model.Poi2;
import com.mirora.model.RouteSection;
import com.mirora.model.SearchKey;
import com.mirora.model.data.DataReader;
import com.mirora.util.ContentQuery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A favourite route and a history route round-trip through DataProvider: stored with their owner
 * row and end points, read back as Favorite and Bookmark snapshots, and deleted with everything
 * they own. A POI history row and search keywords round-trip too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataProviderTest {

    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Registers DataProvider under its AUTHORITY so that the context's ContentResolver, used
        // by ContentQuery, reaches it.
        Robolectric.setupContentProvider(DataProvider.class, DataProvider.AUTHORITY);
    }

    private static Poi2 poi(String name, double lat, double lon) {
        DataReader data = new DataReader();
        // Each POI gets a UUID made from its name, so the end points and the shop stay distinct
        // rows.
        data.putString(Poi2.TAG_UUID, "uuid-" + name);
        Poi2 poi = new Poi2(data);
        poi.setName(name);
        poi.setPosition(new Position(lat, lon));
        return poi;
    }

    /** A drive route (type 1) of 1200 m from A to B. */
    private static RouteSection route() {
        DataReader data = new DataReader();
        data.putString((byte) 1, "route-1");
        // Tag 2 is read back as getTotalLength, 1200 m.
        data.putLong((byte) 2, 1200L);
        data.putString((byte) 16, "A to B");
        RouteSection section = new RouteSection(data);
        section.setType(1);
        section.setStartPoint(poi("A", 39.90, 116.30));
        section.setEndPoint(poi("B", 39.95, 116.40));
        return section;
    }

    /**
     * The selection is a raw SQL WHERE fragment, or null for every row. The cursor is closed right
     * after counting.
     */
    private int count(Uri uri, String selection) {
        Cursor c = ContentQuery.query(context, context.getContentResolver(), uri, selection, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void favoriteRouteRoundTripsAndIsDeletedWithWhatItOwns() {
        RouteSection section = route();
        assertFalse(section.isFavorite(context));

        // save with 1 stores the route with store_type 1, which the RouteTable count below matches
        // on.
        assertNotNull(section.save(context, 1));
        assertTrue(section.isFavorite(context));
        assertEquals(1, count(FavoriteContract.COUNT_URI, null));
        assertEquals(1, count(RouteTable.CONTENT_URI, "store_type=1"));
        // The two end points are stored as route points (store type 2).
        assertEquals(2, count(MerchantUris.COUNT_URI, "store_type=2"));

        // "_id DESC" puts the newest favourite first.
        Cursor c = ContentQuery.query(context, context.getContentResolver(), FavoriteContract.CONTENT_URI, null,
                "_id DESC");
        assertTrue(c.moveToFirst());
        Favorite favorite = Favorite.fromCursor(context, c);
        c.close();
        assertNotNull(favorite);
        // A drive route is stored as favourite type 5.
        assertEquals(5, favorite.getFavoriteType());
        // The route comes back as the first segment of the favourite's travel plan and must equal
        // the saved section.
        RouteSection stored = (RouteSection) favorite.getPoiRecord().getTravelPlan().getSegments().get(0);
        assertEquals(section, stored);
        assertEquals("A", stored.getStartPoint().getName());
        assertEquals(1200, stored.getTotalLength());

        favorite.setAlias("to work");
        // updateAlias returns the number of rows changed, here 1.
        assertEquals(1, favorite.updateAlias(context));
        c = ContentQuery.query(context, context.getContentResolver(), FavoriteContract.CONTENT_URI, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("to work", c.getString(c.getColumnIndex("_alias")));
        c.close();

        // deleteFavorite reports 1 row, yet the route and both end points are gone too, as the
        // zero counts show.
        assertEquals(1, section.deleteFavorite(context));
        assertFalse(section.isFavorite(context));
        assertEquals(0, count(FavoriteContract.COUNT_URI, null));
        assertEquals(0, count(RouteTable.CONTENT_URI, null));
        assertEquals(0, count(MerchantUris.COUNT_URI, null));
    }

    @Test
    public void historyRouteAndPoiRoundTrip() {
        RouteSection section = route();
        section.persist(context);
        // Showing the same route again only moves its bookmark to the top.
        section.persist(context);
        assertEquals(1, count(HistoryUris.COUNT_URI, null));

        Cursor c = ContentQuery.query(context, context.getContentResolver(), HistoryUris.CONTENT_URI, null,
                "_datetime DESC");
        assertTrue(c.moveToFirst());
        Bookmark bookmark = Bookmark.fromCursor(context, c);
        c.close();
        assertNotNull(bookmark);
        // A drive route also has type 5 as a bookmark.
        assertEquals(5, bookmark.getType());
        assertTrue(bookmark.getTime() > 0);
        assertEquals(section, bookmark.getPoiRecord().getTravelPlan().getSegments().get(0));
        assertEquals("A", bookmark.getPoiRecord().getTravelPlan().getStartName());

        Poi2 shop = poi("Tea House", 39.91, 116.35);
        // The shop is stored with store_type 3, which is what the cursor below selects on.
        assertNotNull(shop.save(context, 3));
        c = ContentQuery.query(context, context.getContentResolver(), MerchantUris.CONTENT_URI, "(store_type=3)",
                "_datetime DESC");
        assertTrue(c.moveToFirst());
        Poi2 storedShop = Poi2.fromCursor(context, c);
        c.close();
        assertEquals(shop, storedShop);
        assertEquals("Tea House", storedShop.getName());

        // Deleting the bookmark row takes its route and end points with it.
        ContentQuery.delete(context, context.getContentResolver(), HistoryUris.CONTENT_URI,
                "_id=" + bookmark.getRecordId());
        assertEquals(0, count(HistoryUris.COUNT_URI, null));
        assertEquals(0, count(RouteTable.CONTENT_URI, null));
        assertEquals(1, count(MerchantUris.COUNT_URI, null));
        assertNull(Bookmark.findById(context, bookmark.getRecordId()));
    }

    @Test
    public void searchKeywordsKeepTheLatestUseFirst() {
        // Keywords are kept per type. Adding "coffee" again puts it back at the front without a
        // second entry, so type 1 reads [coffee, hotel], and "bank" under type 2 does not show up
        // there.
        HistoryDao.addHistory(context, new SearchKey(1, "coffee"), 1);
        HistoryDao.addHistory(context, new SearchKey(1, "hotel"), 1);
        HistoryDao.addHistory(context, new SearchKey(1, "coffee"), 1);
        HistoryDao.addHistory(context, new SearchKey(1, "bank"), 2);

        List<SearchKey> keys = HistoryDao.getHistory(context, 1);
        assertEquals(2, keys.size());
        assertEquals("coffee", keys.get(0).name);
        assertEquals("hotel", keys.get(1).name);

        // clearHistory empties only type 1; type 2 still holds "bank".
        HistoryDao.clearHistory(context, 1);
        assertEquals(0, HistoryDao.getHistory(context, 1).size());
        assertEquals(1, HistoryDao.getHistory(context, 2).size());
    }
}
