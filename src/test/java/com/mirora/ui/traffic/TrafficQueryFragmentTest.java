package com.mirora.ui.traffic;

import static com.mirora.TestApp.awaitView;
import static com.mirora.TestApp.waitFor;
import static com.mirora.ui.traffic.TrafficScreens.back;
import static com.mirora.ui.traffic.TrafficScreens.click;
import static com.mirora.ui.traffic.TrafficScreens.openTraffic;
import static com.mirora.ui.traffic.TrafficScreens.pick;
import static com.mirora.ui.traffic.TrafficScreens.query;
import static com.mirora.ui.traffic.TrafficScreens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestApp;
import com.mirora.model.RouteSection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Route planning from the traffic panel: bus plans, their steps and the map, walking and driving
 * routes, and a place name that means more than one place; a route's detail keeps it as a favourite
 * until its dialog's Delete, and shares its start and end.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficQueryFragmentTest {

    @Rule
    public final TestApp app = TestApp.withServer();

    @Test
    public void busPlansListStepsAndMap() throws Exception {
        Sphinx sphinx = openTraffic();
        pick(sphinx, R.id.clear_start_point, "Gongzhufen");
        pick(sphinx, R.id.clear_end_point, "Dongdan");
        awaitView(sphinx, 14);
        assertEquals(14, sphinx.getCurrentViewId());

        // Bus 1 rides straight there; a change to Bus 103 at the railway station is the second plan.
        TrafficRouteFragment plans = sphinx.fragmentCache.getTransferPage();
        assertEquals(2, plans.stops.size());
        assertEquals("Bus 1", ((RouteSection) plans.stops.get(0)).getName());
        assertEquals("Bus 1 > Bus 103", ((RouteSection) plans.stops.get(1)).getName());

        ListView list = (ListView) plans.contentView.findViewById(R.id.stopList);
        list.performItemClick(null, 1, 0);
        assertEquals(40, sphinx.getCurrentViewId());
        TrafficDetailFragment detail = sphinx.fragmentCache.getTrafficPage();
        assertEquals(Arrays.asList("Gongzhufen", "Walk to Gongzhufen", "Bus 1 Gongzhufen \u2192 Dongdan",
                "Walk to the destination", "Dongdan"), detail.labels);
        assertEquals(sphinx.getString(R.string.title_bus), detail.backButton.getText().toString());

        click(detail.rightButton);
        assertEquals(32, sphinx.getCurrentViewId());
    }

    @Test
    public void aFavouriteRouteIsRemovedOnlyByTheDialogsDelete() throws Exception {
        TrafficDetailFragment detail = busRoute();
        click(detail.contentView.findViewById(R.id.favoriteButton));
        assertTrue(detail.selectedRoute.isFavorite(detail.context));

        click(detail.contentView.findViewById(R.id.favoriteButton));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(detail.getString(R.string.delete_favorite_confirm), shadowOf(confirm).getMessage().toString());
        assertEquals(detail.getString(R.string.delete), confirm.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(detail.getString(R.string.cancel), confirm.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(detail.selectedRoute.isFavorite(detail.context));
    }

    @Test
    public void aSharedRouteGivesItsStartAndEnd() throws Exception {
        TrafficDetailFragment detail = busRoute();
        click(detail.contentView.findViewById(R.id.shareButton));
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(choices).clickOnItem(Arrays.asList(shadowOf(choices).getItems())
                .indexOf(detail.getString(R.string.share_other)));
        Intent send = shadowOf(detail.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Gongzhufen to Dongdan: Bus 1", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Bus plans from Gongzhufen to Dongdan, both typed, and the first plan's detail (panel 40). */
    private static TrafficDetailFragment busRoute() throws Exception {
        Sphinx sphinx = openTraffic();
        pick(sphinx, R.id.clear_start_point, "Gongzhufen");
        pick(sphinx, R.id.clear_end_point, "Dongdan");
        awaitView(sphinx, 14);
        ((ListView) sphinx.fragmentCache.getTransferPage().contentView.findViewById(R.id.stopList))
                .performItemClick(null, 1, 0);
        assertEquals(40, sphinx.getCurrentViewId());
        return sphinx.fragmentCache.getTrafficPage();
    }

    @Test
    public void walkingAndDrivingGoStraightToTheMap() throws Exception {
        Sphinx sphinx = openTraffic();
        TrafficQueryFragment query = query(sphinx);
        touch(query.getPopupView().findViewById(R.id.radio_type2));
        // With no end yet, choosing the route type asks nothing.
        assertNull(ShadowToast.getLatestToast());
        pick(sphinx, R.id.clear_start_point, "Gongzhufen");
        pick(sphinx, R.id.clear_end_point, "Dongdan");
        awaitView(sphinx, 32);
        assertEquals(32, sphinx.getCurrentViewId());
        TrafficDetailFragment detail = sphinx.fragmentCache.getTrafficPage();
        assertEquals(Arrays.asList("Gongzhufen", "On foot", "Dongdan"), detail.labels);

        back(sphinx);
        assertEquals(24, sphinx.getCurrentViewId());
        touch(query.getPopupView().findViewById(R.id.radio_type3));
        awaitView(sphinx, 32);
        assertEquals(Arrays.asList("Gongzhufen", "Drive north", "Drive east", "Dongdan"), detail.labels);
    }

    @Test
    public void anAmbiguousNameAsksWhichPlaceIsMeant() throws Exception {
        Sphinx sphinx = openTraffic();
        // A bus stop and a restaurant are both called Xidan.
        pick(sphinx, R.id.clear_start_point, "Xidan");
        pick(sphinx, R.id.clear_end_point, "Dongdan");
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.sub_listview) != null);
        Dialog which = ShadowDialog.getLatestDialog();
        assertEquals(sphinx.getString(R.string.which_start_point),
                ((TextView) which.findViewById(R.id.title)).getText().toString());
        ListView places = (ListView) which.findViewById(R.id.sub_listview);
        assertEquals(2, places.getAdapter().getCount());
        // The restaurant, then the stop.
        places.performItemClick(null, 1, 1);

        // The end was clear, so its choice (one place) follows, then the route is asked again.
        Dialog end = ShadowDialog.getLatestDialog();
        assertTrue(end != which);
        ((ListView) end.findViewById(R.id.sub_listview)).performItemClick(null, 0, 0);
        awaitView(sphinx, 14);
        assertEquals(14, sphinx.getCurrentViewId());
        assertEquals("Xidan", query(sphinx).startPointHolder.getText());
    }
}
