package com.mirora.ui.hotel;

import static com.mirora.ui.hotel.HotelJourney.awaitView;
import static com.mirora.ui.hotel.HotelJourney.find;
import static com.mirora.ui.hotel.HotelJourney.text;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.model.HotelOrder;
import com.mirora.provider.OrderDao;
import com.mirora.server.MiroraServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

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

    @Before
    public void setUp() throws Exception {
        HotelJourney.start();
    }

    @After
    public void tearDown() {
        MiroraServer.stop();
    }

    private static HotelOrder kept() throws Exception {
        OrderDao orders = new OrderDao(RuntimeEnvironment.getApplication());
        try {
            return orders.getTotalCount() == 0 ? null : (HotelOrder) orders.queryOrders(0, 1).get(0);
        } finally {
            orders.close();
        }
    }

    @Test
    public void myOrdersListsTheBookedOrderWithItsStateAndDeletesIt() throws Exception {
        Sphinx sphinx = HotelJourney.openMap();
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
        HotelOrder order = kept();
        order.setStateUpdateTime(order.getStateUpdateTime() - 120000L);
        orders.updateOrder(order);
        orders.close();
        sphinx.uiStackBackTo(7);
        sphinx.getCurrentPanel().findViewById(R.id.home_layout).performClick();
        awaitView(sphinx, 0);
        HotelJourney.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return list.orders.size() == 1 && kept().getState() == CONFIRMED;
            }
        });
        ListView rows = (ListView) list.findViewById(R.id.listview);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Beijing Hotel", text(row, R.id.name_tv));

        rows.performItemClick(row, 0, 0);
        awaitView(sphinx, 16);
        HotelOrderDetailFragment2 detail = (HotelOrderDetailFragment2) sphinx.getCurrentPanel();
        assertEquals("Beijing Hotel", text(detail, R.id.title_view));
        detail.findViewById(R.id.comment_btn).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitView(sphinx, 0);
        assertEquals(0, list.orders.size());
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_txv).getVisibility());
        assertEquals(null, kept());
    }
}
