/*
 * Tests the share chooser that ShareHelper.sharePosition raises on the map activity, following
 * each choice to the activity it starts. The Weibo path runs through the sign-in screen. One test
 * lets the sign-in fail against the client singleton. The other sets a token on that singleton and
 * calls the screen's completion callback itself, which must then start the post screen with the
 * shared text. The QQ path is checked only as far as the authorisation request it starts for a
 * result.
 */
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
import com.mirora.WeiboSend;
import com.mirora.android.location.Position;
import com.mirora.model.Poi2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.WeiboClient;
import unnamed.WeiboToken;

/**
 * Sharing a place to Weibo or QQ goes through the activity's bind methods: with no Weibo account
 * bound the sign-in screen opens; the Weibo stand-in has no service, so signing in fails and
 * nothing is bound, while a completed sign-in goes on to the post. QQ opens the Tencent
 * authorisation page.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    @Rule
    public final TestApp app = TestApp.fresh();

    /** Shares a place to Weibo as PoiDetailPage's share button does: the sign-in screen opens. */
    private static WeiboLogon shareToWeibo(Sphinx sphinx) {
        Poi2 poi = new Poi2();
        poi.setName("Quanjude Roast Duck (Qianmen)");
        ShareHelper.sharePosition(sphinx, poi, new Position(39.8977, 116.3975), "test");
        // Item 0 of the chooser is taken as Weibo; with no account bound, choosing it must start
        // the sign-in activity.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent logonIntent = shadowOf(sphinx).getNextStartedActivity();
        assertEquals(WeiboLogon.class.getName(), logonIntent.getComponent().getClassName());
        // Building the activity from the captured intent runs its lifecycle, so its views and
        // callbacks can be used.
        return Robolectric.buildActivity(WeiboLogon.class, logonIntent).setup().get();
    }

    @Test
    public void weiboSignInReportsTheServiceMissing() throws Exception {
        Sphinx sphinx = Robolectric.buildActivity(Sphinx.class, new Intent()).setup().get();
        WeiboLogon logon = shareToWeibo(sphinx);
        ((EditText) logon.findViewById(R.id.username_edt)).setText("duckfan");
        ((EditText) logon.findViewById(R.id.password_edt)).setText("secret1");
        logon.findViewById(R.id.logon_btn).performClick();
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        // The failed sign-in reports the network-error string rather than a credentials message.
        assertEquals(logon.getString(R.string.weibo_network_error), ShadowToast.getTextOfLatestToast());
        // The screen stays open after the failure.
        assertFalse(logon.isFinishing());
        assertNull(WeiboClient.getInstance().getAccessToken());
    }

    @Test
    public void aSignInGoesOnToThePostWithTheSharedText() throws Exception {
        Sphinx sphinx = Robolectric.buildActivity(Sphinx.class, new Intent()).setup().get();
        WeiboLogon logon = shareToWeibo(sphinx);
        // The stand-in refuses every sign-in: the token and the completion are what a signed-in
        // account gives the screen.
        WeiboClient.getInstance().setAccessToken(new WeiboToken("token1", "secret1"));
        // The token is set first because the post carries it; calling onComplete by hand then
        // reproduces a successful sign-in.
        logon.onComplete("");
        ShadowLooper.idleMainLooper();
        Intent post = shadowOf(sphinx).getNextStartedActivity();
        assertEquals(WeiboSend.class.getName(), post.getComponent().getClassName());
        // The text is the place name followed by its coordinates, here from 39.8977, so only the
        // prefix up to 39.8 is compared and the number formatting doesn't matter.
        assertTrue(post.getStringExtra("com.weibo.android.content").startsWith("Quanjude Roast Duck (Qianmen) (39.8"));
        assertEquals("token1", post.getStringExtra("com.weibo.android.accesstoken"));
    }

    @Test
    public void qqOpensTheTencentSignIn() throws Exception {
        Sphinx sphinx = Robolectric.buildActivity(Sphinx.class, new Intent()).setup().get();
        ShareHelper.sharePosition(sphinx, new Poi2(), new Position(39.8977, 116.3975), "test");
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        // The label at position 1 is checked before clicking it, so a reordered chooser fails here
        // rather than somewhere further on.
        assertEquals(sphinx.getString(R.string.share_qq), shadowOf(choices).getItems()[1]);
        shadowOf(choices).clickOnItem(1);
        ShadowActivity.IntentForResult signIn = shadowOf(sphinx).getNextStartedActivityForResult();
        // The sign-in is started for a result, with this resource id as its request code.
        assertEquals(R.id.activity_tencent, signIn.requestCode);
        // Only the authorisation endpoint is compared; the query parameters are left out.
        assertTrue(signIn.intent.getDataString().startsWith("https://graph.qq.com/oauth2.0/authorize"));
    }
}
