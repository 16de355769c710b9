/*
 * Takes a hotel booking through the guaranteed arrival plan into the card form and checks its
 * three outcomes. The form rejects the ID value itself, the server refuses one card, and an
 * accepted card leads to the booking result. Every pick in a popup goes through the latest dialog.
 * The main looper is idled after each click, so the dialog or its result is in place before the
 * next step.
 */
package com.mirora.ui.hotel;

import static com.mirora.TestApp.awaitView;
import static com.mirora.ui.hotel.HotelJourney.submit;
import static com.mirora.ui.hotel.HotelJourney.text;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The card guarantee (panel 27): a booking with the guaranteed arrival plan is answered with the
 * cards the guarantee takes, and the booking form opens the card form on them; the form checks the
 * ID number of an ID card; a card the server refuses is shown as its reason, an accepted one books
 * the room.
 */
@RunWith(RobolectricTestRunner.class)
public class HotelGuaranteeFragmentTest {

    @Rule
    public final TestApp app = TestApp.withServer();

    /**
     * Works on whichever dialog opened last, so it must follow the click that opens the wanted
     * list; the position is passed as the item id too.
     */
    private static void pick(int listId, int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(listId)).performItemClick(null, position, position);
        // Runs the pick's posted work, so the button text is updated before it is read.
        ShadowLooper.idleMainLooper();
    }

    private static void type(HotelGuaranteeFragment form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void aGuaranteedArrivalTakesACard() throws Exception {
        Sphinx sphinx = TestApp.openMap();
        HotelPanel booking = HotelJourney.openRoom(sphinx, "Home Inn (Wangfujing)", 1, "Standard twin room");
        booking.findViewById(R.id.plan_btn).performClick();
        ShadowLooper.idleMainLooper();
        // Plan row 1 is the card-guaranteed arrival, as the button text checked next shows.
        pick(R.id.listview, 1);
        assertEquals("Arrive by 23:59, guaranteed (card guarantee)", text(booking, R.id.plan_btn));
        submit(booking, "Li Lei", "13912345678");
        // With this plan, submitting opens the card form, panel 27, in place of the booking
        // result.
        awaitView(sphinx, 27);

        final HotelGuaranteeFragment form = (HotelGuaranteeFragment) sphinx.getCurrentPanel();
        // The guest name typed on the booking form is carried into the card form.
        assertEquals("Li Lei", text(form, R.id.name_edit));
        form.findViewById(R.id.option_btn).performClick();
        ShadowLooper.idleMainLooper();
        ListView cards = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
        // The server offers three card types for this guarantee.
        assertEquals(3, cards.getAdapter().getCount());
        pick(R.id.content_list, 1);
        assertEquals("MasterCard credit card", text(form, R.id.option_btn));
        type(form, R.id.security_code_edit, "123");
        form.findViewById(R.id.date_btn).performClick();
        ShadowLooper.idleMainLooper();
        // June of next year.
        pick(R.id.year_list, 1);
        // Month positions count from 0, so position 5 is June; year position 1 is the second year
        // offered.
        pick(R.id.month_list, 5);
        // Not an ID card number.
        type(form, R.id.phone_edit, "13912345678");
        type(form, R.id.id_edit, "5555555555554440");
        form.findViewById(R.id.submit_btn).performClick();
        ShadowLooper.idleMainLooper();
        // This message comes from the form's own check and shows in a dialog before anything is
        // sent.
        assertEquals("Enter a valid ID card number.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Closed before the form is submitted again.
        ShadowDialog.getLatestDialog().dismiss();

        // The card number fails its check digit.
        type(form, R.id.phone_edit, "11010119900307123X");
        form.findViewById(R.id.submit_btn).performClick();
        // The refusal arrives as a toast, and the form stays on panel 27.
        TestApp.waitFor(() -> "The credit card was not accepted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(27, sphinx.getCurrentViewId());

        // This field is the only change between the refused submit and the accepted one.
        type(form, R.id.id_edit, "5555555555554444");
        form.findViewById(R.id.submit_btn).performClick();
        // Panel 44 is the booking result, which names the hotel.
        awaitView(sphinx, 44);
        assertEquals("Home Inn (Wangfujing)", text(sphinx.getCurrentPanel(), R.id.shop_tv));
    }
}
