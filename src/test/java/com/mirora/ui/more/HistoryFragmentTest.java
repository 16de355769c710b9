/*
 * Drives the common-places panel through the TrafficScreens helpers against the test server. From
 * the traffic panel the manage button opens panel 10, whose right button starts a place search.
 * Its choices appear in a dialog, and the first choice leads to panel 41, where the place gets a
 * name of one's own before panel 10 returns. Going back, setting a start and tapping the new row
 * in the recent layout must fill the end point with the place's real name and bring up view 14.
 */
package com.mirora.ui.more;

import static com.mirora.TestApp.awaitView;
import static com.mirora.TestApp.waitFor;
import static com.mirora.ui.traffic.TrafficScreens.back;
import static com.mirora.ui.traffic.TrafficScreens.click;
import static com.mirora.ui.traffic.TrafficScreens.openTraffic;
import static com.mirora.ui.traffic.TrafficScreens.pick;
import static com.mirora.ui.traffic.TrafficScreens.query;
import static com.mirora.ui.traffic.TrafficScreens.search;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestApp;
import com.mirora.provider.HistoryItem;
import com.mirora.ui.BasePanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Common places for route planning (panel 10, from the traffic panel): a place found by name is
 * kept under a name of one's own, and a tap on it on the traffic panel makes it the end.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    @Rule
    public final TestApp app = TestApp.withServer();

    @Test
    public void aCommonPlaceIsAddedAndEndsARoute() throws Exception {
        Sphinx sphinx = openTraffic();
        click(query(sphinx).contentView.findViewById(R.id.adds_manage_btn));
        assertEquals(10, sphinx.getCurrentViewId());
        // The cached fragment is the one on screen, so its history list shows later additions
        // without being fetched again.
        HistoryFragment places = (HistoryFragment) sphinx.fragmentCache.getFragment(10);
        // An empty list holds the placeholder row.
        assertEquals(1, places.history.size());

        click(places.rightButton);
        search(sphinx, "Palace Museum");
        // The choices dialog appears only after the search reply, so the wait is for a dialog that
        // already holds its list.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.list) != null);
        Dialog found = ShadowDialog.getLatestDialog();
        ListView choices = (ListView) found.findViewById(R.id.list);
        // The museum itself, then its north gate stop.
        assertEquals(2, choices.getAdapter().getCount());
        // Choice 0 is the museum itself, not its gate stop.
        choices.performItemClick(null, 0, 0);
        assertEquals(41, sphinx.getCurrentViewId());
        BasePanel name = sphinx.fragmentCache.getFragment(41);
        ((EditText) name.contentView.findViewById(R.id.text_edt)).setText("Museum");
        // Confirming the name saves the place and leads back to panel 10.
        click(name.rightButton);

        assertEquals(10, sphinx.getCurrentViewId());
        // The placeholder row stays at index 0, so the one place added makes the size 2 and sits
        // at index 1.
        assertEquals(2, places.history.size());
        HistoryItem museum = places.history.getItem(1);
        assertEquals("Museum", museum.name);
        // The item keeps the given name and the place's own name apart; it is the place's name
        // that later fills the end point.
        assertEquals("Palace Museum", museum.poi.getName());

        back(sphinx);
        assertEquals(24, sphinx.getCurrentViewId());
        // With a start already set, tapping the common place sets the end, and the route query
        // goes on to view 14.
        pick(sphinx, R.id.clear_start_point, "Gongzhufen");
        LinearLayout recent = (LinearLayout) query(sphinx).contentView.findViewById(R.id.recent_layout);
        // Child 1 of the recent layout is tapped, the same index the new place has in the history
        // list.
        click(recent.getChildAt(1));
        assertEquals("Palace Museum",
                ((Button) query(sphinx).contentView.findViewById(R.id.clear_end_point)).getText().toString());
        awaitView(sphinx, 14);
        assertEquals(14, sphinx.getCurrentViewId());
    }
}
