package com.mirora.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.app.AppState;
import com.mirora.model.DialogResult;
import com.mirora.model.UserRequest;
import com.mirora.model.UserResult;
import com.mirora.server.MiroraServer;
import com.mirora.ui.discover.DiscoverFragmentTest;
import com.mirora.ui.user.UserLoginRegistActivity;
import com.mirora.util.DialogUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/**
 * My deal orders (panel 36), from the order button of the deal list: a row per merchant of the
 * deals seen; a signed-out user is sent to log in first, a signed-in one gets the order page the
 * server names for them at that merchant (panel 23).
 */
@RunWith(RobolectricTestRunner.class)
public class MoreFeedbackFragmentTest {

    @Before
    public void setUp() throws IOException {
        new DiscoverFragmentTest().setUp();
    }

    @After
    public void tearDown() {
        MiroraServer.stop();
    }

    /** Registers an account with the server as the register screen does and keeps its session. */
    private static UserResult signIn(Application context) {
        UserRequest sendCode = new UserRequest(context);
        sendCode.addParameter("op", "bc");
        sendCode.addParameter("tel", "13900000007");
        String code = ((DialogResult) sendCode.execute()).getDialogMessage().replaceAll("\\D", "");
        UserRequest register = new UserRequest(context);
        register.addParameter("op", "cr");
        register.addParameter("tel", "13900000007");
        register.addParameter("pwd", DialogUtil.encodePassword("secret1"));
        register.addParameter("vc", code);
        UserResult session = (UserResult) register.execute();
        AppState.saveSession(context, session);
        return session;
    }

    @Test
    public void aMerchantRowOpensTheUsersOrderPageThereAfterASignIn() throws Exception {
        Sphinx sphinx = DiscoverFragmentTest.openMap();
        DiscoverFragmentTest.tapTile(sphinx, "Deals;2");
        sphinx.getCurrentPanel().findViewById(R.id.dingdan_btn).performClick();
        DiscoverFragmentTest.await();
        assertEquals(36, sphinx.getCurrentViewId());
        // A row per merchant known, the first deal's first.
        LinearLayout merchants = (LinearLayout) sphinx.getCurrentPanel().findViewById(R.id.tuangou_dingdan_lly);
        TextView first = (TextView) merchants.getChildAt(0);
        assertEquals("Quanjude Group", first.getText().toString());

        AppState.appKey = null;
        first.performClick();
        Intent login = shadowOf(sphinx).getNextStartedActivity();
        assertEquals(UserLoginRegistActivity.class.getName(), login.getComponent().getClassName());

        UserResult session = signIn(RuntimeEnvironment.getApplication());
        first.performClick();
        DiscoverFragmentTest.await();
        assertEquals(23, sphinx.getCurrentViewId());
        WebView web = (WebView) sphinx.getCurrentPanel().findViewById(R.id.web_wbv);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("/orders/") && url.endsWith("?user=" + session.getUserId()));
    }
}
