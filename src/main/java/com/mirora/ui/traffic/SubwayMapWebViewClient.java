/*
 * Sets up the subway map WebView around each page load. As a page starts, it turns on zoom
 * support, a wide viewport and far default zoom, and shows the zoom picker. Once the page
 * finishes, it calls the page's is_android JavaScript function.
 */
package com.mirora.ui.traffic;

import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class SubwayMapWebViewClient extends WebViewClient {

    final SubwayMapFragment fragment;

    SubwayMapWebViewClient(SubwayMapFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        fragment.webView.loadUrl("javascript:is_android()");
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        
        fragment.webView.getSettings().setBuiltInZoomControls(true);
        fragment.webView.getSettings().setSupportZoom(true);
        fragment.webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        fragment.webView.getSettings().setUseWideViewPort(true);
        fragment.webView.invokeZoomPicker();
    }
}
