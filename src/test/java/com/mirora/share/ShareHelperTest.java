package com.mirora.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestApp;
import com.mirora.WeiboLogon;
import com.mirora.android.location.Position;
import com.mirora.model.Poi2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.WeiboClient;

/**
 * Sharing a place to Weibo or QQ goes through the activity's bind methods: with no Weibo account
 * bound the sign-in screen opens; the Weibo stand-in has no service, so signing in fails and
 * nothing is bound. QQ opens the Tencent authorisation page.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    @Rule
    public final TestApp app = TestApp.fresh();

    @Test
    public void weiboSignInReportsTheServiceMissing() throws Exception {
        Sphinx sphinx = Robolectric.buildActivity(Sphinx.class, new Intent()).setup().get();
        Poi2 poi = new Poi2();
        poi.setName("Quanjude Roast Duck (Qianmen)");
        // As PoiDetailPage's share button does.
        ShareHelper.sharePosition(sphinx, poi, new Position(39.8977, 116.3975), "test");
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent logonIntent = shadowOf(sphinx).getNextStartedActivity();
        assertEquals(WeiboLogon.class.getName(), logonIntent.getComponent().getClassName());

        WeiboLogon logon = Robolectric.buildActivity(WeiboLogon.class, logonIntent).setup().get();
        ((EditText) logon.findViewById(R.id.username_edt)).setText("duckfan");
        ((EditText) logon.findViewById(R.id.password_edt)).setText("secret1");
        logon.findViewById(R.id.logon_btn).performClick();
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(logon.getString(R.string.weibo_network_error), ShadowToast.getTextOfLatestToast());
        assertFalse(logon.isFinishing());
        assertNull(WeiboClient.getInstance().getAccessToken());
    }

    @Test
    public void qqOpensTheTencentSignIn() throws Exception {
        Sphinx sphinx = Robolectric.buildActivity(Sphinx.class, new Intent()).setup().get();
        ShareHelper.sharePosition(sphinx, new Poi2(), new Position(39.8977, 116.3975), "test");
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(sphinx.getString(R.string.share_qq), shadowOf(choices).getItems()[1]);
        shadowOf(choices).clickOnItem(1);
        ShadowActivity.IntentForResult signIn = shadowOf(sphinx).getNextStartedActivityForResult();
        assertEquals(R.id.activity_tencent, signIn.requestCode);
        assertTrue(signIn.intent.getDataString().startsWith("https://graph.qq.com/oauth2.0/authorize"));
    }
}
