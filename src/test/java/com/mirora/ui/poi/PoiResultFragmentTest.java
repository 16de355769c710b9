/*
 * Checks the keyword result panel against the test server: paging through the list footer,
 * narrowing by the filter bar's category popup, showing the results as map markers and going back
 * to the search panel. Each test starts from the map through PoiScreens.search. A click that sends
 * a request is followed by TestApp.awaitReplies, while local view changes only need the main
 * looper idled. The private back helper is how the tests pop panels: it sends a back key to the
 * activity and idles.
 */
package com.mirora.ui.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.a.a.render.Overlay2;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestApp;
import com.mirora.model.Poi2;
import com.mirora.widget.FilterListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * The keyword result panel (45): the next page loads from the list's footer, and a category
 * picked in the filter bar searches again within it; the title's map button shows the results on
 * the map and the title opens the search again.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiResultFragmentTest {

    @Rule
    public final TestApp app = TestApp.withServer();

    @Test
    public void footerLoadsTheNextPageAndTheFilterBarNarrowsTheSearch() throws Exception {
        Sphinx sphinx = TestApp.openMap();
        // "ing" is in the names and addresses of 12 of Beijing's places: a page of 10, then 2.
        PoiResultFragment results = PoiScreens.search(sphinx, "ing");
        // The first page holds 10 of the 12 matches, so hasMore must be true for the footer to
        // have anything to fetch.
        assertEquals(10, results.getPoiList().size());
        assertTrue(results.hasMore());

        // The footer click asks for the next page; after the reply the list holds 10 + 2 = 12 and
        // hasMore turns false, as nothing is left.
        results.listView.getFooterView().performClick();
        TestApp.awaitReplies();
        assertEquals(12, results.getPoiList().size());
        assertFalse(results.hasMore());

        // The filter bar: the order, then the category; "Food" narrows the search to the food places.
        ViewGroup filterBar = (ViewGroup) results.contentView.findViewById(R.id.filter_container);
        // Child 1 of the bar is the category button; its click opens the popup whose content view
        // is a FilterListView.
        filterBar.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        FilterListView filterList = (FilterListView) results.getPopup().getContentView();
        ListView categories = (ListView) filterList.findViewById(R.id.sv_list);
        assertEquals("Food", categories.getAdapter().getItem(1));
        // A null view is enough, as only the position and id are used; position 1 is Food, and
        // picking it searches again.
        categories.performItemClick(null, 1, 1);
        TestApp.awaitReplies();
        // Of the 12 matches only these two are left, and the whole list is compared in this order.
        assertEquals(Arrays.asList("Donglaishun (Wangfujing)", "Da Dong Roast Duck (Tuanjiehu)"), PoiScreens.names(results.getPoiList()));
        // The button's label takes the picked category, so the bar shows which filter is active.
        assertEquals("Food", ((Button) filterBar.getChildAt(1)).getText().toString());
    }

    @Test
    public void theMapButtonShowsTheResultsOnTheMapAndTheTitleSearchesAgain() throws Exception {
        Sphinx sphinx = TestApp.openMap();
        PoiResultFragment results = PoiScreens.search(sphinx, "an");
        // rightButton is the title's map button; the markers are then matched by the Poi2 each one
        // carries.
        results.rightButton.performClick();
        ShadowLooper.idleMainLooper();
        Overlay2 markers = sphinx.getMapView().getOverlay(Overlay2.POI_OVERLAY);
        // Marker 0's associated object has the name of result 0, so the overlay keeps the list's
        // first place first.
        assertEquals(((Poi2) results.getPoiList().get(0)).getName(), ((Poi2) markers.getItem(0).getAssociatedObject()).getName());
        // The first place's card lies over the result map (32), and back leaves both.
        back(sphinx);
        // The first back closes the card and leaves the result map, panel 32; the second returns
        // to the result list, 45.
        assertEquals(32, sphinx.getCurrentViewId());
        back(sphinx);
        assertEquals(45, sphinx.getCurrentViewId());

        // The title shows the search's summary; a tap goes back to the search with its keyword.
        results.backButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(35, sphinx.getCurrentViewId());
        // The keyword is still in the search panel's edit field, so the same search can be sent
        // again unchanged.
        assertEquals("an", sphinx.fragmentCache.getPoiNearbyPage().searchEdit.getText().toString());
    }

    /**
     * Sends only a back key down through Sphinx.onKeyDown, with no key up, then idles the main
     * looper so the panel change has run before the caller reads getCurrentViewId.
     */
    private static void back(Sphinx sphinx) {
        sphinx.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }
}
