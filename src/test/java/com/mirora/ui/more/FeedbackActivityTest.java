/*
 * Fills in the feedback text and the contact field, presses send and waits until the server's
 * answer has closed the screen. The thank-you toast is checked after that wait, since it only
 * comes with the answer.
 */
package com.mirora.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.mirora.R;
import com.mirora.TestApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Feedback: the text with the contact number goes to the server as a report; its answer thanks
 * the user and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Rule
    public final TestApp app = TestApp.withServer();

    @Test
    public void feedbackIsReportedAndThanked() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, new Intent()).setup().get();
        feedback.contentEdit.setText("The map is slow to load");
        ((EditText) feedback.findViewById(R.id.feedback_contact)).setText("13900000009");
        feedback.findViewById(R.id.right_btn).performClick();
        // Sending is asynchronous, so finishing is polled; checking it at once would run ahead of
        // the reply.
        TestApp.waitFor(() -> feedback.isFinishing());
        assertTrue(feedback.isFinishing());
        assertEquals(feedback.getString(R.string.feedback_result), ShadowToast.getTextOfLatestToast());
    }
}
