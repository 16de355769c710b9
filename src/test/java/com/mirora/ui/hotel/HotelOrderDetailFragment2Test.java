/*
 * Books a room, opens the order's detail from the booking result, and presses its buttons against
 * the server: cancel after a confirmation dialog, refresh, and review. Each action is checked by
 * where it lands. Cancel gives a toast and a new stored state, and refresh leads to the hotel
 * detail panel. Review starts an activity, which Robolectric then builds so its title can be read.
 */
package com.mirora.ui.hotel;

import static com.mirora.TestApp.awaitView;
import static com.mirora.ui.hotel.HotelJourney.find;
import static com.mirora.ui.hotel.HotelJourney.keptOrder;
import static com.mirora.ui.hotel.HotelJourney.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestApp;
import com.mirora.ui.poi.EditCommentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * An order's detail (panel 21), opened from the booking result (44): it shows the order, its cancel
 * button cancels it on the server after a confirmation, its refresh button opens the hotel's
 * detail and its review button the review editor.
 */
@RunWith(RobolectricTestRunner.class)
public class HotelOrderDetailFragment2Test {

    @Rule
    public final TestApp app = TestApp.withServer();

    /** The server's state of a cancelled order. */
    private static final int CANCELLED = 3;

    @Test
    public void theBookingResultOpensTheOrderWhichCanBeCancelled() throws Exception {
        Sphinx sphinx = TestApp.openMap();
        HotelJourney.bookRoom(sphinx, "Beijing Hotel", "Deluxe king room");

        // The result panel's hotel row opens the order's detail, panel 21.
        find(sphinx.getCurrentPanel(), R.id.detail_hotel_layout).performClick();
        awaitView(sphinx, 21);
        HotelOrderDetailFragment2 detail = (HotelOrderDetailFragment2) sphinx.getCurrentPanel();
        assertEquals("Beijing Hotel", text(detail, R.id.title_view));
        // The order number the server gave this first booking.
        assertEquals("H000001", text(detail, R.id.name_view));
        // Held in a final local so that the wait below can read its visibility.
        final View cancel = detail.findViewById(R.id.cancel_btn);
        assertEquals(View.VISIBLE, cancel.getVisibility());

        cancel.performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The cancel button is hidden once the server has cancelled the order, and the wait ends
        // there, before the toast and the store are checked.
        TestApp.waitFor(() -> cancel.getVisibility() == View.GONE);
        assertEquals("The order has been cancelled.", ShadowToast.getTextOfLatestToast());
        assertEquals(CANCELLED, keptOrder().getState());

        detail.findViewById(R.id.refresh_btn).performClick();
        // The refresh button leads to the hotel detail, panel 5.
        awaitView(sphinx, 5);
        assertNotNull(HotelJourney.findText(sphinx.getCurrentPanel(), "Beijing Hotel"));
    }

    @Test
    public void reviewingTheOrderedHotelOpensANewReview() throws Exception {
        Sphinx sphinx = TestApp.openMap();
        HotelJourney.bookRoom(sphinx, "Beijing Hotel", "Deluxe king room");
        find(sphinx.getCurrentPanel(), R.id.detail_hotel_layout).performClick();
        awaitView(sphinx, 21);

        // Nobody has reviewed the hotel: the review editor opens for a new review.
        sphinx.getCurrentPanel().findViewById(R.id.pay_btn).performClick();
        // Waits for a started activity without taking it; the next line takes it.
        TestApp.waitFor(() -> shadowOf(sphinx).peekNextStartedActivity() != null);
        Intent editor = shadowOf(sphinx).getNextStartedActivity();
        assertEquals(EditCommentActivity.class.getName(), editor.getComponent().getClassName());
        // The intent is used to build and set up the editor, so its title view can be read.
        EditCommentActivity review = Robolectric.buildActivity(EditCommentActivity.class, editor).setup().get();
        assertEquals("Beijing Hotel", review.titleView.getText().toString());
    }
}
