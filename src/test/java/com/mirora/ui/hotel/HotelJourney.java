/*
 * Holds the steps the hotel tests share; each one ends by waiting for the panel it should reach:
 * search page 7, results 45, hotel detail 5, booking form 42, booking result 44. The helpers build
 * on one another. openRoom runs openSearch, chooseStay, search, openHotel and book in that order,
 * and bookRoom adds submit. Each later helper expects the panel that the previous one left
 * current. View lookups go through the find helpers at the end, and keptOrder reads the orders
 * stored on the device directly.
 */
package com.mirora.ui.hotel;

import static com.mirora.TestApp.awaitView;
import static com.mirora.TestApp.findView;
import static com.mirora.TestApp.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.model.HotelOrder;
import com.mirora.model.Poi2;
import com.mirora.provider.OrderDao;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps the hotel tests share, taken as a user takes them: open the hotel search from the
 * search panel's nearby button, choose the stay in the date popup, search, open a hotel of the
 * results and press a room's book button.
 */
final class HotelJourney {

    private HotelJourney() {
    }

    /** The hotel search, as the search panel's nearby button opens it, with its filters loaded. */
    static HotelSearchPage openSearch(Sphinx sphinx) throws Exception {
        // Clicked from the home panel; the nearby button is on the panel this click shows.
        sphinx.findViewById(R.id.findTravelButton).performClick();
        ShadowLooper.idleMainLooper();
        sphinx.getCurrentPanel().findViewById(R.id.nearby_btn).performClick();
        awaitView(sphinx, 7);
        HotelSearchPage page = (HotelSearchPage) sphinx.getCurrentPanel();
        // Waits until the page has a last result, so its filters have loaded before any control is
        // used.
        waitFor(() -> page.lastResult != null);
        return page;
    }

    /**
     * Chooses the stay in the date popup: check-in the given number of days after the first day
     * offered, for the given nights.
     */
    static void chooseStay(HotelSearchPage page, int checkInDay, int nights) {
        page.findViewById(R.id.date_layout).performClick();
        ShadowLooper.idleMainLooper();
        View dates = page.getPopup().getContentView();
        ListView checkIn = (ListView) dates.findViewById(R.id.check_in_lsv);
        // The check-in position is the day offset itself: 3 means the fourth day offered.
        checkIn.performItemClick(null, checkInDay, checkInDay);
        ListView checkOut = (ListView) dates.findViewById(R.id.check_out_lsv);
        // Check-out positions start at one night, so the nights are shifted by one: 2 nights is
        // position 1.
        checkOut.performItemClick(null, nights - 1, nights - 1);
        dates.findViewById(R.id.confirm_btn).performClick();
        // Runs the confirm's posted work, so the chosen dates are on the page before the search.
        ShadowLooper.idleMainLooper();
    }

    /** Presses search and returns the results list. */
    static ListView search(Sphinx sphinx, HotelSearchPage page) throws Exception {
        page.findViewById(R.id.search_button).performClick();
        awaitView(sphinx, 45);
        return (ListView) sphinx.getCurrentPanel().findViewById(R.id.result_listview);
    }

    /**
     * Items that are not Poi2 are skipped, and the names keep the list's order.
     */
    static List<String> names(ListView results) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            Object item = results.getAdapter().getItem(i);
            if (item instanceof Poi2) {
                names.add(((Poi2) item).getName());
            }
        }
        return names;
    }

    /** Opens the hotel of the results with the name; its detail loads the rooms. */
    static void openHotel(Sphinx sphinx, ListView results, String name) throws Exception {
        // Opens the first row whose Poi2 name matches; any later rows with the same name are
        // ignored.
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            Object item = results.getAdapter().getItem(i);
            if (item instanceof Poi2 && name.equals(((Poi2) item).getName())) {
                results.performItemClick(null, i, results.getAdapter().getItemId(i));
                awaitView(sphinx, 5);
                View detail = sphinx.getCurrentPanel();
                // The detail panel can show before its rooms; waiting for a book button means the
                // rooms have loaded.
                waitFor(() -> find(detail, R.id.book_btn) != null);
                return;
            }
        }
        // Reached only when no row matched, so a missing hotel fails with its name in the message.
        throw new AssertionError(name + " not in the results");
    }

    /** Presses the book button of the room row showing the room name and returns the button. */
    static View pressBook(Sphinx sphinx, String room) {
        // Finds the text view that shows the room name, then climbs its parents to the row holding
        // the room's book button.
        View row = findText(sphinx.getCurrentPanel(), room);
        assertNotNull(room, row);
        // Stops at the nearest ancestor that holds a book button, so this room's button is chosen
        // over another room's.
        while (find(row, R.id.book_btn) == null) {
            row = (View) row.getParent();
        }
        View button = find(row, R.id.book_btn);
        // The button must be enabled before the press; a disabled button fails the test here.
        assertTrue(button.isEnabled());
        button.performClick();
        // Returned so that a caller can watch the button's state after the press.
        return button;
    }

    /** Books the room: its book button opens the booking form. */
    static HotelPanel book(Sphinx sphinx, String room) throws Exception {
        pressBook(sphinx, room);
        awaitView(sphinx, 42);
        return (HotelPanel) sphinx.getCurrentPanel();
    }

    /** Fills the booking form's guest name and mobile number and submits it. */
    static void submit(HotelPanel form, String guest, String mobile) {
        form.bookNameEdit.setText(guest);
        ((EditText) form.findViewById(R.id.mobile_edit)).setText(mobile);
        form.findViewById(R.id.submit_btn).performClick();
    }

    /** Searches Beijing's hotels for the nights, opens the hotel and the booking form of the room. */
    static HotelPanel openRoom(Sphinx sphinx, String hotel, int nights, String room) throws Exception {
        HotelSearchPage page = openSearch(sphinx);
        // Check-in is always at offset 3 from the first day offered; only the number of nights
        // changes.
        chooseStay(page, 3, nights);
        openHotel(sphinx, search(sphinx, page), hotel);
        return book(sphinx, room);
    }

    /** Searches Beijing's hotels for the stay, opens the hotel and books the room for the guest. */
    static void bookRoom(Sphinx sphinx, String hotel, String room) throws Exception {
        // Books two nights with a fixed guest name and mobile number, then waits for the booking
        // result.
        submit(openRoom(sphinx, hotel, 2, room), "Li Lei", "13912345678");
        awaitView(sphinx, 44);
    }

    /** The order last kept on the phone, or null. */
    static HotelOrder keptOrder() throws Exception {
        OrderDao orders = new OrderDao(RuntimeEnvironment.getApplication());
        try {
            // Counts first so that an empty store gives null; otherwise it takes the first order
            // of a one-row query, cast to HotelOrder.
            return orders.getTotalCount() == 0 ? null : (HotelOrder) orders.queryOrders(0, 1).get(0);
        } finally {
            // Closed in the finally block, including when the query or the cast throws.
            orders.close();
        }
    }

    static String text(View root, int id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    /**
     * Matches on view id through TestApp.findView; text casts the match to TextView.
     */
    static View find(View root, int id) {
        return findView(root, view -> view.getId() == id);
    }

    static View findText(View root, String text) {
        // Matches a text view only on its exact full text.
        return findView(root, view -> view instanceof TextView && text.equals(((TextView) view).getText().toString()));
    }
}
