/*
 * Builds the About screen from a static layout, shows a version line and a date line, and shows or
 * hides two data-count rows depending on what GeoUtil reports. onCreate runs the steps in this
 * order: set pageCode, inflate the layout, then call findViews and bindListeners, then fill the
 * texts. Clicks on the phone button, the weibo view and the website view each log a statistics
 * field built from pageCode plus a suffix. The phone click also opens the dialer with the hot-line
 * number.
 */
package com.mirora.ui.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mirora.app.AppState;
import com.mirora.R;
import com.mirora.map.GeoUtil;
import com.mirora.ui.BaseActivity;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener{

    private TextView versionText;

    private TextView dateText;
    
    private TextView cityDataCountText;
    
    private TextView offlineDataCountText;

    private TextView weiboView;
    
    private TextView websiteView;
    
    private Button phoneButton;
    @Override
    protected final void findViews() {
        super.findViews();

        versionText = (TextView)findViewById(R.id.version);
        
        dateText = (TextView) findViewById(R.id.date);
        
        cityDataCountText = (TextView) findViewById(R.id.city_data_count);
        
        offlineDataCountText = (TextView) findViewById(R.id.offline_data_count);

        weiboView = (TextView)findViewById(R.id.weibo);
        
        websiteView = (TextView)findViewById(R.id.website);
        
        phoneButton = (Button)findViewById(R.id.phone);
    }

    @Override
    protected final void bindListeners() {
        super.bindListeners();
        weiboView.setOnClickListener(this);
        websiteView.setOnClickListener(this);
        phoneButton.setOnClickListener(this);
    }

    /**
     * Each click logs pageCode plus a two-letter suffix, so pageCode must already be set by
     * onCreate; with "CI" the phone button logs "CIBD".
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.phone:
            statistics.logFields(pageCode + "BD");
            String phone = getString(R.string.hot_line);
            // ACTION_DIAL only opens the dialer with the number filled in from the hot_line
            // string; the user still has to place the call.
            Intent call = new Intent( Intent.ACTION_DIAL, Uri.parse("tel:"+ phone));  
            startActivity(call);
            break;
        case R.id.weibo:
            statistics.logFields(pageCode + "BA");
            break;
        case R.id.website:
            statistics.logFields(pageCode + "BB");
            break;
       }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before findViews and bindListeners so that every click handler builds its statistics
        // field from "CI".
        pageCode = "CI";
        setContentView(R.layout.about_us_page);
        findViews();
        bindListeners();
        
        titleView.setText(R.string.about_us);
        
        
        versionText.setText(activityContext.getString(R.string.version, "5.8.9"));
        
        dateText.setText(activityContext.getString(R.string.version_date, "2014-07-18"));
        
        int count = 0;
        
        // The base-city row is shown only for a positive count; zero or a negative value hides it
        // with GONE so it takes no space.
        count = GeoUtil.getInstance().getDataCount(GeoUtil.BASE_CITY_ID);
        if (count > 0) {
            cityDataCountText.setVisibility(View.VISIBLE);
            cityDataCountText.setText(activityContext.getString(R.string.city_data_count, Integer.toString(count)));
        } else {
            cityDataCountText.setVisibility(View.GONE);
        }
        // Reset here because the offline lookup below is skipped when the default city id is 0;
        // without the reset, the base-city count would leak into the offline row.
        count = 0;
        int localCityId = AppState.getDefaultCity(activityContext).getId();
        if (localCityId != 0) {
            count = GeoUtil.getInstance().getDataCount(localCityId);
        }
        if (count > 0) {
            offlineDataCountText.setVisibility(View.VISIBLE);
            offlineDataCountText.setText(activityContext.getString(R.string.offline_data_count, Integer.toString(count)));
        } else {
            offlineDataCountText.setVisibility(View.GONE);
        }
    }
}
