/*
 * Books a room, then opens the orders list twice: once from the More page, and once from the hotel
 * search after the stored order's state time has been moved back two minutes, which makes the list
 * ask the server for the state. The same list panel instance is held across both visits and
 * checked after the reload. The order's detail then deletes the order, and the test checks the
 * list, its empty text and the device store.
 */
package com.mirora.ui.hotel;

import static com.mirora.TestApp.awaitView;
import static com.mirora.ui.hotel.HotelJourney.find;
import static com.mirora.ui.hotel.HotelJourney.keptOrder;
import static com.mirora.ui.hotel.HotelJourney.text;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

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

/**
 * My hotel orders (panel 0), from the More page's orders or the hotel search's orders row: the
 * orders kept on the phone, whose states older than a minute are asked from the server as the
 * list loads; a row opens the order's detail (panel 16), whose delete button takes the order off
 * the phone and the list.
 */
@RunWith(RobolectricTestRunner.class)
public class HotelListFragmentTest {

    /** The server's state of an order the vendor has confirmed. */
    private static final int CONFIRMED = 2;

    @Rule
    public final TestApp app = TestApp.withServer();

    @Test
    public void myOrdersListsTheBookedOrderWithItsStateAndDeletesIt() throws Exception {
        Sphinx sphinx = TestApp.openMap();
        HotelJourney.bookRoom(sphinx, "Beijing Hotel", "Deluxe king room");

        // From the More page's orders.
        sphinx.showView(34);
        ShadowLooper.idleMainLooper();
        sphinx.getCurrentPanel().findViewById(R.id.my_order_btn).performClick();
        awaitView(sphinx, 36);
        find(sphinx.getCurrentPanel(), R.id.hotel_order_btn).performClick();
        awaitView(sphinx, 0);
        final HotelListFragment list = (HotelListFragment) sphinx.getCurrentPanel();
        assertEquals(1, list.orders.size());

        // As if booked two minutes ago: the search page's orders row reads the list again and
        // asks the server for its state.
        OrderDao orders = new OrderDao(RuntimeEnvironment.getApplication());
        HotelOrder order = keptOrder();
        // 120000 ms is two minutes, past the one-minute age at which the list asks for the state
        // again.
        order.setStateUpdateTime(order.getStateUpdateTime() - 120000L);
        // Written back before the list reloads, so the reload sees the older time.
        orders.updateOrder(order);
        orders.close();
        // Goes back to the search page, panel 7, which bookRoom left on the stack.
        sphinx.uiStackBackTo(7);
        sphinx.getCurrentPanel().findViewById(R.id.home_layout).performClick();
        awaitView(sphinx, 0);
        // Waits for both the list and the stored state; the server reports the state as CONFIRMED,
        // which is 2.
        TestApp.waitFor(() -> list.orders.size() == 1 && keptOrder().getState() == CONFIRMED);
        ListView rows = (ListView) list.findViewById(R.id.listview);
        // A new row view is built from the adapter and checked for the hotel name.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Beijing Hotel", text(row, R.id.name_tv));

        rows.performItemClick(row, 0, 0);
        awaitView(sphinx, 16);
        HotelOrderDetailFragment2 detail = (HotelOrderDetailFragment2) sphinx.getCurrentPanel();
        assertEquals("Beijing Hotel", text(detail, R.id.title_view));
        // comment_btn starts the delete here; the dialog's positive button confirms it.
        detail.findViewById(R.id.comment_btn).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitView(sphinx, 0);
        // The held list instance is now empty and shows its empty text, and the store holds no
        // order.
        assertEquals(0, list.orders.size());
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_txv).getVisibility());
        assertEquals(null, keptOrder());
    }
}
