/*
 * Reaches the order panel from the deal list that DiscoverFragmentTest's helpers open against the
 * test server. It then taps the first merchant row twice. The first tap, with AppState.appKey
 * cleared, must only start the login activity. The second tap, after TestApp.signIn, must send a
 * request whose reply opens the web panel. That panel's last loaded URL has to carry the signed-in
 * user's id.
 */
package com.mirora.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestApp;
import com.mirora.app.AppState;
import com.mirora.model.UserResult;
import com.mirora.ui.discover.DiscoverFragmentTest;
import com.mirora.ui.user.UserLoginRegistActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * My deal orders (panel 36), from the order button of the deal list: a row per merchant of the
 * deals seen; a signed-out user is sent to log in first, a signed-in one gets the order page the
 * server names for them at that merchant (panel 23).
 */
@RunWith(RobolectricTestRunner.class)
public class MoreFeedbackFragmentTest {

    @Rule
    public final TestApp app = TestApp.withServer();

    @Test
    public void aMerchantRowOpensTheUsersOrderPageThereAfterASignIn() throws Exception {
        Sphinx sphinx = DiscoverFragmentTest.openMapWithDeals();
        DiscoverFragmentTest.tapTile(sphinx, "Deals;2");
        sphinx.getCurrentPanel().findViewById(R.id.dingdan_btn).performClick();
        // The order panel follows a server reply; awaitReplies lets it arrive before the view id
        // is checked.
        TestApp.awaitReplies();
        assertEquals(36, sphinx.getCurrentViewId());
        // A row per merchant known, the first deal's first.
        LinearLayout merchants = (LinearLayout) sphinx.getCurrentPanel().findViewById(R.id.tuangou_dingdan_lly);
        TextView first = (TextView) merchants.getChildAt(0);
        assertEquals("Quanjude Group", first.getText().toString());

        // With the key cleared, the first tap is made as a signed-out user.
        AppState.appKey = null;
        first.performClick();
        Intent login = shadowOf(sphinx).getNextStartedActivity();
        assertEquals(UserLoginRegistActivity.class.getName(), login.getComponent().getClassName());

        UserResult session = TestApp.signIn("13900000007");
        first.performClick();
        // The second tap goes to the server; the web panel only appears once its reply is handled.
        TestApp.awaitReplies();
        assertEquals(23, sphinx.getCurrentViewId());
        WebView web = (WebView) sphinx.getCurrentPanel().findViewById(R.id.web_wbv);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL is passed as the failure message, so a mismatch shows what was loaded. It must
        // hold an orders path and end with the user query, for a user id 42 "?user=42".
        assertTrue(url, url.contains("/orders/") && url.endsWith("?user=" + session.getUserId()));
    }
}
