/*
 * Drives the search panel and checks what it leads to: the result list for a keyword, the search
 * history offered while typing, the category picker fed by the server's filter config, and bus
 * lines for a line name. Every test starts at the map through TestApp.openMap and reaches the
 * search panel through PoiScreens. Panels are told apart by sphinx.getCurrentViewId, with 35 the
 * search, 45 the results and 8 the bus lines, and server-backed steps wait with awaitReplies or
 * awaitView before asserting.
 */
package com.mirora.ui.poi;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestApp;
import com.mirora.model.EventItem;
import com.mirora.model.SearchKey;
import com.mirora.widget.FilterListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

/**
 * Keyword search from the home screen: the search panel (35) sends the keyword, the result panel
 * (45) lists the server's matching places of the city; the keyword is kept in the search history,
 * which the search panel offers as the user types, and a tap on it searches again. The category
 * button lists the server's categories; picking one searches it. A bus line's name opens the lines
 * found (panel 8).
 */
@RunWith(RobolectricTestRunner.class)
public class PoiSearchFragmentTest {

    @Rule
    public final TestApp app = TestApp.withServer();

    @Test
    public void keywordSearchListsTheMatchingPlacesAndIsOfferedAgainFromTheHistory() throws Exception {
        Sphinx sphinx = TestApp.openMap();
        PoiResultFragment results = PoiScreens.search(sphinx, "roast duck");

        assertEquals(45, sphinx.getCurrentViewId());
        List<String> roastDucks = Arrays.asList("Quanjude Roast Duck (Qianmen)", "Bianyifang Roast Duck (Xianyukou)",
                "Da Dong Roast Duck (Tuanjiehu)");
        // The three places are compared as a whole list, so their order counts too.
        assertEquals(roastDucks, PoiScreens.names(results.getPoiList()));
        assertEquals(3, results.state);

        // Back home and into the search panel again: typing part of the keyword offers it.
        sphinx.showView(4);
        ShadowLooper.idleMainLooper();
        PoiSearchFragment search = PoiScreens.openSearch(sphinx);
        // Only "duck" is typed, a part of the saved "roast duck" that is not its start, and the
        // saved keyword is still offered.
        search.searchEdit.setText("duck");
        ListAdapter history = search.resultListView.getAdapter();
        assertEquals("roast duck", ((SearchKey) history.getItem(0)).name);
        // The last row clears the history.
        assertEquals(0, ((SearchKey) history.getItem(history.getCount() - 1)).type);

        // Emptying the old list first proves that the names checked below come from the new
        // search, as the same fragment object is refilled.
        results.getPoiList().clear();
        // Row 0 is the saved "roast duck"; tapping it sends that keyword again and leads back to
        // panel 45.
        search.resultListView.performItemClick(null, 0, 0);
        TestApp.awaitReplies();
        assertEquals(45, sphinx.getCurrentViewId());
        assertEquals(roastDucks, PoiScreens.names(results.getPoiList()));
    }

    @Test
    public void theCategoryButtonSearchesThePickedCategory() throws Exception {
        Sphinx sphinx = TestApp.openMap();
        PoiSearchFragment search = PoiScreens.openSearch(sphinx);
        // No category list yet: it comes from the server's filter config.
        search.contentView.findViewById(R.id.category_btn).performClick();
        // The click waits on the server's reply, so awaitReplies runs before the FilterListView is
        // read.
        TestApp.awaitReplies();
        FilterListView categories = (FilterListView) search.contentView.findViewById(R.id.filter_list_view);
        assertEquals(View.VISIBLE, categories.getVisibility());
        ListView groups = (ListView) categories.findViewById(R.id.sv_list);
        assertEquals("Food", groups.getAdapter().getItem(0));
        groups.performItemClick(null, 0, 0);
        // The options list is the second child of the groups list's parent; picking group 0, Food,
        // fills it with that group's options.
        ListView options = (ListView) ((ViewGroup) groups.getParent()).getChildAt(1);
        assertEquals("Roast duck", options.getAdapter().getItem(0));
        options.performItemClick(null, 0, 0);
        TestApp.awaitReplies();

        assertEquals(45, sphinx.getCurrentViewId());
        // Picking Roast duck as a category finds 3 places, the count the keyword search gave.
        assertEquals(3, ((PoiResultFragment) sphinx.getCurrentPanel()).getPoiList().size());
    }

    @Test
    public void aBusLineNameOpensTheLinesFound() throws Exception {
        Sphinx sphinx = TestApp.openMap();
        PoiSearchFragment search = PoiScreens.openSearch(sphinx);
        // A text naming a bus line is not handled as a place search: the search button leads to
        // panel 8 instead of 45.
        search.searchEdit.setText("Bus 103");
        search.rightButton.performClick();
        // awaitView waits until the current view is 8; the lines are then read from the bus route
        // page held in fragmentCache.
        TestApp.awaitView(sphinx, 8);
        assertEquals("Bus 103", ((EventItem) sphinx.fragmentCache.getBusRoutePage().getLines().get(0)).getName());
    }
}
