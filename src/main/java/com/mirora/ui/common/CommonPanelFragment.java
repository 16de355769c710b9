/*
 * Asks for one line of text. setCallback stores the listener and title and clears the field, and
 * enterPage sets up the title bar and opens the keyboard. The right button then hands the trimmed
 * text to the listener after the panel is hidden. setCallback must come before the panel is shown,
 * because enterPage reads the title it stored.
 */
package com.mirora.ui.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.ui.BasePanel;

/**
 * A one-line text entry (panel 41), such as the name of a place kept for route planning: the
 * opener gives the title and the listener told the text on confirm (the title bar's right
 * button); the panel then closes.
 */
public final class CommonPanelFragment extends BasePanel implements View.OnClickListener {

    private EditText inputEdit;

    private OnResultListener callback;

    private String title;

    public CommonPanelFragment(Sphinx sphinx) {
        super(sphinx);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateContent(R.layout.common_panel, container);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        tag = "AF";
    }

    @Override
    protected void findViews() {
        super.findViews();
        inputEdit = (EditText) contentView.findViewById(R.id.text_edt);
    }

    /**
     * Starts a new entry: the listener told the confirmed text, and the title shown.
     */
    public void setCallback(OnResultListener callback, String title) {
        this.callback = callback;
        this.title = title;
        // Clearing here drops the text of any earlier entry.
        inputEdit.setText("");
    }

    @Override
    public void enterPage() {
        super.enterPage();
        backButton.setText(title);
        rightButton.setText(R.string.confirm);
        rightButton.setOnClickListener(this);
        rightButton.setVisibility(View.VISIBLE);
        inputEdit.requestFocus();
        activity.showSoftInput(inputEdit);
    }

    @Override
    public void onClick(View view) {
        if (view == rightButton) {
            // Trimming means an input of only spaces counts as empty; it is refused with a tip and
            // the panel stays open.
            String text = inputEdit.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                activity.showTip(R.string.common_panel_empty, Toast.LENGTH_SHORT);
                return;
            }
            cache.logFields(tag + "ZB");
            activity.hideSoftInput();
            // The listener is taken and cleared before hide, so a second confirm finds no
            // listener. It is called last, after the panel is gone, so it may open another page.
            OnResultListener listener = callback;
            callback = null;
            hide();
            if (listener != null) {
                listener.onResult(text);
            }
        }
    }
}
