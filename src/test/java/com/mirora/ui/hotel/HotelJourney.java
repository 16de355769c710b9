package com.mirora.ui.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirora.LauncherActivity;
import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestServices;
import com.mirora.model.Poi2;
import com.mirora.server.MiroraServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The steps the hotel tests share, taken as a user takes them: start the server stand-in and the
 * app up to the map, open the hotel search from the search panel's nearby button, choose the stay
 * in the date popup, search, open a hotel of the results and press a room's book button.
 */
final class HotelJourney {

    private HotelJourney() {
    }

    /** The server stand-in on loopback, the location service, and no first-run guide. */
    static void start() throws IOException {
        TestServices.bindLocationService();
        LauncherActivity.prevMapPath = null;
        int port = MiroraServer.start(0);
        Prefs.putString(RuntimeEnvironment.getApplication(), Prefs.KEY_SERVER_HOST, "127.0.0.1:" + port);
        Prefs.putString(RuntimeEnvironment.getApplication(), "prefs_learn_5.8.5", "1");
    }

    static Sphinx openMap() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, main).setup().get();
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Sphinx sphinx = Robolectric.buildActivity(Sphinx.class, next).setup().get();
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        return sphinx;
    }

    /**
     * Runs the main looper until done says so (a request runs on a background thread and answers
     * on the main one); fails after 10 s.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    static void awaitView(final Sphinx sphinx, final int id) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sphinx.getCurrentViewId() == id;
            }
        });
    }

    /** The hotel search, as the search panel's nearby button opens it, with its filters loaded. */
    static HotelSearchPage openSearch(Sphinx sphinx) throws Exception {
        sphinx.findViewById(R.id.findTravelButton).performClick();
        ShadowLooper.idleMainLooper();
        sphinx.getCurrentPanel().findViewById(R.id.nearby_btn).performClick();
        awaitView(sphinx, 7);
        final HotelSearchPage page = (HotelSearchPage) sphinx.getCurrentPanel();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.lastResult != null;
            }
        });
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
        checkIn.performItemClick(null, checkInDay, checkInDay);
        ListView checkOut = (ListView) dates.findViewById(R.id.check_out_lsv);
        checkOut.performItemClick(null, nights - 1, nights - 1);
        dates.findViewById(R.id.confirm_btn).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Presses search and returns the results list. */
    static ListView search(Sphinx sphinx, HotelSearchPage page) throws Exception {
        page.findViewById(R.id.search_button).performClick();
        awaitView(sphinx, 45);
        return (ListView) sphinx.getCurrentPanel().findViewById(R.id.result_listview);
    }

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
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            Object item = results.getAdapter().getItem(i);
            if (item instanceof Poi2 && name.equals(((Poi2) item).getName())) {
                results.performItemClick(null, i, results.getAdapter().getItemId(i));
                awaitView(sphinx, 5);
                final View detail = sphinx.getCurrentPanel();
                await(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return find(detail, R.id.book_btn) != null;
                    }
                });
                return;
            }
        }
        throw new AssertionError(name + " not in the results");
    }

    /** Presses the book button of the room row showing the room name and returns the button. */
    static View pressBook(Sphinx sphinx, String room) {
        View row = findText(sphinx.getCurrentPanel(), room);
        assertNotNull(room, row);
        while (find(row, R.id.book_btn) == null) {
            row = (View) row.getParent();
        }
        View button = find(row, R.id.book_btn);
        assertTrue(button.isEnabled());
        button.performClick();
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

    /** Searches Beijing's hotels for the stay, opens the hotel and books the room for the guest. */
    static void bookRoom(Sphinx sphinx, String hotel, String room) throws Exception {
        HotelSearchPage page = openSearch(sphinx);
        chooseStay(page, 3, 2);
        openHotel(sphinx, search(sphinx, page), hotel);
        submit(book(sphinx, room), "Li Lei", "13912345678");
        awaitView(sphinx, 44);
    }

    static String text(View root, int id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    static View find(View root, int id) {
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void assertShown(View view) {
        assertEquals(View.VISIBLE, view.getVisibility());
    }
}
