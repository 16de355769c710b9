/*
 * Checks the subway map panel through its WebView: the current city's map file is fetched to the
 * path GeoUtil.getSubwayMapFile gives and loaded by file URL, and a city the server lacks gets the
 * empty view. Loading does not finish within the click, so the tests poll with TestApp.waitFor on
 * viewState or on the WebView's last loaded URL. The station test calls the JavaScript bridge
 * object named "station" directly, as the page's script would, passing back the query parameters
 * of the loaded URL.
 */
package com.mirora.ui.traffic;

import static com.mirora.TestApp.waitFor;
import static com.mirora.ui.traffic.TrafficScreens.back;
import static com.mirora.ui.traffic.TrafficScreens.click;
import static com.mirora.ui.traffic.TrafficScreens.openTraffic;
import static com.mirora.ui.traffic.TrafficScreens.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestApp;
import com.mirora.map.GeoUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * The subway map (panel 22) of the map's city: fetched, kept on the device and shown; a tapped
 * station opens its place (panel 5); a city the server has no map of shows the empty page.
 */
@RunWith(RobolectricTestRunner.class)
public class SubwayMapFragmentTest {

    @Rule
    public final TestApp app = TestApp.withServer();

    @Test
    public void theCitysMapIsFetchedAndShown() throws Exception {
        Sphinx sphinx = openTraffic();
        click(query(sphinx).contentView.findViewById(R.id.shortcut4));
        // shortcut4 switches to panel 22 at once; the map itself arrives later.
        assertEquals(22, sphinx.getCurrentViewId());
        SubwayMapFragment subway = sphinx.fragmentCache.getSubwayMapPage();
        // The panel takes the map's city, id 1 here, and the file below is looked up by the same
        // id.
        assertEquals(1, subway.cityInfo.getId());
        // waitFor polls the condition; viewState 0 goes with a visible WebView, and 2, in the last
        // test, with the empty view.
        waitFor(() -> subway.viewState == 0);
        assertEquals(View.VISIBLE, subway.webView.getVisibility());
        File map = GeoUtil.getSubwayMapFile(sphinx, 1);
        // The place the device is at, if in this city, goes with the page's address.
        assertTrue(shadowOf(subway.webView).getLastLoadedUrl().startsWith(android.net.Uri.fromFile(map).toString()));
        // The file is read as UTF-8 and must name a station, so an empty or failed download fails
        // here.
        assertTrue(new String(java.nio.file.Files.readAllBytes(map.toPath()), "UTF-8").contains("Tiananmen West"));
    }

    @Test
    public void aTappedStationOpensItsPlace() throws Exception {
        Sphinx sphinx = openTraffic();
        // The fix is set before the panel opens, so the loaded URL carries the lx and ly that the
        // bridge call below passes back.
        TestApp.locateAt(39.9087, 116.4098);
        click(query(sphinx).contentView.findViewById(R.id.shortcut4));
        SubwayMapFragment subway = sphinx.fragmentCache.getSubwayMapPage();
        // Only a loaded URL is awaited here, since the test needs the page address and the bridge
        // rather than the shown state.
        waitFor(() -> shadowOf(subway.webView).getLastLoadedUrl() != null);
        File map = GeoUtil.getSubwayMapFile(sphinx, 1);
        // The page links its stations to the app's "station" bridge.
        assertTrue(new String(java.nio.file.Files.readAllBytes(map.toPath()), "UTF-8").contains("station.search("));

        // A tap on Xidan, as the page's script calls the bridge: the name, the page address's place.
        android.net.Uri page = android.net.Uri.parse(shadowOf(subway.webView).getLastLoadedUrl());
        // getJavascriptInterface gives the object the fragment registered under "station"; the
        // cast fails if it is another type.
        SubwayMapFragment.StationHandler station =
                (SubwayMapFragment.StationHandler) shadowOf(subway.webView).getJavascriptInterface("station");
        // The arguments are the station name, the lx and ly read back from the URL, and "1"; the
        // looper is idled so pending main-thread work has run before panel 5 is checked.
        station.search("Xidan", page.getQueryParameter("lx"), page.getQueryParameter("ly"), "1");
        ShadowLooper.idleMainLooper();
        assertEquals(5, sphinx.getCurrentViewId());
        assertEquals("Xidan", ((TextView) sphinx.getCurrentPanel().findViewById(R.id.name_txv)).getText().toString());
    }

    @Test
    public void aCityWithoutAMapShowsTheEmptyPage() throws Exception {
        Sphinx sphinx = openTraffic();
        // Back leaves the traffic panel for the home screen, where the change-city view is shown.
        back(sphinx);
        sphinx.showView(R.id.activity_more_change_city);
        // showView starts the city picker; receiveResult answers that exact intent with RESULT_OK
        // and city 3 under "cityinfo", as the picker would.
        Intent request = shadowOf(sphinx).getNextStartedActivity();
        shadowOf(sphinx).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("cityinfo", GeoUtil.getCityInfo(3)));
        ShadowLooper.idleMainLooper();
        // secondButton on the home screen opens the traffic panel again, now for city 3.
        sphinx.findViewById(R.id.secondButton).performClick();
        click(query(sphinx).contentView.findViewById(R.id.shortcut4));
        SubwayMapFragment subway = sphinx.fragmentCache.getSubwayMapPage();
        assertEquals(3, subway.cityInfo.getId());
        // viewState 2 is reached when the server has no map for city 3, and the empty view is then
        // visible.
        waitFor(() -> subway.viewState == 2);
        assertEquals(View.VISIBLE, subway.emptyView.getVisibility());
    }
}
