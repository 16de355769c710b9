/*
 * Displays one picture whose Uri comes in the starting intent's data, under a fixed title.
 */
package com.mirora.ui.common;

import android.os.Bundle;
import android.widget.ImageView;

import com.mirora.R;
import com.mirora.ui.BaseActivity;

/**
 * The screenshot screen (R.id.activity_take_screenshot): shows the picture of the map that the
 * tools menu captured, whose URI the intent carries as its data.
 */
public class TakeScreenshotActivity extends BaseActivity {

    private ImageView screenshotImage;

    @Override
    protected void findViews() {
        super.findViews();
        screenshotImage = (ImageView) findViewById(R.id.screenshot_imv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sourceViewId = R.id.activity_take_screenshot;
        setContentView(R.layout.take_screenshot);
        // findViews runs after setContentView, because the views exist only once the layout is
        // set.
        findViews();
        bindListeners();
        titleView.setText(R.string.take_screenshot);
        // A null data Uri leaves the image view empty.
        screenshotImage.setImageURI(getIntent().getData());
    }
}
