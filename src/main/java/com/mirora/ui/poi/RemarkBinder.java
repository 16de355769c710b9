/*
 * Splits a remark string across two text views and hides each side that ends up empty. Only the
 * first '|' splits; later ones become the separator string.
 */
package com.mirora.ui.poi;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mirora.R;

/**
 * Shows a list row's remark across two text views. The remark's first "|" splits it: the part
 * before goes to the left view, the rest to the right view, with any further "|" shown as the
 * separator string (as telephones are). A remark without "|" fills the left view alone; an empty
 * remark hides both views.
 */
public final class RemarkBinder {

    private RemarkBinder() {
    }

    public static void bindRemark(Context context, TextView leftView, TextView rightView, String remark) {
        if (TextUtils.isEmpty(remark)) {
            leftView.setVisibility(View.GONE);
            rightView.setVisibility(View.GONE);
            return;
        }
        int index = remark.indexOf('|');
        if (index < 0) {
            leftView.setText(remark);
            leftView.setVisibility(View.VISIBLE);
            rightView.setVisibility(View.GONE);
            return;
        }
        // For example, 'A|B|C' gives 'A' on the left and 'B', the separator, then 'C' on the
        // right. '|B' hides the left view and 'A|' hides the right one.
        String left = remark.substring(0, index);
        String right = remark.substring(index + 1).replace("|", context.getString(R.string.separator));
        leftView.setText(left);
        leftView.setVisibility(TextUtils.isEmpty(left) ? View.GONE : View.VISIBLE);
        rightView.setText(right);
        rightView.setVisibility(TextUtils.isEmpty(right) ? View.GONE : View.VISIBLE);
    }
}
