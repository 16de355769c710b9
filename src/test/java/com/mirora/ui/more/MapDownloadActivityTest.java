/*
 * Runs the offline-map screen with its two services built by hand, since Robolectric records a
 * service start without running it. nextStarted finds a recorded start of a given class, and each
 * step feeds that intent to the matching service. After an empty first visit, searching for and
 * picking Beijing sends an add request. The download service must then bring the city to status 3
 * with every byte in, and leave data for city 1. The delete request from the city's menu must
 * remove that data, and a new screen must no longer list the city.
 */
package com.mirora.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.mirora.R;
import com.mirora.TestApp;
import com.mirora.map.CityInfo;
import com.mirora.map.GeoUtil;
import com.mirora.service.MapDownloadService;
import com.mirora.service.MapStatsService;
import com.mirora.ui.more.MapDownloadActivity.DownloadCity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Offline maps: the saved download list comes from MapStatsService; a city found by the search
 * is added, and MapDownloadService fetches its region data from the server piece by piece until
 * the city is complete; deleting the city drops its data.
 */
@RunWith(RobolectricTestRunner.class)
public class MapDownloadActivityTest {

    @Rule
    public final TestApp app = TestApp.withServer();

    /** The next service the app started of that class (Robolectric only records the start). */
    private static Intent nextStarted(Class service) {
        Application app = RuntimeEnvironment.getApplication();
        // Each getNextStartedService call consumes one recorded start; starts of other classes are
        // dropped along the way and cannot be found by a later call, and null comes back once the
        // record is empty.
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null;
                intent = shadowOf(app).getNextStartedService()) {
            if (service.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void addedCityIsDownloadedFromTheServer() throws Exception {
        ActivityController<MapDownloadActivity> screen = Robolectric.buildActivity(MapDownloadActivity.class, new Intent()).setup();
        MapDownloadActivity activity = screen.get();
        ServiceController<MapStatsService> stats = Robolectric.buildService(MapStatsService.class,
                nextStarted(MapStatsService.class)).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        // Nothing saved yet: the screen offers to add a city.
        assertEquals(0, activity.mode);

        activity.findViewById(R.id.city_menu_item_layout).performClick();
        activity.searchEditText.setText("Beijing");
        // The search list follows the text as it changes, so the looper has to run before the
        // match is read.
        ShadowLooper.idleMainLooper();
        CityInfo found = (CityInfo) activity.searchListView.getAdapter().getItem(0);
        // Beijing is city id 1, the id that getDataCount checks below.
        assertEquals(1, found.getId());
        activity.searchListView.performItemClick(null, 0, 0);
        // findCity looks the picked city up in the screen's selected list; a non-null result shows
        // that the pick added it.
        DownloadCity beijing = MapDownloadActivity.findCity(activity.selectedCities, found);
        assertNotNull(beijing);

        Intent add = nextStarted(MapDownloadService.class);
        assertEquals("add", add.getStringExtra("extra_operation_code"));
        ServiceController<MapDownloadService> download = Robolectric.buildService(MapDownloadService.class, add)
                .create().startCommand(0, 1);
        // The data comes in pieces, so status is polled until it reaches 3; the checks after it
        // require the downloaded size to equal the total.
        TestApp.waitFor(() -> beijing.status == 3);
        assertEquals(3, beijing.status);
        assertTrue(beijing.totalSize > 0);
        assertEquals(beijing.totalSize, beijing.downloadedSize);
        assertTrue(GeoUtil.getInstance().getDataCount(1) > 0);

        // Deleted from its menu: the city's data goes, and the next visit does not list it.
        activity.showCityMenu(beijing);
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(2131099784);
        // The last row of the city's menu is the one that sends the delete request.
        menu.performItemClick(null, menu.getCount() - 1, menu.getCount() - 1);
        Intent delete = nextStarted(MapDownloadService.class);
        assertEquals("delete", delete.getStringExtra("extra_operation_code"));
        // The same service instance receives the delete as start id 2, the way a second start
        // would arrive.
        download.withIntent(delete).startCommand(0, 2);
        assertEquals(0, GeoUtil.getInstance().getDataCount(1));
        // The services and the screen are torn down, so the next screen starts from the saved
        // state alone.
        download.destroy();
        stats.destroy();
        screen.pause().stop().destroy();

        MapDownloadActivity again = Robolectric.buildActivity(MapDownloadActivity.class, new Intent()).setup().get();
        // The new screen records its own stats service start, which has to be built and run again
        // before its list loads.
        Robolectric.buildService(MapStatsService.class, nextStarted(MapStatsService.class)).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        assertNull(MapDownloadActivity.findCity(again.selectedCities, found));
    }
}
