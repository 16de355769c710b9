/*
 * Follows the add-merchant path against the test server. A keyword search for an unknown name,
 * opened from the map's travel button, ends in an empty result whose bottom bar leads to
 * AddMerchantActivity. The form is built from the intent the map activity started, so the typed
 * keyword carries over as the name. The category groups load from the server, the kinds dialog is
 * confirmed unchanged, and sending must end in a success toast with the form finishing.
 */
package com.mirora.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestApp;
import com.mirora.ui.BasePanel;
import com.mirora.widget.FilterListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Add a merchant: a keyword search that finds nothing offers it; the form opens with the keyword
 * as the name, takes a category and a phone number and sends the new place as a report.
 */
@RunWith(RobolectricTestRunner.class)
public class AddMerchantActivityTest {

    @Rule
    public final TestApp app = TestApp.withServer();

    @Test
    public void aSearchThatFindsNothingLeadsToTheFormWhichSendsTheNewPlace() throws Exception {
        Sphinx sphinx = TestApp.openMap();

        sphinx.findViewById(R.id.findTravelButton).performClick();
        ShadowLooper.idleMainLooper();
        BasePanel search = sphinx.getCurrentPanel();
        search.searchEdit.setText("Old Lane Noodles");
        // The right button submits the query; awaitReplies lets the server's empty reply reach the
        // panel before the result panel is read.
        search.rightButton.performClick();
        TestApp.awaitReplies();
        // Nothing is called so: the empty result offers to add the place.
        BasePanel results = sphinx.getCurrentPanel();
        View bottomBar = results.contentView.findViewById(R.id.bottom_bar);
        // The bottom bar must be visible on the empty result, because its confirm button is the
        // way into the form.
        assertEquals(View.VISIBLE, bottomBar.getVisibility());
        bottomBar.findViewById(R.id.confirm_button).performClick();

        AddMerchantActivity form = Robolectric.buildActivity(AddMerchantActivity.class,
                shadowOf(sphinx).getNextStartedActivity()).setup().get();
        assertEquals("Old Lane Noodles", ((EditText) form.findViewById(R.id.name)).getText().toString());
        // The categories come from the server's filter config.
        form.findViewById(R.id.category_text).performClick();
        // The category list is filled from a request that the tap starts, so the replies are
        // awaited before its visibility is checked.
        TestApp.awaitReplies();
        FilterListView categories = (FilterListView) form.findViewById(R.id.category_list_view);
        assertEquals(View.VISIBLE, categories.getVisibility());
        ListView groups = (ListView) categories.findViewById(R.id.sv_list);
        assertEquals("Food", groups.getAdapter().getItem(0));
        // Picking group 0 writes that group's label onto the category button.
        groups.performItemClick(null, 0, 0);
        assertEquals("Food", ((Button) form.findViewById(R.id.category_text)).getText().toString());
        ((EditText) form.findViewById(R.id.tel)).setText("66001234");
        // The kinds checked at first are the ones that the button names.
        form.findViewById(R.id.shiwai_category).performClick();
        // OK is pressed without toggling any box, so the button then lists every kind that was
        // checked at first, joined by commas with no spaces.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        assertEquals("Chinese food,Western food,Fast food,Snacks,Cafes and bars,Shopping,Services",
                ((Button) form.findViewById(R.id.shiwai_category)).getText().toString());

        form.findViewById(R.id.right_btn).performClick();
        // Sending posts a report, and the toast and finishing follow only the server's answer, so
        // the replies are awaited before either is checked.
        TestApp.awaitReplies();
        assertEquals(form.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
    }
}
