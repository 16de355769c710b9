/*
 * Walks from the traffic panel's line-search shortcut to the lines found for a name, opens the
 * first line's detail, keeps it as a favourite and shows one of its stops on the map.
 * TrafficScreens supplies the steps (openTraffic, query, click, search). Both panels are read from
 * sphinx.fragmentCache rather than getCurrentPanel, so the same cached fragments are checked as
 * the views change.
 */
package com.mirora.ui.traffic;

import static com.mirora.TestApp.awaitView;
import static com.mirora.ui.traffic.TrafficScreens.click;
import static com.mirora.ui.traffic.TrafficScreens.openTraffic;
import static com.mirora.ui.traffic.TrafficScreens.query;
import static com.mirora.ui.traffic.TrafficScreens.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.a.a.render.Overlay2;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestApp;
import com.mirora.model.EventItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Bus line search (panel 8) and a line's detail (panel 18): its stops, favourite, a stop on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class BusLineListFragmentTest {

    @Rule
    public final TestApp app = TestApp.withServer();

    @Test
    public void aLineFoundByNameShowsItsStopsAndIsKeptAsFavourite() throws Exception {
        Sphinx sphinx = openTraffic();
        // shortcut2 on the query panel opens the line search that the name is typed into.
        click(query(sphinx).contentView.findViewById(R.id.shortcut2));
        search(sphinx, "Bus 1");
        awaitView(sphinx, 8);
        assertEquals(8, sphinx.getCurrentViewId());
        BusLineListFragment lines = sphinx.fragmentCache.getBusRoutePage();
        // The line of that name first, then the others with those words.
        assertEquals(4, lines.lines.size());
        // All four are listed: no loading footer under them.
        assertEquals(View.GONE, lines.listView.getFooterView().getVisibility());
        assertEquals("Bus 1", ((EventItem) lines.lines.get(0)).getName());

        // Panel 18 is checked straight after the tap with no wait, so the switch happens within
        // performItemClick itself.
        lines.listView.performItemClick(null, 0, 0);
        assertEquals(18, sphinx.getCurrentViewId());
        TrafficAlarmFragment line = sphinx.fragmentCache.getAlarmPage();
        // transfers holds the line's 7 stops, compared in order from Gongzhufen to Beijing Railway
        // Station East.
        assertEquals(Arrays.asList("Gongzhufen", "Xidan", "Tiananmen West", "Tiananmen East", "Wangfujing",
                "Dongdan", "Beijing Railway Station East"), line.transfers);

        click(line.favoriteButton);
        // Both the button's selected state and the stored favourite are checked, so the view and
        // the saved record must agree.
        assertTrue(line.favoriteButton.isSelected());
        assertTrue(line.currentPoi.isFavorite(sphinx));

        // Stop 2 on the map: the line's overlay, its item 0 the line, item i + 1 stop i.
        ((ListView) line.contentView.findViewById(R.id.listview)).performItemClick(null, 1, 1);
        // uiStackContains is checked rather than the current view, as panel 32 need not be on top.
        assertTrue(sphinx.uiStackContains(32));
        Overlay2 overlay = sphinx.getMapView().getCurrentOverlay();
        // One item for the line plus 7 stops gives 8 items; list position 1 focuses stop 1, Xidan.
        assertEquals(8, overlay.size());
        assertEquals("Xidan", overlay.getFocusedItem().getMessage());
    }
}
