/*
 * Builds the More page and routes each of its entries to another panel or activity through
 * activity.showView. Every tap is logged under the page tag "EJ" plus a two-letter code. Each time
 * the page is entered it refreshes the user line from AppState.user and the city line from
 * AppState.getDefaultCity, and it reparses the saved download list to decide whether the
 * map-update note is shown. That parse also fills the static mDownloadCity, which is reset to null
 * on every refresh before it is set again.
 */
package com.mirora.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.app.AppState;
import com.mirora.map.CityInfo;
import com.mirora.ui.BasePanel;
import com.mirora.ui.more.MapDownloadActivity.DownloadCity;
import com.mirora.ui.user.UserBaseActivity;

/**
 * The "More" page (panel 34), opened from the home bottom bar: the user's account, orders,
 * favourites, history, common places, alarms and reviews; the city, its offline map (with a note
 * when an update of it is waiting) and where maps are stored; adding a place, rating the app,
 * feedback and recommended apps; settings in the title bar.
 */
public final class MoreAboutFragment extends BasePanel implements View.OnClickListener {

    /** Download-list status of a city whose map has an update waiting. */
    private static final int STATUS_UPDATE = 4;

    /**
     * The current city's entry of the saved download list while an update of its map is waiting,
     * else null. MapDownloadActivity clears it once the city is saved in another state.
     */
    public static DownloadCity mDownloadCity;

    private TextView userNameText;
    private TextView currentCityText;
    private TextView upgradeMapText;

    /**
     * Each id here gets this fragment as its click listener in bindListeners. A new id therefore
     * also needs a branch in onClick, and it must exist in more_home, because findViewById returns
     * null for a missing view.
     */
    private static final int[] BUTTON_IDS = {
        R.id.user_btn, R.id.my_order_btn, R.id.favorite_btn, R.id.history_browse_btn,
        R.id.common_place_btn, R.id.manage_alarm_btn, R.id.go_comment_btn, R.id.change_city_btn,
        R.id.download_map_btn, R.id.modify_map_path_btn, R.id.add_merchant_btn, R.id.satisfy_btn,
        R.id.feedback_btn, R.id.app_recommend_btn
    };

    public MoreAboutFragment(Sphinx sphinx) {
        super(sphinx);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateContent(R.layout.more_home, container);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        // Prefixes every statistics code this page logs; for example, the user button logs "EJBA".
        tag = "EJ";
    }

