/*
 * One span object handles both steps of opening a link. As a ClickableSpan it reacts to the tap by
 * showing a confirm dialog, and as that dialog's button listener it opens the address.
 */
package com.mirora.ui.poi;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mirora.R;
import com.mirora.util.DialogUtil;

/**
 * Link on the extra info of the featured comment on the POI detail page. A tap asks whether to
 * open the address; confirming opens it in the browser.
 */
final class UrlClickableSpan extends ClickableSpan implements DialogInterface.OnClickListener {

    final PoiDetailPage page;
    final String url;

    UrlClickableSpan(PoiDetailPage poiDetailPage, String url) {
        page = poiDetailPage;
        this.url = url;
    }

    @Override
    public final void onClick(View widget) {
        // The span passes itself as the listener, so the answer comes back to the second onClick
        // below.
        DialogUtil.showConfirmDialog(page.activity, page.getString(R.string.open_url),
                page.getString(R.string.open_url_info, url), this);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // ACTION_VIEW with the parsed address lets the system pick the app. Any other button
            // does nothing.
            page.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        // Like the comment list's links: no underline, the view's own text colour.
        ds.setUnderlineText(false);
    }
}
