/*
 * Opens the report form from the detail page, picks the fourth option and submits. The input
 * should then hold the place's current address. The test edits that address and submits again
 * through the error button. It then waits for the reply that shows the success toast and finishes
 * the screen.
 */
package com.mirora.ui.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Reporting an error in a place (POIReportErrorActivity, from its detail page): "the address is
 * wrong" opens the form with the address to correct, and the correction is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class POIReportErrorActivityTest {

    @Rule
    public final TestApp app = TestApp.withServer();

    @Test
    public void aCorrectedAddressIsSent() throws Exception {
        Sphinx sphinx = TestApp.openMap();
        PoiDetailPage detail = PoiScreens.openRow(sphinx, PoiScreens.search(sphinx, "roast duck"), 0);
        detail.contentView.findViewById(R.id.error_recovery_btn).performClick();
        POIReportErrorActivity report = PoiScreens.startedActivity(sphinx, POIReportErrorActivity.class);

        // button_option_4 is the address option; the first submit leads to the correction input
        // after a reply.
        report.findViewById(R.id.button_option_4).performClick();
        report.findViewById(R.id.button_submit).performClick();
        TestApp.awaitReplies();
        EditText address = (EditText) report.findViewById(R.id.input_edit);
        assertEquals("30 Qianmen Street", address.getText().toString());
        // Only the street number changes, so the value sent differs from the stored one.
        address.setText("32 Qianmen Street");
        report.findViewById(R.id.button_submit_error).performClick();
        TestApp.awaitReplies();
        // The toast and finishing are checked only after the correction's reply has been handled.
        assertEquals(report.getString(R.string.report_error_success), ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
    }
}
