/*
 * Settings screen with seven fixed rows. onCreate builds one SettingItem per row and binds each to
 * the view at the same index in itemViews; the row's background comes from itemIcons at that
 * index. onResume recomputes the switch states from preferences and the GPS row text from the
 * system setting, then rebinds every row. Each switch row treats an empty stored string as on.
 */
package com.mirora.ui.more;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.radar.AlarmInitReceiver;
import com.mirora.ui.BaseActivity;
import com.mirora.util.DialogUtil;

import java.util.ArrayList;

public class SettingActivity extends BaseActivity{
    
    private View[] itemViews;
    private ScrollView scrollView;
    
    Context context;
    private Dialog dialog;
    private boolean initialized;
    /**
     * One background per row. Its length must match the seven row views and items, because
     * bindItem indexes all three with the same i.
     */
    private static final int[] itemIcons = {
        R.drawable.common_set_import_unpress,
        R.drawable.common_set_bottonview_press,        
        R.drawable.common_short_unpress,
        R.drawable.common_set_import_unpress,
        R.drawable.common_short_unpress,
        R.drawable.common_set_import_unpress,
        R.drawable.common_short_unpress
        };
    ArrayList items;
    Handler handler;
    /**
     * Copies item i's title, summary, checkbox and arrow state into row view i. It can run
     * repeatedly, and onResume calls it that way.
     */
    void bindItem(int i){
        SettingItem item = (SettingItem)items.get(i);
        View itemView = itemViews[i];
        TextView titleView = (TextView)itemView.findViewById(R.id.title);
        TextView summaryView = (TextView)itemView.findViewById(R.id.sum);
        ImageView enetred = (ImageView)itemView.findViewById(R.id.enetred);
        CheckBox checkBox = (CheckBox)itemView.findViewById(R.id.checkbox);
        itemView.setBackgroundDrawable(getResources().getDrawable(itemIcons[i]));
        titleView.setText(item.title);
        if (TextUtils.isEmpty(item.summary)) {
            // A row with no summary hides the summary view and gives its title vertical room
            // instead. Both padding arguments start from the current top padding. Where the top is
            // 4 px and 8 dp is 16 px, the first pass sets top and bottom to 20, and later passes
            // set both to 20 again.
            summaryView.setVisibility(View.GONE);
            // the extra padding is only added on the first binding
            titleView.setPadding(titleView.getPaddingLeft(),
                    titleView.getPaddingTop() + (initialized ? 0 :DialogUtil.dipToPx(activityContext, 8.0F)) ,
                    titleView.getPaddingRight(),
                    titleView.getPaddingTop() +  (initialized ? 0 : DialogUtil.dipToPx(activityContext, 8.0F)));
            titleView.setGravity(Gravity.CENTER_VERTICAL);
        }
        summaryView.setText(item.summary);
        // Only the switch rows, types 1 to 3, have a listener. The other rows keep the checkbox's
        // space but hide it.
        if (item.clickListener != null) {
            checkBox.setOnClickListener(item.clickListener);
            checkBox.setChecked(item.checked);
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.INVISIBLE);
        }
        if (item.enabled) {
            enetred.setVisibility(View.VISIBLE);
        } else {
            enetred.setVisibility(View.INVISIBLE);
        }
    }
	
	/**
	 * The service counts as on while the stored value is empty, including when nothing is stored.
	 * toggleRadarPullService writes "off" to turn it off.
	 */
	public static boolean isRadarPullServiceOn(Context context) {
        return TextUtils.isEmpty(Prefs.getString(context, "prefs_radar_pull_service_switch", ""));
    }
	
	/**
	 * Searches from the last item down and returns the first match, or null. Types are unique
	 * here, so the search order does not matter.
	 */
	private SettingItem findItem(int itemType){
		int s = items.size();
		for (int i = s-1; i >=0; i--) {
			SettingItem t = ((SettingItem)items.get(i));
			if (t.itemType == itemType) {
				return t;
			}
		}
		return null;
	}
	
