/*
 * A panel holding a WebView that loads the page given by setData and keeps every link inside the
 * same view. setData may run before or while the panel is shown. It stores the title for
 * enterPage, which writes it to the back button, and it compares the url with the last one, so an
 * unchanged page keeps its place. The progress bar shows between page start and page finish.
 */
package com.mirora.ui.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.ui.BasePanel;

/**
 * The in-app web page (panel 23), used for a deal's order page: a title in the title bar, an
 * optional tip of the merchant above the page, and the page itself, whose links open in place.
 * setData may come before the panel is shown, so the page is loading by the time it opens.
 */
public final class CommonDialogFragment extends BasePanel {

    private WebView webView;
    private ProgressBar progressBar;
    private TextView tipText;

    private String title;

    /** The page last asked for, so setting the same page again does not reload it. */
    private String url;

    public CommonDialogFragment(Sphinx sphinx) {
        super(sphinx);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // JavaScript is enabled right after inflating, before any page from setData is loaded.
        inflateContent(R.layout.browser_panel, container);
        webView.getSettings().setJavaScriptEnabled(true);
        return contentView;
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        tag = "DC";
    }

    @Override
    protected void findViews() {
        super.findViews();
        webView = (WebView) contentView.findViewById(R.id.web_wbv);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progress_prb);
        tipText = (TextView) contentView.findViewById(R.id.tip_view);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same view, and returning true stops the WebView's
                // default handling, so no other app opens, whatever the address.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The title, the page and the merchant's tip (null or empty hides it). A page other than the
     * one set last starts loading now.
     */
    public void setData(String title, String url, String tip) {
        this.title = title;
        setTextOrHide(tipText, tip);
        // A null url keeps the page already shown; calling setData twice with the same url loads
        // it only once.
        if (url != null && !url.equals(this.url)) {
            this.url = url;
            webView.loadUrl(url);
        }
        // When the panel is not showing, enterPage sets the title once the panel opens.
        if (isCurrentPage()) {
            backButton.setText(title);
        }
    }

    @Override
    public void enterPage() {
        super.enterPage();
        backButton.setText(title);
    }
}
