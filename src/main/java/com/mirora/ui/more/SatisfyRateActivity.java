/*
 * Shows seven rating bars, each paired by index with a label, and reports them as one "sat" value
 * through a ReportRequest. checkRatings recomputes the allRated and hasRating flags and restyles
 * the submit button. The submit button sends ratings only when every bar is rated; otherwise it,
 * the back button and the back key all leave via confirmExit, which asks first if any bar is
 * rated. onCreate must allocate the view arrays before findViews fills them.
 */
package com.mirora.ui.more;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mirora.R;
import com.mirora.android.event.ShareTask;
import com.mirora.model.ReportRequest;
import com.mirora.model.Request;
import com.mirora.ui.BaseActivity;
import com.mirora.util.DialogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SatisfyRateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Must stay the same length and order as labelIds; findViews uses this array's length to index
     * both.
     */
    private static final int[] ratingBarIds = {
        R.id.rating_map,
        R.id.rating_traffic,
        R.id.rating_location,
        R.id.rating_poi,
        R.id.rating_data,
        R.id.rating_operation,
        R.id.rating_intelligence
    };
    
    private static final int[] labelIds = {
        R.id.label_map,
        R.id.label_traffic,
        R.id.label_location,
        R.id.label_poi,
        R.id.label_data,
        R.id.label_operation,
        R.id.label_intelligence
    };
    
    private RatingBar[] ratingBars;

    TextView[] labels;
    
    List options;
    
    private boolean hasRating;
    /**
     * Both flags are rebuilt from scratch on every checkRatings call.
     */
    private boolean allRated;
    
    final void checkRatings() {
        allRated = true;
        hasRating = false;
        for (int i = 0; i < ratingBarIds.length; i++) {
            // Math.round sends 2.5 to 3 and 0.4 to 0, so a bar below half a star counts as
            // unrated.
            int rating = Math.round(ratingBars[i].getRating());
            if (rating == 0) {
                allRated = false;
            } else {
                hasRating = true;
            }
        }
        
        // allRated decides the submit button's look, so it only appears enabled once all seven
        // bars are non-zero.
        DialogUtil.refreshButton(activityContext, rightButton, getString(R.string.submit), getString(R.string.shape_alpha), allRated);
    }

    private boolean confirmExit() {
        // With nothing rated, no dialog is shown and the caller finishes straight away.
        if (hasRating) {
            DialogUtil.showConfirmDialog(activityContext, getString(R.string.exit_no_submit), new ConfirmExitListener(this));
            return true;
        }
        
        return false;
    }
    
    private void submitRatings() {
        // Each bar adds an underscore then its rounded value, e.g. 5,4,3,5,5,4,2 gives
        // "_5_4_3_5_5_4_2" with a leading underscore.
        StringBuilder ratingBuilder = new StringBuilder();
        for (int i = 0; i < ratingBarIds.length; i++) {
            int rating = Math.round(ratingBars[i].getRating());
            ratingBuilder.append('_');
            ratingBuilder.append(""+rating);
        }
        String rating = ratingBuilder.toString();
        
        ReportRequest reportRequest = new ReportRequest(activityContext);
        reportRequest.addParameter("sat", rating);
        reportRequest.setup(-1, -1, activityContext.getString(R.string.loading_now));
        sendRequest(reportRequest, true);
    }

    @Override
    protected final void findViews() {
        super.findViews();
        for (int i = 0; i < ratingBarIds.length; i++) {
            ratingBars[i] = (RatingBar)findViewById(ratingBarIds[i]);
            labels[i] = (TextView) findViewById(labelIds[i]);
        }
    }

    @Override
    protected final void bindListeners() {
        super.bindListeners();
        rightButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        for (int i = 0; i < ratingBarIds.length; i++) {
            // Each listener gets its bar's index so it can map back to the matching bar and label.
            ratingBars[i].setOnRatingBarChangeListener(new RatingChangeListener(this, i));
            ratingBars[i].setOnTouchListener(new RatingTouchListener(this, i));
        }
    }

    @Override
    public final void onNetworkResponse(final ShareTask shareTask) {
        super.onNetworkResponse(shareTask);
        Request request = shareTask.getFirstItem();
        
        // A re-login outcome only sets refreshRequested; the success toast and finish run only
        // when checkResponseCode returns false.
        if (checkReLogin(request, activityContext, false, sourceViewId, sourceViewId, sourceViewId, null)) {
            refreshRequested = true;
        } else if (!checkResponseCode(request, activityContext, 1, SatisfyRateActivity.this, false)) {
            Toast.makeText(activityContext, R.string.satisfy_rate_result, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
    	if (v.getId() == R.id.right_btn) {
            statistics.logFields(pageCode + "ZB");
            // When not every bar is rated, the submit button acts as an exit instead.
            if (allRated) {
                submitRatings();
            } else {
                if (!confirmExit()) {
                    finish();
                }
            }
        } else if (v.getId() == R.id.left_btn) {
            statistics.logFields(pageCode + "ZA");
            if (!confirmExit()) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        

        pageCode = "CL";
        sourceViewId = R.id.activity_more_satisfy;
        setContentView(R.layout.satisfy_rate);
        
        // Allocated before findViews, which writes into these arrays.
        ratingBars = new RatingBar[ratingBarIds.length];
        labels = new TextView[labelIds.length];
        String[] optionStrings = getResources().getStringArray(R.array.satisfy_rate_options);
        options = new ArrayList(Arrays.asList(optionStrings));
        
        findViews();
        bindListeners();
        
        titleView.setText(getString(R.string.satisfy_rate_title));
        rightButton.setText(R.string.submit);
        rightButton.setVisibility(View.VISIBLE);
        
        // Sets the submit button's initial style from the bars' current values.
        checkRatings();
        // Cleared afterwards so leaving asks no confirmation until checkRatings runs again, even
        // if bars already show values.
        hasRating = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back exits at once unless confirmExit showed the dialog. In that case the key is
        // consumed and the dialog decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!confirmExit()) {
                statistics.logFields("ZA");
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard is hidden each time the screen returns to the foreground.
        hideSoftInput();
    }

}
