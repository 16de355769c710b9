/*
 * Books rooms at one hotel through the journey helpers and checks the price, the booking result
 * and the stored order. It then checks two refusals: a room that is sold out once both suites are
 * booked, and a second booking of the same room, stay and mobile number. Results are read from the
 * form's texts, toasts, the latest dialog and the order store on the device. dialogMessage reads
 * only a showing dialog, so a closed one cannot end the wait.
 */
package com.mirora.ui.hotel;

import static com.mirora.TestApp.awaitView;
import static com.mirora.ui.hotel.HotelJourney.book;
import static com.mirora.ui.hotel.HotelJourney.chooseStay;
import static com.mirora.ui.hotel.HotelJourney.findText;
import static com.mirora.ui.hotel.HotelJourney.openHotel;
import static com.mirora.ui.hotel.HotelJourney.search;
import static com.mirora.ui.hotel.HotelJourney.submit;
import static com.mirora.ui.hotel.HotelJourney.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestApp;
import com.mirora.model.HotelOrder;
import com.mirora.provider.OrderDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * A hotel's rooms and booking one: the hotel's detail lists its rooms with their prices; a room's
 * book button asks the vendor's price plan for the stay and opens the booking form (panel 42) on
 * it; the filled form books the room, the result (panel 44) shows the hotel and the order is kept
 * on the phone. A booking the server refuses is shown as its reason.
 */
@RunWith(RobolectricTestRunner.class)
public class HotelPanelTest {

    @Rule
    public final TestApp app = TestApp.withServer();

    @Test
    public void theBookButtonPricesTheRoomForTheStayAndTheFormBooksIt() throws Exception {
        Sphinx sphinx = TestApp.openMap();
        HotelSearchPage page = HotelJourney.openSearch(sphinx);
        chooseStay(page, 3, 2);
        openHotel(sphinx, search(sphinx, page), "Beijing Hotel");
        // Both rooms are listed before one of them is booked.
        assertNotNull(findText(sphinx.getCurrentPanel(), "Deluxe king room"));
        assertNotNull(findText(sphinx.getCurrentPanel(), "Executive suite"));

        HotelPanel form = book(sphinx, "Deluxe king room");
        assertEquals("Beijing Hotel", text(form, R.id.hotel_name_text));
        assertEquals("Deluxe king room", text(form, R.id.room_type_text));
        // 880 yuan a night for two nights.
        assertEquals("1 rooms, 1760 yuan", text(form, R.id.room_count_btn));
        // The default plan, with which submit goes straight to the result, unlike the guaranteed
        // plan.
        assertEquals("Arrive by 18:00", text(form, R.id.plan_btn));

        submit(form, "Li Lei", "13912345678");
        awaitView(sphinx, 44);
        assertEquals("Beijing Hotel", text(sphinx.getCurrentPanel(), R.id.shop_tv));
        OrderDao orders = new OrderDao(RuntimeEnvironment.getApplication());
        try {
            // Reads up to 10 orders, of which exactly one must be kept.
            List<HotelOrder> kept = orders.queryOrders(0, 10);
            assertEquals(1, kept.size());
            assertEquals("Beijing Hotel", kept.get(0).getHotelName());
            // Compared as a double within 0.001.
            assertEquals(1760, kept.get(0).getPrice(), 0.001);
        } finally {
            orders.close();
        }
    }

    @Test
    public void aSoldOutRoomAndADuplicateBookingAreRefused() throws Exception {
        Sphinx sphinx = TestApp.openMap();
        HotelPanel form = HotelJourney.openRoom(sphinx, "Beijing Hotel", 2, "Executive suite");
        // Both suites of the hotel, one guest name each.
        form.findViewById(R.id.room_count_btn).performClick();
        ShadowLooper.idleMainLooper();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 1, 1);
        ((EditText) form.findViewById(R.id.book_name_edit2)).setText("Han Meimei");
        submit(form, "Li Lei", "13912345678");
        awaitView(sphinx, 44);

        // Back on the hotel's detail, its rooms as they were: the vendor has no suite left.
        sphinx.dismissView(44);
        final View suiteButton = HotelJourney.pressBook(sphinx, "Executive suite");
        // The press is accepted, and the button is disabled once the vendor answers; the panel
        // stays on the hotel detail.
        TestApp.waitFor(() -> !suiteButton.isEnabled());
        assertEquals(5, sphinx.getCurrentViewId());
        assertEquals("This room is sold out for the chosen dates.", ShadowToast.getTextOfLatestToast());

        // The same room and stay booked again for the same mobile number.
        submit(book(sphinx, "Deluxe king room"), "Li Lei", "13912345678");
        awaitView(sphinx, 44);
        sphinx.dismissView(44);
        book(sphinx, "Deluxe king room");
        submit((HotelPanel) sphinx.getCurrentPanel(), "Li Lei", "13912345678");
        // The second, identical booking is refused with a dialog whose message contains "duplicate
        // order".
        TestApp.waitFor(() -> dialogMessage() != null && dialogMessage().contains("duplicate order"));
        // Its confirm button gives up the booking for the orders.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Panel 0 is the orders list.
        awaitView(sphinx, 0);
    }

    /**
     * Gives null when no dialog is showing or the dialog has no standard message view, so the wait
     * keeps retrying until a message appears.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        View message = dialog.findViewById(android.R.id.message);
        return message == null ? null : ((TextView) message).getText().toString();
    }
}
