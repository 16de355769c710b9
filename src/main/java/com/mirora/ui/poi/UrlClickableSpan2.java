/*
 * Clickable span over a comment's extra-info text. A tap logs the page code with the suffix "BA",
 * the row position and the url, then shows a confirm dialog whose UrlDialogListener opens the url.
 * updateDrawState turns off the underline.
 */
package com.mirora.ui.poi;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mirora.R;
import com.mirora.util.DialogUtil;

final class UrlClickableSpan2 extends ClickableSpan {

    final CommentAdapter adapter;
    final int position;
    final String url;

    UrlClickableSpan2(CommentAdapter commentadapter, int i, String s) {
        adapter = commentadapter;
        position = i;
        url = s;
    }

    @Override
    public final void onClick(View widget) {
        adapter.activity.statistics.logFields((new StringBuilder()).append(adapter.activity.pageCode).append("BA").toString(), Integer.valueOf(position), url);
        DialogUtil.showConfirmDialog(adapter.activity.activityContext, adapter.activity.activityContext.getString(R.string.open_url), adapter.activity.activityContext.getString(R.string.open_url_info, new Object[] {
            url
        }), new UrlDialogListener(this));
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
