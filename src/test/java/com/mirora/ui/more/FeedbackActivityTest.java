package com.mirora.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.TestServices;
import com.mirora.server.MiroraServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Feedback: the text with the contact number goes to the server as a report; its answer thanks
 * the user and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Before
    public void setUp() throws Exception {
        int port = MiroraServer.start(0);
        Prefs.putString(RuntimeEnvironment.getApplication(), Prefs.KEY_SERVER_HOST, "127.0.0.1:" + port);
        TestServices.bindLocationService();
    }

    @After
    public void tearDown() {
        MiroraServer.stop();
    }

    @Test
    public void feedbackIsReportedAndThanked() throws InterruptedException {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, new Intent()).setup().get();
        feedback.contentEdit.setText("The map is slow to load");
        ((EditText) feedback.findViewById(R.id.feedback_contact)).setText("13900000009");
        feedback.findViewById(R.id.right_btn).performClick();
        for (int i = 0; i < 30 && !feedback.isFinishing(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(feedback.isFinishing());
        assertEquals(feedback.getString(R.string.feedback_result), ShadowToast.getTextOfLatestToast());
    }
}
