/*
 * Drives the hotel keyword panel against the rule's test server. openKeywords taps the hotel row
 * of a search page and waits for panel 33, and the test then submits a keyword through the
 * editor's search action. A hotel name switches the panel's pager to its match list. Picking the
 * one match returns to panel 7, with that hotel as the page's text and as the first search result.
 * An area name instead returns straight to panel 7 with the area as the page's text.
 */
package com.mirora.ui.hotel;

import static com.mirora.TestApp.awaitView;
import static com.mirora.ui.hotel.HotelJourney.names;
import static com.mirora.ui.hotel.HotelJourney.search;
import static com.mirora.ui.hotel.HotelJourney.text;
import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The hotel keyword panel (33), opened from the search page's hotel row: a hotel's name finds the
 * hotel, and picking it makes the search look around it (nearest first); an area's name selects
 * that area of the search page's filter.
 */
@RunWith(RobolectricTestRunner.class)
public class HotelSearchFragmentTest {

    @Rule
    public final TestApp app = TestApp.withServer();

    /**
     * Casts whatever panel is current to the keyword fragment, so awaitView must have seen panel
     * 33 first; called from another screen, the cast fails or the wait runs out.
     */
    private static HotelSearchFragment openKeywords(Sphinx sphinx, HotelSearchPage page) throws Exception {
        page.findViewById(R.id.hotel_vendor_layout).performClick();
        awaitView(sphinx, 33);
        return (HotelSearchFragment) sphinx.getCurrentPanel();
    }

    @Test
    public void aHotelNamePicksTheHotelAndAnAreaNamePicksTheArea() throws Exception {
        Sphinx sphinx = TestApp.openMap();
        HotelSearchPage page = HotelJourney.openSearch(sphinx);

        final HotelSearchFragment keywords = openKeywords(sphinx, page);
        keywords.searchEdit.setText("Home Inn");
        keywords.searchEdit.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Page 1 of the pager holds the match list, and the search reply arrives asynchronously,
        // so the pager is polled before the matches are counted.
        TestApp.waitFor(() -> keywords.pager.getCurrentItem() == 1);
        assertEquals(1, keywords.matchList.getAdapter().getCount());
        keywords.matchList.performItemClick(null, 0, 0);
        awaitView(sphinx, 7);
        assertEquals("Home Inn (Wangfujing)", text(page, R.id.result_text));
        assertEquals("Home Inn (Wangfujing)", names(search(sphinx, page)).get(0));

        // Dismissing view 45 and waiting for panel 7 brings the search page back before the
        // keyword panel is opened a second time.
        sphinx.dismissView(45);
        awaitView(sphinx, 7);
        openKeywords(sphinx, page).searchEdit.setText("Chaoyang");
        keywords.searchEdit.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An area name needs no pick from a list: the search action alone leads back to panel 7.
        awaitView(sphinx, 7);
        assertEquals("Chaoyang", text(page, R.id.result_text));
    }
}
