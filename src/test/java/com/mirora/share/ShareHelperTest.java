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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.WeiboClient;

/**
 * Sharing a place to Weibo: with no account bound the sign-in screen opens with the text; the
 * Weibo stand-in has no service, so signing in fails and nothing is bound.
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
        assertTrue(logonIntent.getStringExtra("com.weibo.android.content").startsWith("Quanjude Roast Duck (Qianmen) (39.89"));

        WeiboLogon logon = Robolectric.buildActivity(WeiboLogon.class, logonIntent).setup().get();
        ((EditText) logon.findViewById(R.id.username_edt)).setText("duckfan");
        ((EditText) logon.findViewById(R.id.password_edt)).setText("secret1");
        logon.findViewById(R.id.logon_btn).performClick();
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(logon.getString(R.string.weibo_network_error), ShadowToast.getTextOfLatestToast());
        assertFalse(logon.isFinishing());
        assertNull(WeiboClient.getInstance().getAccessToken());
    }
}
