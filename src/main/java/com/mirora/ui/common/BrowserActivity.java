/*
 * Hosts a WebView with back, forward, refresh and stop buttons and, when a Deal was handed over, a
 * buy bar. onCreate takes the static pendingDeal, fills the title, back text and tip from the
 * intent extras, and then loads the url. PageClient calls updateButtons at each page start and
 * finish, and ProgressClient moves the progress bar. Links that are not http or https leave
 * through openOutside, and each button click is logged with pageCode plus a suffix before it acts.
 */
package com.mirora.ui.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mirora.R;
import com.mirora.model.Deal;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.BasePanel;

/**
 * A web page inside the app. The intent gives the page ("url"), the title ("title"), optionally
 * the back button's text ("left") and a notice shown above the page ("tip"). A deal handed over
 * with setPendingDeal before the start gets a bar with its prices and a buy button.
 */
public class BrowserActivity extends BaseActivity implements View.OnClickListener {

    /** The deal the next browser shows in its bar; taken (and cleared) by onCreate. */
    private static Deal pendingDeal = null;

    /**
     * The deal of this screen, taken from pendingDeal in onCreate; null hides the buy bar.
     */
    private Deal deal;

    private WebView webView;
    private ProgressBar progressBar;
    private TextView tipText;
    private Button pageBackButton;
    private Button pageForwardButton;
    private Button refreshButton;
    private Button stopButton;
    private View dealBar;
    private TextView priceText;
    private TextView originalPriceText;
    private TextView discountText;
    private Button buyButton;

    /**
     * Must be called just before the browser is started; the value is held statically until the
     * next onCreate takes it, so it goes to whichever browser starts next.
     */
    public static void setPendingDeal(Deal deal) {
        pendingDeal = deal;
    }

    /**
     * Back and forward follow the page history; refresh shows while idle and stop while loading.
     */
    void updateButtons(boolean loading) {
        // The history is read afresh on each call, so the arrows follow every page start and
        // finish reported by PageClient.
        pageBackButton.setEnabled(webView.canGoBack());
        pageForwardButton.setEnabled(webView.canGoForward());
        refreshButton.setVisibility(loading ? View.GONE : View.VISIBLE);
        stopButton.setVisibility(loading ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Web pages open here; other addresses (tel:, mailto:, market:...) go to the app that takes
     * them.
     */
    boolean openOutside(String url) {
        // A null url or a web address returns false, which lets the WebView load it itself.
        if (url == null || url.startsWith("http:") || url.startsWith("https:")) {
            return false;
        }
        try {
            // For example, tel:123 goes to a dialer; ACTION_VIEW leaves the choice of app to the
            // system.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.not_support_function, Toast.LENGTH_SHORT).show();
        }
        // Returns true even when no app was found, so the WebView never tries to load a non-web
        // address.
        return true;
    }

    /**
     * Shows the deal's prices; without a deal the bar stays hidden.
     */
    private void bindDeal() {
        if (deal == null) {
            dealBar.setVisibility(View.GONE);
            return;
        }
        dealBar.setVisibility(View.VISIBLE);
        priceText.setText(deal.getPrice());
        originalPriceText.setText(deal.getOriginalPrice());
        discountText.setText(deal.getDiscount());
    }

    /**
     * The deal's order page opens here when it is known; otherwise the deal's own screen takes
     * the order (it logs the user in first), so the browser closes.
     */
    private void buy() {
        String orderUrl = deal.getOrderUrl();
        // When the deal has no order address, the address of its web response is tried next.
        if (TextUtils.isEmpty(orderUrl) && deal.getWebResponse() != null) {
            orderUrl = deal.getWebResponse().getUrl();
        }
        // With neither address the browser closes, returning to the screen that opened it.
        if (TextUtils.isEmpty(orderUrl)) {
            finish();
        } else {
            webView.loadUrl(orderUrl);
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        webView = (WebView) findViewById(R.id.web_wbv);
        progressBar = (ProgressBar) findViewById(R.id.progress_prb);
        tipText = (TextView) findViewById(R.id.tip_view);
        pageBackButton = (Button) findViewById(R.id.back_btn);
        pageForwardButton = (Button) findViewById(R.id.forward_btn);
        refreshButton = (Button) findViewById(R.id.refresh_btn);
        stopButton = (Button) findViewById(R.id.stop_btn);
        dealBar = findViewById(R.id.bar_view);
        priceText = (TextView) findViewById(R.id.price_txv);
        originalPriceText = (TextView) findViewById(R.id.org_price_txv);
        discountText = (TextView) findViewById(R.id.discount_txv);
        buyButton = (Button) findViewById(R.id.buy_btn);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        pageBackButton.setOnClickListener(this);
        pageForwardButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new ProgressClient());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_btn:
            statistics.logFields(pageCode + "AA");
            webView.goBack();
            break;
        case R.id.forward_btn:
            statistics.logFields(pageCode + "AB");
            webView.goForward();
            break;
        case R.id.refresh_btn:
            statistics.logFields(pageCode + "AC");
            webView.reload();
            break;
        case R.id.stop_btn:
            statistics.logFields(pageCode + "AD");
            // The buttons switch to the idle state at once, without waiting for a WebView
            // callback.
            webView.stopLoading();
            updateButtons(false);
            break;
        case R.id.buy_btn:
            statistics.logFields(pageCode + "AE");
            buy();
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page history first and leaves only from the first page.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is stopped and destroyed before super.onDestroy runs.
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageCode = "CW";
        sourceViewId = R.id.activity_browser;
        // pendingDeal is cleared at once, so a later browser started without setPendingDeal shows
        // no deal bar.
        deal = pendingDeal;
        pendingDeal = null;
        setContentView(R.layout.browser);
        findViews();
        bindListeners();

        Intent intent = getIntent();
        titleView.setText(intent.getStringExtra("title"));
        String left = intent.getStringExtra("left");
        if (!TextUtils.isEmpty(left)) {
            // An empty or missing "left" keeps the back button's default text.
            backButton.setText(left);
        }
        // A missing tip hides the notice view.
        BasePanel.setTextOrHide(tipText, intent.getStringExtra("tip"));
        bindDeal();

        // JavaScript is enabled before the first loadUrl, so the first page already runs its
        // scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        String url = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        // The buttons start in the loading state only when a page was requested; with no url,
        // refresh shows and stop stays hidden.
        updateButtons(!TextUtils.isEmpty(url));
    }

    /** Keeps links in this view and the buttons in step with loading. */
    private final class PageClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true cancels the WebView's own load for addresses handed to another app.
            return openOutside(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            updateButtons(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            updateButtons(false);
        }
    }

    /** Moves the progress bar. */
    private final class ProgressClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100, which matches the progress bar's default maximum.
            progressBar.setProgress(newProgress);
        }
    }
}
