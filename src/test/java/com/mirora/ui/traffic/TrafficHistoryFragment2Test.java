/*
 * Plans one route, goes home and checks that the route history panel keeps it, plans it again from
 * a tap and empties on clear. The query fragment read before the history opens is the same one the
 * replanned route fills, so its end point holder shows the tapped entry's end. Each server step is
 * awaited with awaitView before the next tap.
 */
package com.mirora.ui.traffic;

import static com.mirora.TestApp.awaitView;
import static com.mirora.ui.traffic.TrafficScreens.back;
import static com.mirora.ui.traffic.TrafficScreens.click;
import static com.mirora.ui.traffic.TrafficScreens.openTraffic;
import static com.mirora.ui.traffic.TrafficScreens.pick;
import static com.mirora.ui.traffic.TrafficScreens.query;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Route history (panel 9): a planned route is kept, planning it again from the list, clearing.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficHistoryFragment2Test {

    @Rule
    public final TestApp app = TestApp.withServer();

    @Test
    public void aPlannedRouteIsKeptAndPlannedAgainFromTheHistory() throws Exception {
        Sphinx sphinx = openTraffic();
        pick(sphinx, R.id.clear_start_point, "Gongzhufen");
        pick(sphinx, R.id.clear_end_point, "Dongdan");
        // Waiting for panel 14 makes sure the planning reply has come before the panels are left.
        awaitView(sphinx, 14);
        // Two backs leave the plans and the traffic panel and land on view 4, the home screen.
        back(sphinx);
        back(sphinx);
        assertEquals(4, sphinx.getCurrentViewId());

        sphinx.findViewById(R.id.secondButton).performClick();
        TrafficQueryFragment query = query(sphinx);
        // The header is visible now that one route is kept.
        assertEquals(View.VISIBLE, query.historyHeader.getVisibility());
        click(query.historyHeader);
        assertEquals(9, sphinx.getCurrentViewId());
        TrafficHistoryFragment2 history = (TrafficHistoryFragment2) sphinx.fragmentCache.getFragment(9);
        assertEquals(1, history.listView.getAdapter().getCount());
        // The description joins start and end with ">", with no spaces around it.
        assertEquals("Gongzhufen>Dongdan", history.history.getItem(0).getDescription());

        // Tapping the entry plans the same route again, so panel 14 follows after the reply.
        history.listView.performItemClick(null, 0, 0);
        awaitView(sphinx, 14);
        assertEquals(14, sphinx.getCurrentViewId());
        assertEquals("Dongdan", query.endPointHolder.getText());

        back(sphinx);
        click(query.historyHeader);
        // rightButton clears the history: the adapter drops to 0 rows and the empty view shows.
        click(history.rightButton);
        assertEquals(0, history.listView.getAdapter().getCount());
        assertEquals(View.VISIBLE, history.emptyView.getVisibility());
    }
}
