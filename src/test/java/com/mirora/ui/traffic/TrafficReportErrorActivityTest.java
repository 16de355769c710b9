/*
 * Drives a route query from the traffic panel through to an error report, the way a user would. It
 * picks both ends with TrafficScreens, opens a plan, and taps the violation button. It then builds
 * the report activity from the intent that was captured, checks the stop and road rows it lists,
 * ticks one stop and sends. Finally it reads the queued request through reflection and waits for
 * the activity to finish with the success toast.
 */
package com.mirora.ui.traffic;

import static com.mirora.TestApp.awaitView;
import static com.mirora.TestApp.waitFor;
import static com.mirora.ui.traffic.TrafficScreens.openTraffic;
import static com.mirora.ui.traffic.TrafficScreens.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestApp;
import com.mirora.model.Request;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Reporting an error on a bus route, from its detail (panel 40): the stops and roads of its rides
 * are offered, the report is sent with the route's city and thanked for.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficReportErrorActivityTest {

    /**
     * JUnit applies this rule around each test, so the requests the screens send are answered by
     * what TestApp.withServer sets up.
     */
    @Rule
    public final TestApp app = TestApp.withServer();

    @Test
    public void aReportIsSentAndThankedFor() throws Exception {
        Sphinx sphinx = openTraffic();
        pick(sphinx, R.id.clear_start_point, "Gongzhufen");
        pick(sphinx, R.id.clear_end_point, "Dongdan");
        // Both picks must be handled before the transfer page's list is read; otherwise the list
        // is empty and the item click below selects nothing.
        awaitView(sphinx, 14);
        ListView plans = (ListView) sphinx.fragmentCache.getTransferPage().contentView.findViewById(R.id.stopList);
        // Selects the plan at list position 1; the detail panel this opens holds the violation
        // button tapped next.
        plans.performItemClick(null, 1, 0);
        sphinx.fragmentCache.getTrafficPage().contentView.findViewById(R.id.violationButton).performClick();
        // getNextStartedActivity removes the intent from Robolectric's queue of started
        // activities, so this test must read it here and only once.
        Intent intent = shadowOf(sphinx).getNextStartedActivity();
        assertEquals(TrafficReportErrorActivity.class.getName(), intent.getComponent().getClassName());

        // The report is built from the captured intent, so it sees exactly the extras the detail
        // panel put there; setup runs it through to resumed and visible.
        TrafficReportErrorActivity report = Robolectric.buildActivity(TrafficReportErrorActivity.class, intent)
                .setup().get();
        LinearLayout stops = (LinearLayout) report.findViewById(R.id.route_container);
        LinearLayout roads = (LinearLayout) report.findViewById(R.id.road_container);
        // Bus 1 from Gongzhufen to Dongdan, along Chang'an Avenue.
        assertEquals(2, stops.getChildCount());
        CheckBox gongzhufen = (CheckBox) stops.getChildAt(0).findViewById(R.id.checkbox);
        assertEquals("Gongzhufen", gongzhufen.getText().toString());
        // The second road row's label is the route_label format filled with the end stop and the
        // road, so a change to that string resource keeps this check in step.
        assertEquals(report.getString(R.string.route_label, "Dongdan", "Chang'an Avenue"),
                ((CheckBox) roads.getChildAt(1).findViewById(R.id.checkbox)).getText().toString());

        gongzhufen.setChecked(true);
        report.findViewById(R.id.right_btn).performClick();
        // The typed start point lies where its route begins, in Beijing (city 1).
        Request sent = (Request) ((List) ReflectionHelpers.getField(report, "requestList")).get(0);
        // Only the prefix up to the dash is pinned; whatever follows it in the value is not
        // checked.
        assertTrue(sent.getParameter("md"), sent.getParameter("md").startsWith("T_C1_SGongzhufen-"));
        waitFor(() -> report.isFinishing());
        // Repeats the condition after the wait, so the test fails if the wait ends without the
        // activity finishing.
        assertTrue(report.isFinishing());
        assertEquals(report.getString(R.string.report_error_success), ShadowToast.getTextOfLatestToast());
    }
}
