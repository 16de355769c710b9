/*
 * Checks the two ways ChangeCityActivity hands a city back: typing a name and pressing done, or
 * expanding a city's group in the list. Either way the screen must finish with RESULT_OK and a
 * CityInfo in the "cityinfo" extra. The only_change_hotel_city flag that open() puts on the
 * request must come back unchanged in the result.
 */
package com.mirora.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.mirora.R;
import com.mirora.TestApp;
import com.mirora.map.CityInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Change city: the city chosen (by search or in the list) goes back to the caller as "cityinfo".
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeCityActivityTest {

    @Rule
    public final TestApp app = TestApp.fresh();

    /**
     * Builds the screen with the hotel-city flag set as given; setup takes it through create,
     * start and resume, so its views exist when the method returns.
     */
    private static ChangeCityActivity open(boolean onlyHotelCity) {
        Intent intent = new Intent();
        intent.putExtra("only_change_hotel_city", onlyHotelCity);
        return Robolectric.buildActivity(ChangeCityActivity.class, intent).setup().get();
    }

    @Test
    public void searchingOneCityReturnsItToTheCaller() {
        ChangeCityActivity activity = open(true);
        EditText input = (EditText) activity.findViewById(R.id.input_edt);
        input.setText("Shanghai");
        // The done action alone picks the city matching the typed name; no list tap follows, yet
        // the screen is already finishing.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        CityInfo city = (CityInfo) result.getParcelableExtra("cityinfo");
        // Shanghai comes back with id 2, and its name in Chinese.
        assertEquals(2, city.getId());
        assertEquals("上海", city.getName());
        // The default passed here is false, so the check passes only if the flag came back true.
        assertTrue(result.getBooleanExtra("only_change_hotel_city", false));
    }

    @Test
    public void tappingACityInTheListReturnsIt() {
        ChangeCityActivity activity = open(false);
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.city_elv);
        int group = -1;
        // Scans every group for Tianjin by its Chinese name; if two groups had that name the loop
        // would keep overwriting group, leaving the last one.
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            CityInfo entry = (CityInfo) list.getExpandableListAdapter().getGroup(i);
            if ("天津".equals(entry.getName())) {
                group = i;
            }
        }
        assertTrue(group >= 0);
        // Expanding the group is the selection: the checks below find the screen finishing with no
        // further action.
        list.expandGroup(group);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        CityInfo city = (CityInfo) shadowOf(activity).getResultIntent().getParcelableExtra("cityinfo");
        // Tianjin comes back with id 3.
        assertEquals(3, city.getId());
    }
}
