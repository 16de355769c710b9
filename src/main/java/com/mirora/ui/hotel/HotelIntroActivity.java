/*
 * Shows a hotel's introduction from two string extras of the launching intent: the name goes into
 * the title view and the long description into description_txv.
 */
package com.mirora.ui.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.ui.BaseActivity;

/**
 * A hotel's introduction (R.id.activity_hotel_intro), opened from the hotel block of its detail
 * page: the hotel's name (EXTRA_NAME) as the title and its long description
 * (EXTRA_LONG_DESCRIPTION).
 */
public class HotelIntroActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sourceViewId = R.id.activity_hotel_intro;
        setContentView(R.layout.hotel_intro);
        // Runs after setContentView, because finding views needs the inflated layout.
        findViews();
        bindListeners();

        Intent intent = getIntent();
        // A missing extra gives null, which TextView shows as empty text.
        titleView.setText(intent.getStringExtra("EXTRA_NAME"));
        ((TextView) findViewById(R.id.description_txv)).setText(intent.getStringExtra("EXTRA_LONG_DESCRIPTION"));
    }
}
