/*
 * Follows the stop search from the traffic panel's shortcut3: the name "Tiananmen" gives the stops
 * it fits in panel 26, and tapping one lists in panel 8 only the lines calling there. Both
 * fragments are read from sphinx.fragmentCache by view id after awaitView, since each panel is
 * filled from a server reply.
 */
package com.mirora.ui.traffic;

import static com.mirora.TestApp.awaitView;
import static com.mirora.ui.traffic.TrafficScreens.click;
import static com.mirora.ui.traffic.TrafficScreens.openTraffic;
import static com.mirora.ui.traffic.TrafficScreens.query;
import static com.mirora.ui.traffic.TrafficScreens.search;
import static org.junit.Assert.assertEquals;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestApp;
import com.mirora.model.EventItem;
import com.mirora.model.StopItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Bus stop search (panel 26): the stops a name fits, and a stop's lines.
 */
@RunWith(RobolectricTestRunner.class)
public class BusLineResultFragmentTest {

    @Rule
    public final TestApp app = TestApp.withServer();

    @Test
    public void tappingAStopListsTheLinesCallingThere() throws Exception {
        Sphinx sphinx = openTraffic();
        click(query(sphinx).contentView.findViewById(R.id.shortcut3));
        search(sphinx, "Tiananmen");
        awaitView(sphinx, 26);
        assertEquals(26, sphinx.getCurrentViewId());
        BusLineResultFragment stops = (BusLineResultFragment) sphinx.fragmentCache.getFragment(26);
        // Two stops fit the name, and the entries in lines are read as StopItem objects, Tiananmen
        // West first.
        assertEquals(2, stops.lines.size());
        assertEquals("Tiananmen West", ((StopItem) stops.lines.get(0)).getName());

        // Tapping row 0 asks for the lines of Tiananmen West, so awaitView waits for panel 8
        // before it is read.
        stops.listView.performItemClick(null, 0, 0);
        awaitView(sphinx, 8);
        assertEquals(8, sphinx.getCurrentViewId());
        BusLineListFragment lines = sphinx.fragmentCache.getBusRoutePage();
        // One line calls at this stop, where the name search for "Bus 1" found four.
        assertEquals(1, lines.lines.size());
        assertEquals("Bus 1", ((EventItem) lines.lines.get(0)).getName());
    }
}
