/*
 * Holds two tests on the rating screen. The first fills all seven bars with four stars and submits
 * through the right button. It then waits for the screen to finish after the server answers and
 * checks the thanks toast. The second sets only one bar and sends a Back press, expecting a dialog
 * while the screen stays open.
 */
package com.mirora.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RatingBar;

import com.mirora.R;
import com.mirora.TestApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Rating the app: once every category has stars the ratings go to the server as a report; its
 * answer thanks the user and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SatisfyRateActivityTest {

    @Rule
    public final TestApp app = TestApp.withServer();

    @Test
    public void ratingsAreReportedAndThanked() throws Exception {
        SatisfyRateActivity rate = Robolectric.buildActivity(SatisfyRateActivity.class, new Intent()).setup().get();
        // Every category bar is listed, because the report is only sent once all of them have
        // stars.
        int[] bars = {R.id.rating_map, R.id.rating_traffic, R.id.rating_location, R.id.rating_poi,
            R.id.rating_data, R.id.rating_operation, R.id.rating_intelligence};
        for (int id : bars) {
            ((RatingBar) rate.findViewById(id)).setRating(4);
        }
        rate.findViewById(R.id.right_btn).performClick();
        // The report goes to the server off the click, so the test polls isFinishing before the
        // asserts.
        TestApp.waitFor(() -> rate.isFinishing());
        assertTrue(rate.isFinishing());
        assertEquals(rate.getString(R.string.satisfy_rate_result), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAfterARatingAsksFirstAndKeepsTheScreen() {
        SatisfyRateActivity rate = Robolectric.buildActivity(SatisfyRateActivity.class, new Intent()).setup().get();
        ((RatingBar) rate.findViewById(R.id.rating_map)).setRating(4);
        // Down and up are dispatched together as one full Back press.
        rate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        rate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog is up and the screen is still open, so one rated bar is enough to stop Back
        // from closing it.
        assertFalse(rate.isFinishing());
    }
}
