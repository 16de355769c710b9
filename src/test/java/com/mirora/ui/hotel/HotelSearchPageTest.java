/*
 * Checks how the hotel search page gets its city, stay and price, and which hotels those yield.
 * The first test reaches panel 7 through the category page's hotel tile and waits for the page's
 * first result. It then sets a stay with HotelJourney.chooseStay and a price from the filter popup
 * before searching. The second test hands the intent the page started to a ChangeCityActivity
 * built by hand, types a city, and feeds that screen's result back to the map activity as a
 * returning activity would. Both rely on the rule's test server for the hotels listed.
 */
package com.mirora.ui.hotel;

import static com.mirora.TestApp.awaitView;
import static com.mirora.ui.hotel.HotelJourney.chooseStay;
import static com.mirora.ui.hotel.HotelJourney.names;
import static com.mirora.ui.hotel.HotelJourney.search;
import static com.mirora.ui.hotel.HotelJourney.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestApp;
import com.mirora.ui.more.ChangeCityActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * The hotel search (panel 7): the category page's hotel tile opens it in the city of the map; the
 * stay chosen in the date popup and the price chosen in the filter popup go with the search, whose
 * results list the hotels with rooms free then in that price range. A city chosen on the city
 * screen becomes the city searched.
 */
@RunWith(RobolectricTestRunner.class)
public class HotelSearchPageTest {

    @Rule
    public final TestApp app = TestApp.withServer();

    /**
     * TestApp.findView is given a match on the content description's text; views with no
     * description are passed over, and the null check keeps toString from being called on null.
     */
    private static View withDescription(View root, String description) {
        return TestApp.findView(root, view -> view.getContentDescription() != null
                && description.equals(view.getContentDescription().toString()));
    }

    @Test
    public void hotelTileOpensTheSearchWhichListsHotelsInThePriceRange() throws Exception {
        Sphinx sphinx = TestApp.openMap();
        // The category page, as the map's options panel opens it.
        sphinx.fragmentCache.getPoiPage().setQuery(sphinx.getCurrentQuery());
        sphinx.showView(43);
        // Runs the work posted to the main thread, so the category page is laid out before its
        // tile is looked up.
        ShadowLooper.idleMainLooper();
        withDescription(sphinx.getCurrentPanel(), "Hotel booking;65537").performClick();
        awaitView(sphinx, 7);
        final HotelSearchPage page = (HotelSearchPage) sphinx.getCurrentPanel();
        // The page's texts are read only once lastResult is set, which happens when the page's
        // search reply has arrived.
        TestApp.waitFor(() -> page.lastResult != null);
        // The city name is shown in Chinese; here it is Beijing, taken from the map's city.
        assertEquals("北京", text(page, R.id.name_textview));

        // The second argument of chooseStay is the number of nights, as the date text ending in "2
        // nights" shows.
        chooseStay(page, 3, 2);
        assertTrue(text(page, R.id.date_text).endsWith("2 nights"));

        page.findViewById(R.id.filter_layout).performClick();
        ShadowLooper.idleMainLooper();
        // The price list lives in the page's popup rather than in the page's own view tree, so it
        // is reached through getPopup().
        ListView prices = (ListView) page.getPopup().getContentView().findViewById(R.id.sv_list);
        // Picking row 1 sets the price text that the next check reads back.
        prices.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("Below 300 yuan", text(page, R.id.price_text));

        // Beijing Hotel's rooms cost 880 yuan and more.
        ListView results = search(sphinx, page);
        assertEquals(Arrays.asList("Home Inn (Wangfujing)"), names(results));
    }

    @Test
    public void aCityChosenForTheHotelsIsSearched() throws Exception {
        Sphinx sphinx = TestApp.openMap();
        HotelSearchPage page = HotelJourney.openSearch(sphinx);
        page.findViewById(R.id.city_layout).performClick();
        ShadowLooper.idleMainLooper();
        // Robolectric records the started activity without launching it, so the city screen is
        // built from that same request intent.
        Intent request = shadowOf(sphinx).getNextStartedActivity();
        ChangeCityActivity cities = Robolectric.buildActivity(ChangeCityActivity.class, request).setup().get();
        EditText input = (EditText) cities.findViewById(R.id.input_edt);
        input.setText("Shanghai");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // receiveResult passes the city screen's code and intent to the map activity as an
        // activity result, which changes the page's city.
        shadowOf(sphinx).receiveResult(request, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("上海", text(page, R.id.name_textview));

        // The whole list is compared, so both the set of hotels and their order in the reply must
        // match.
        assertEquals(Arrays.asList("Jinjiang Inn (People's Square)", "Peace Hotel"), names(search(sphinx, page)));
    }
}