public static boolean isGpsEnabled(Context context) {
	    
        // The allowed providers come back as a comma-separated list such as "network,gps". A null
        // or empty value counts as GPS off.
        String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (!TextUtils.isEmpty(locationProviders)) {
            return locationProviders.contains("gps");
        }
        return false;
    }

    void toggleZoomButton() {
        Prefs.toggle(activityContext, "prefs_show_zoom_button");
    }
    
    private void bindAllItems() {
        // Seven matches the sizes of items, itemViews and itemIcons. Setting initialized
        // afterwards makes later passes skip the extra title padding.
        for (int i = 0; i < 7; i++) {
                bindItem(i);
        }
        initialized = true;
    }

    void toggleWakeLock() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        } else {
            wakeLock.acquire();
        }
        // Stores "" while the lock is held and "1" once it is released. This matches onResume,
        // which shows the row checked when the value is empty.
        Prefs.putString(activityContext, "acquire_wakelock", wakeLock.isHeld() ? "" : "1");
    }

    void toggleRadarPullService() {
        if (isRadarPullServiceOn(activityContext)) {
            Prefs.putString(activityContext, "prefs_radar_pull_service_switch", "off");
            AlarmInitReceiver.stopAlarm(activityContext);
        } else {
            Prefs.putString(activityContext, "prefs_radar_pull_service_switch", "");
            AlarmInitReceiver.startAlarm(activityContext);
        }
    }

    void showHintDialog() {
        DialogUtil.showConfirmDialog(activityContext, activityContext.getString(2131296503), new ClearCacheConfirmListener(this));
    }
    
    @Override
    protected final void findViews() {
        super.findViews();
        scrollView = (ScrollView)findViewById(R.id.scrollview);
        // Row views are stored by index, so itemViews[i] pairs with items[i] and itemIcons[i].
        itemViews = new View[7];
        itemViews[0] = findViewById(R.id.item0);
        itemViews[1] = findViewById(R.id.item1);
        itemViews[2] = findViewById(R.id.item2);
        itemViews[3] = findViewById(R.id.item3);
        itemViews[4] = findViewById(R.id.item4);
        itemViews[5] = findViewById(R.id.item5);
        itemViews[6] = findViewById(R.id.item6);
    }

    @Override
    protected final void bindListeners() {
        super.bindListeners();
        // Each row gets its own listener carrying its index. findViews must have filled itemViews
        // first.
        for(int i = 0; i<7; i++)
        itemViews[i].setOnClickListener(new SettingItemClickListener(this, i));
    }
    
    
    /**
     * Builds the waiting dialog once and reuses it. Back can cancel it but touching outside
     * cannot, and show is skipped while it is already visible.
     */
    final void showDialog() {
        if (dialog == null) {
            View view = activityContext.getLayoutInflater().inflate(R.layout.dialog_waiting, null);
            final TextView editTextView = (TextView)view.findViewById(R.id.msg);
            editTextView.setText(activityContext.getString(R.string.please_wait));
            dialog = DialogUtil.createDialog(activityContext, view);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
        }
        if (dialog.isShowing() == false) {
            dialog.show();
        }
    }

    final void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageCode = "CF";
		setContentView(R.layout.setting_list);
		// Views must be found before listeners are bound and before bindAllItems runs at the end
		// of this method.
		findViews();
		bindListeners();
		context = this.getBaseContext();
		titleView.setText(R.string.setting);
        initialized = false;
		handler = new SettingHandler(this);
		items = new ArrayList();
		SettingItem item;
		// The order items are added sets the row index: the first binds to item0, and so on.
		// findItem searches by itemType instead.
		item = new SettingItem(this, activityContext.getString(R.string.show_zoom_button), "");
		item.clickListener = new ShowZoomButtonListener(this, item);
		item.enabled = false;
		item.itemType = 1;
		items.add(item);
		
		item = new SettingItem(this, activityContext.getString(R.string.ui_acquire_wakeclick), activityContext.getString(R.string.ui_acquire_wakeclick_content));
		item.clickListener = new WakeLockListener(this, item);
		item.enabled = false;
		item.itemType = 2;
		items.add(item);
		
		item = new SettingItem(this, activityContext.getString(R.string.ui_radar_pull_service_switch), activityContext.getString(R.string.ui_radar_pull_service_switch_desp));
		item.clickListener = new RadarPullServiceListener(this, item);
		item.enabled = false;
		item.itemType = 3;
		items.add(item);
		
		// The GPS row has no checkbox. onResume swaps its title and summary according to whether
		// GPS is on.
		item = new SettingItem(this, activityContext.getString(R.string.ui_gps_setting), activityContext.getString(R.string.ui_gps_setting_content));
		item.enabled = true;
		item.itemType = 4;
		items.add(item);
		
		item = new SettingItem(this, activityContext.getString(R.string.ui_common_setting), "");
		item.enabled = false;
		item.itemType = 5;
		items.add(item);
		
		item = new SettingItem(this, activityContext.getString(R.string.set_gen), "");
		item.enabled = true;
		item.itemType = 6;
		items.add(item);
		
		item = new SettingItem(this, activityContext.getString(R.string.set_nav), "");
		item.enabled = true;
		item.itemType = 7;
		items.add(item);
		
		bindAllItems();
		scrollView.smoothScrollTo(0, 0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume re-reads the stored switch values and the GPS setting, so the rows reflect
		// changes made elsewhere, then rebinds them.
		boolean isGpsEnabled = isGpsEnabled(activityContext);
		SettingItem t = findItem(1);
		if (null != t) {
			t.checked = TextUtils.isEmpty(Prefs.getString(activityContext, "prefs_show_zoom_button"));
		}
		t = findItem(4);
		if (null != t) {
			if (isGpsEnabled) {
			    t.title = activityContext.getString(R.string.ui_gps_setting_gps_on);
                t.summary = activityContext.getString(R.string.ui_gps_setting_gps_on_content);
			}else{
			    t.title = activityContext.getString(R.string.ui_gps_setting);
				t.summary = activityContext.getString(R.string.ui_gps_setting_content);
			}
		}
		t = findItem(2);
        if (null != t) {
            t.checked = TextUtils.isEmpty(Prefs.getString(activityContext, "acquire_wakelock"));
        }
        t = findItem(3);
        if (null != t) {
            t.checked = isRadarPullServiceOn(activityContext);
        }
		bindAllItems();
	}

}
