/*
 * Combines a location fix and a stored favourite place to plan a route: the start stays "my
 * location", and the end is picked from the stored places, panel 25, reached through the search
 * panel's traffic-plan button. The records load after the panel opens, so the test polls them
 * before tapping, and the resulting plans are read from the transfer page.
 */
package com.mirora.ui.traffic;

import static com.mirora.TestApp.awaitView;
import static com.mirora.TestApp.locateAt;
import static com.mirora.TestApp.waitFor;
import static com.mirora.ui.traffic.TrafficScreens.click;
import static com.mirora.ui.traffic.TrafficScreens.openTraffic;
import static com.mirora.ui.traffic.TrafficScreens.query;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestApp;
import com.mirora.android.location.Position;
import com.mirora.model.Poi2;
import com.mirora.model.RouteSection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A stored place (panel 25, from the search panel) as the end of a route from "my location".
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficHistoryFragmentTest {

    @Rule
    public final TestApp app = TestApp.withServer();

    @Test
    public void aStoredPlaceEndsARouteFromMyLocation() throws Exception {
        Sphinx sphinx = openTraffic();
        // The device is at Gongzhufen; the National Art Museum was kept as a favourite.
        locateAt(39.907, 116.31);
        // save(sphinx, 1) stores the museum, so panel 25 has exactly one record to offer.
        Poi2 museum = new Poi2();
        museum.setName("National Art Museum of China");
        museum.setPosition(new Position(39.9243, 116.4102));
        museum.save(sphinx, 1);

        TrafficQueryFragment query = query(sphinx);
        // With a fix present, the start holder shows the current_pos string rather than a place
        // name.
        assertEquals(sphinx.getString(R.string.current_pos), query.startPointHolder.getText());
        // The end point's clear button is clicked before the search page's traffic_plan_btn, which
        // then shows panel 25.
        click(query.contentView.findViewById(R.id.clear_end_point));
        click(sphinx.fragmentCache.getPoiNearbyPage().contentView.findViewById(R.id.traffic_plan_btn));
        assertEquals(25, sphinx.getCurrentViewId());
        TrafficHistoryFragment stored = (TrafficHistoryFragment) sphinx.fragmentCache.getFragment(25);
        // waitFor polls because the records fill after panel 25 is shown.
        waitFor(() -> stored.records.size() > 0);
        assertEquals(1, stored.records.size());

        ((ListView) stored.contentView.findViewById(R.id.list)).performItemClick(null, 0, 0);
        awaitView(sphinx, 14);
        assertEquals(14, sphinx.getCurrentViewId());
        assertEquals("National Art Museum of China", query.endPointHolder.getText());
        // Bus 1 to Wangfujing, then Bus 113 to the museum.
        RouteSection first = (RouteSection) sphinx.fragmentCache.getTransferPage().stops.get(0);
        // The first plan's name joins its two lines with " > ".
        assertEquals("Bus 1 > Bus 113", first.getName());
    }
}
