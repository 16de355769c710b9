/*
 * Reuses the discover helpers to reach a deal's pager, then presses the deal page's buttons
 * against the server. The page view is taken from the pager's first item and kept across
 * navigation, so later clicks and checks go to the same view after the shops panel closes. Each
 * click is followed by awaiting replies before the panel id is checked.
 */
package com.mirora.ui.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestApp;
import com.mirora.map.GeoUtil;
import com.mirora.model.Deal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Ordering a deal from its page (panel 1): after a look at the deal's shops (panel 17) and back,
 * Buy asks the server for an order and opens the order page it answers (panel 23); a sold-out
 * deal's order is refused with the app's message for it.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverItemViewTest {

    /**
     * A new app and server per test, so the city change in one test does not carry into the other.
     */
    @Rule
    public final TestApp app = TestApp.withServer();

    @Test
    public void buyOpensTheOrderPageTheServerMadeForTheDeal() throws Exception {
        Sphinx sphinx = DiscoverFragmentTest.openMapWithDeals();
        DiscoverFragmentTest.tapTile(sphinx, "Deals;2");
        DiscoverFragment list = (DiscoverFragment) sphinx.getCurrentPanel();
        // Taken before the row tap, because the pager then replaces the list panel.
        Deal deal = (Deal) list.getCurrentList().get(0);
        DiscoverFragmentTest.tapRow(list, 0);
        TestApp.awaitReplies();
        // pageData.items holds the pager's pages; item 0 is the page of the tapped row, the first
        // deal.
        View page = (View) ((DiscoverPagerView) sphinx.getCurrentPanel()).pageData.items.get(0);

        // The shops of the deal, by name, nearest first.
        page.findViewById(R.id.coupon_row).performClick();
        TestApp.awaitReplies();
        assertEquals(17, sphinx.getCurrentViewId());
        DianyingDetailBinder shops = (DianyingDetailBinder) sphinx.getCurrentPanel();
        assertEquals(2, shops.currentList().size());
        // Row 0 is built straight from the adapter with no view to reuse; its text starts with
        // "1." because the nearest shop comes first.
        assertTrue(DiscoverFragmentTest.shows(shops.currentAdapter().getView(0, null, shops.listView),
                "1. Quanjude Roast Duck (Qianmen)"));
        // A back key press, as the device would send it, returns from the shops panel to the deal
        // page.
        sphinx.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestApp.awaitReplies();
        assertEquals(1, sphinx.getCurrentViewId());
        // The view held since before the shops panel still shows the deal's brief, so the same
        // page is in use again.
        assertTrue(DiscoverFragmentTest.shows(page, deal.getBrief()));

        page.findViewById(R.id.login_btn).performClick();
        TestApp.awaitReplies();
        assertEquals(23, sphinx.getCurrentViewId());
        WebView web = (WebView) sphinx.getCurrentPanel().findViewById(R.id.web_wbv);
        // The order URL must end with the deal's uid, order T1 and count 1. The full URL is the
        // assertion message, so a mismatch shows it.
        assertTrue(shadowOf(web).getLastLoadedUrl(),
                shadowOf(web).getLastLoadedUrl().endsWith("/order/" + deal.getUid() + "?order=T1&count=1"));
    }

    @Test
    public void buyingASoldOutDealSaysItIsSoldOut() throws Exception {
        Sphinx sphinx = DiscoverFragmentTest.openMapWithDeals();
        // Guangzhou's one deal, morning tea, is sold out.
        sphinx.showView(R.id.activity_more_change_city);
        Intent request = shadowOf(sphinx).getNextStartedActivity();
        shadowOf(sphinx).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("cityinfo", GeoUtil.getCityInfo(5)));
        ShadowLooper.idleMainLooper();
        DiscoverFragmentTest.tapTile(sphinx, "Deals;2");
        DiscoverFragmentTest.tapRow((DiscoverFragment) sphinx.getCurrentPanel(), 0);
        TestApp.awaitReplies();
        View page = (View) ((DiscoverPagerView) sphinx.getCurrentPanel()).pageData.items.get(0);

        page.findViewById(R.id.login_btn).performClick();
        TestApp.awaitReplies();
        // Panel 1 is still current, so the refusal opened no order page.
        assertEquals(1, sphinx.getCurrentViewId());
        // The message is compared with the app's booking_unavailable string, not with a text from
        // the server.
        assertEquals(sphinx.getString(R.string.booking_unavailable),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