    @Override
    protected void findViews() {
        super.findViews();
        userNameText = (TextView) contentView.findViewById(R.id.user_name_txv);
        currentCityText = (TextView) contentView.findViewById(R.id.current_city_txv);
        upgradeMapText = (TextView) contentView.findViewById(R.id.upgrade_map_txv);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        for (int id : BUTTON_IDS) {
            contentView.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void enterPage() {
        super.enterPage();
        backButton.setText(R.string.more);
        rightButton.setText(R.string.setting);
        rightButton.setOnClickListener(this);
        rightButton.setVisibility(View.VISIBLE);
        // Both refreshes run on every entry, not once at creation, so a login or city change made
        // on another page shows when the user comes back.
        refreshLogin();
        refreshCity();
    }

    /**
     * Shows the logged-in user's nickname, or the login entry when nobody is logged in.
     */
    public void refreshLogin() {
        if (AppState.user != null) {
            userNameText.setText(AppState.user.getNickname());
        } else {
            userNameText.setText(R.string.go_login);
        }
    }

    /**
     * Shows the current city and whether an update of its offline map is waiting (the saved
     * download list, "name,total size,downloaded size,status" per city).
     */
    public void refreshCity() {
        CityInfo city = AppState.getDefaultCity(context);
        // An unavailable default city is shown as an empty line and skips the download-list
        // lookup, so mDownloadCity stays null.
        String cityName = city.isAvailable() ? city.getName() : null;
        currentCityText.setText(cityName != null ? cityName : "");
        // Reset first so that an entry from an earlier city or state never survives a refresh.
        mDownloadCity = null;
        if (!TextUtils.isEmpty(cityName)) {
            String saved = Prefs.getString(context, "map_download_citys_v2", "");
            // The saved list is one string, with entries split on ";" and fields split on ",".
            for (String entry : saved.split(";")) {
                String[] fields = entry.split(",");
                // Only a four-field entry whose first field equals the city name counts. For
                // example, "X,5000,1200,4" for city X gives totalSize 5000, downloadedSize 1200
                // and a waiting update, while the same entry with status 2 leaves mDownloadCity
                // null.
                if (fields.length == 4 && cityName.equals(fields[0])) {
                    try {
                        if (Integer.parseInt(fields[3]) == STATUS_UPDATE) {
                            DownloadCity downloadCity = new DownloadCity(city);
                            downloadCity.totalSize = Integer.parseInt(fields[1]);
                            downloadCity.downloadedSize = Integer.parseInt(fields[2]);
                            downloadCity.status = STATUS_UPDATE;
                            mDownloadCity = downloadCity;
                        }
                    } catch (NumberFormatException e) {
                        // A damaged entry shows no update.
                    }
                    // The loop stops at the first four-field entry with the city's name, even when
                    // its numbers fail to parse, so a later entry with the same name is never
                    // read.
                    break;
                }
            }
        }
        // The note's visibility follows mDownloadCity, so the note appears only when the parse
        // found a waiting update.
        upgradeMapText.setVisibility(mDownloadCity != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The title-bar settings button is matched by reference before any id is checked.
        if (view == rightButton) {
            cache.logFields(tag + "ZB");
            activity.showView(R.id.activity_more_setting);
        } else if (id == R.id.user_btn) {
            cache.logFields(tag + "BA");
            // A logged-in user goes straight to panel 28. Otherwise the login screen opens with 28
            // as EXTRA_NEXT_OPERATION and this panel's id as both call source and result target.
            if (AppState.user != null) {
                activity.showView(28);
            } else {
                Intent intent = new Intent();
                intent.putExtra(UserBaseActivity.EXTRA_CALL_SOURCE, getId());
                intent.putExtra(UserBaseActivity.EXTRA_NEXT_OPERATION, 28);
                intent.putExtra(UserBaseActivity.EXTRA_OPEN_RESULT, getId());
                activity.showView(R.id.activity_user_login_regist, intent);
            }
        } else if (id == R.id.my_order_btn) {
            cache.logFields(tag + "BB");
            // setDealOnly(false) is called before panel 36 is shown, so that page lists hotel
            // orders as well as deal orders when it is opened from here.
            dataHub.getMoreFeedbackPage().setDealOnly(false);
            activity.showView(36);
        } else if (id == R.id.favorite_btn) {
            cache.logFields(tag + "BC");
            activity.showView(6);
        } else if (id == R.id.history_browse_btn) {
            cache.logFields(tag + "BD");
            activity.showView(11);
        } else if (id == R.id.common_place_btn) {
            cache.logFields(tag + "BE");
            activity.showView(10);
        } else if (id == R.id.manage_alarm_btn) {
            cache.logFields(tag + "BF");
            activity.showView(29);
        } else if (id == R.id.go_comment_btn) {
            cache.logFields(tag + "BG");
            activity.showView(12);
        } else if (id == R.id.change_city_btn) {
            cache.logFields(tag + "BH");
            activity.showView(R.id.activity_more_change_city);
        } else if (id == R.id.download_map_btn) {
            // The extra logged value is "true" or "false", recording whether an update of the
            // city's map was waiting.
            cache.logFields(tag + "BI", String.valueOf(mDownloadCity != null));
            activity.showView(R.id.activity_more_map_download);
        } else if (id == R.id.modify_map_path_btn) {
            cache.logFields(tag + "BJ");
            activity.showView(R.id.activity_more_map_path);
        } else if (id == R.id.add_merchant_btn) {
            cache.logFields(tag + "BK");
            activity.showView(R.id.activity_more_add_merchant);
        } else if (id == R.id.satisfy_btn) {
            cache.logFields(tag + "BL");
            activity.showView(R.id.activity_more_satisfy);
        } else if (id == R.id.feedback_btn) {
            cache.logFields(tag + "BM");
            activity.showView(R.id.activity_more_feedback);
        } else if (id == R.id.app_recommend_btn) {
            cache.logFields(tag + "BN");
            activity.showView(R.id.activity_more_app_recommend);
        }
    }
}
