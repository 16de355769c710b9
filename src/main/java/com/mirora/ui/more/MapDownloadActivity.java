/*
 * Lets the user pick map cities for offline download and shows each city's download state.
 * onCreate builds a static city catalog from GeoUtil once per process, and every onResume asks
 * MapStatsService for the saved download list; onCityListLoaded then fills selectedCities from the
 * list it is given. addCity and removeCity keep that selection sorted into three header sections,
 * keyed by cityInfo.order. Downloads are requested from MapDownloadService by intent, and onPause
 * writes the selection into Prefs. setMode switches the screen between the empty, download-list
 * and add-city views.
 */
package com.mirora.ui.more;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirora.app.AppState;
import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.android.widget.TKEditText;
import com.mirora.map.CityInfo;
import com.mirora.map.GeoUtil;
import com.mirora.service.MapDownloadService;
import com.mirora.service.MapStatsService;
import com.mirora.ui.BaseActivity;
import com.mirora.util.DialogUtil;
import com.mirora.widget.StringListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class MapDownloadActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Lazily created section headers shared by every instance and every list. removeCity finds
     * them through List.remove, which works because DownloadCity.equals compares only cityInfo.
     */
    private static DownloadCity sNationalGroup = null;
    private static DownloadCity sProvinceGroup = null;
    private static DownloadCity sOverseaGroup = null;
    
    /**
     * Catalog shared by all instances and built only on the first onCreate. Its head holds the
     * section headers and the id -3 city, and onCityListLoaded swaps in the current city at index
     * 1.
     */
    static List cityList;
    /**
     * Maps a province's id to the smallest id among its sub-cities. addCity reads it to move that
     * city to the top of an overseas province group. A missing key makes the int unboxing there
     * throw.
     */
    private static HashMap groupMinIds = new HashMap();
    
    /**
     * Sorts the whole selection list at the end of every addCity call.
     */
    public static Comparator cityOrder = new CityOrderComparator();
    /**
     * Sorts the sub-city list of an overseas province group after addCity adds a city to it.
     */
    public static Comparator subCityOrder = new SubCityOrderComparator();
    
    // 0: normal, 1: download list, 2: add city
    int mode = 0;
    /**
     * Top-level DownloadCity entries are section headers (ids 1000, 2000, 3000), single cities,
     * and province groups whose subCities hold cities. getSelectedCities flattens them one level.
     */
    List selectedCities = new ArrayList();
    /**
     * Filled by ChangeCityActivity.searchCity and shown through searchListAdapter.
     */
    List searchResults = new ArrayList();
    
    private LinearLayout cityLayout;
    
    // 下载列表
    private DownloadCityExpandableAdapter cityExpandableAdapter;
    
    
    private View tipView;
    private TextView wifiStatusText;
    private Button downloadButton;
    
    private View searchPanel;
    private View cityListContainer;
    private View searchListContainer;
    
    // 下载区域列表
    private ExpandableListView cityExpandableList;
    
    // 搜索
    private View searchResultPanel;
    TKEditText searchEditText;
    ExpandableListView searchExpandableList;
    private CityInfoExpandableAdapter searchExpandableAdapter;
    ListView searchListView;
    private CityInfoArrayAdapter searchListAdapter;
    
    
    
    /**
     * Gatekeeper for new downloads: when its canDownload is false, no city is added and the
     * waiting states are demoted.
     */
    GeoUtil cityManager;
    /**
     * A city whose name equals this string is highlighted in the add-city list even when it has
     * not been selected.
     */
    String localCityName;
    
    int normalTextColor;
    int selectedTextColor;
    
    /**
     * Created anew by each loadCityList call; both saveCitySelection and onCityListLoaded dismiss
     * it if it is still showing.
     */
    ProgressDialog loadingDialog = null;
    /**
     * Set after every load so that the next saveCitySelection writes Prefs; saveCitySelection
     * clears it again.
     */
    boolean citiesChanged = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageCode = "CC";
        // The layout must be set before findViews, which looks up its views.
        setContentView(2130903117);
        findViews();
        bindListeners();
        
        Resources resources = activityContext.getResources();
        normalTextColor = resources.getColor(2131165218);
        selectedTextColor = resources.getColor(2131165220);
        
        titleView.setText(2131296475);
        backButton.setOnClickListener(this);
        
        // The download list adapter is given the activity and is refreshed through refreshAdapters
        // whenever selectedCities changes.
        cityExpandableAdapter = new DownloadCityExpandableAdapter(this);
        cityExpandableList.setAdapter(cityExpandableAdapter);
        cityExpandableList.setGroupIndicator(null);
        
        localCityName = activityContext.getString(2131296690);
        searchListAdapter = new CityInfoArrayAdapter(this, activityContext, searchResults);
        searchListView.setAdapter(searchListAdapter);
        
        cityManager = GeoUtil.getInstance();
        // Because cityList is static, a second instance reuses the catalog and skips this whole
        // block.
        if (cityList == null) {
            cityList = new ArrayList(); 
            List inputList = GeoUtil.getAllCities(activityContext);
            
            for (int i = inputList.size() - 1; i >= 0; i--) {
                CityInfo cityInfo = (CityInfo)inputList.get(i);
                cityInfo = cityInfo.copy();
                
                List subCities = cityInfo.getCityList();
                int groupId;
                // An entry with more than one sub-city is a province. Its order is 1000 plus the
                // first char of its English name, so 'A' (65) gives 1065.
                if (subCities.size() > 1) {
                    groupId = cityInfo.getEnName().charAt(0) + 1000;
                    int id = Integer.MAX_VALUE;
                    CityInfo idCity = null;
                    // Sets each sub-city's order to its own id while tracking the smallest id and
                    // its city.
                    for (int j = subCities.size() - 1; j >= 0; j--) {
                        CityInfo subCity = (CityInfo)subCities.get(j);
                        subCity.order = subCity.getId();
                        if (subCity.order < id) {
                            id = subCity.order;
                            idCity = subCity;
                        }
                    }
                    
                    // A province-type row named from a string resource carries all the sub-cities,
                    // so that it can be shown as the first row of the province.
                    CityInfo cityGroup = new CityInfo();
                    cityGroup.setName(activityContext.getString(2131296371));
                    cityGroup.setType(CityInfo.TYPE_PROVINCE);
                    // After sorting, the smallest-id city is moved to the front, and the group row
                    // is then put before it. A province with ids 12, 5 and 9 ends up as the group
                    // row, then 5, then 12 and 9 in comparator order.
                    Collections.sort(subCities, ChangeCityActivity.subCityComparator);
                    subCities.remove(idCity);
                    subCities.add(0, idCity);
                    cityGroup.getCityList().addAll(subCities);
                    
                    groupMinIds.put(cityInfo.getId(), id);
                    
                    subCities.add(0, cityGroup);
                } else {
                    // A single-city entry keeps its own id as its order.
                    groupId = cityInfo.getId();
                }
                cityInfo.order = groupId;
                
                cityList.add(cityInfo);
            }
            
            Collections.sort(cityList, ChangeCityActivity.cityComparator);
            
            // Catalog headers use the same ids as the selection headers (1000, 2000 and 3000).
            // saveCitySelection and getSelectedCities use those ids to skip header rows.
            CityInfo nationalGroup = new CityInfo();
            nationalGroup.setName(activityContext.getString(2131297088));
            nationalGroup.setId(1000);
            
            CityInfo provinceGroup = new CityInfo();
            provinceGroup.setName(activityContext.getString(2131297086));
            provinceGroup.setId(2000);
            
            CityInfo oversea = new CityInfo();
            oversea.setName(activityContext.getString(2131297087));
            oversea.setId(3000);
            
            // Index 1 is a placeholder that is later replaced by the current city
            cityList.add(0, nationalGroup);
            cityList.add(1, provinceGroup);
            cityList.add(2, provinceGroup);
            cityList.add(7, oversea);
            
            // updateCityInfoView shows the id -3 city under a fixed string resource instead of its
            // own name.
            CityInfo gpsCity = GeoUtil.getCityInfo(-3);
            
            CityInfo foreign = gpsCity.copy();
            foreign.setId(1000);
            
            // Becoming a city with a copy of itself as its only child lets the row expand to
            // exactly one selectable city. onCityListLoaded treats the current city the same way.
            gpsCity.setType(CityInfo.TYPE_CITY);
            CityInfo subGPSCity = gpsCity.copy();
            gpsCity.getCityList().add(subGPSCity);
            
            // Both inserts go to index 2, so foreign ends before gpsCity.
            cityList.add(2, gpsCity);
            cityList.add(2, foreign);
        }
        searchExpandableAdapter = new CityInfoExpandableAdapter(this);
        searchExpandableList.setAdapter(searchExpandableAdapter);
        searchExpandableList.setGroupIndicator(null);
        
    }
    
    @Override
    protected final void findViews() {
        super.findViews();
        
        searchPanel = findViewById(R.id.search_panel);
        cityLayout = (LinearLayout) findViewById(R.id.city_menu_item_layout);
        cityListContainer = findViewById(R.id.download_city_list_panel);
        searchListContainer = findViewById(R.id.search_result_panel);
        cityExpandableList = (ExpandableListView) findViewById(R.id.download_city_list_view);
        
        searchResultPanel = (RelativeLayout) findViewById(R.id.city_list_search_layout);
        searchEditText = (TKEditText) findViewById(R.id.city_list_search_edit_text);
        // pageCode is assigned in onCreate before findViews runs, so the edit text gets the right
        // log prefix.
        searchEditText.logPrefix = this.pageCode;
        searchExpandableList = (ExpandableListView) findViewById(R.id.search_city_list_view);
        searchListView = (ListView) findViewById(R.id.search_result_list_view);
        
        tipView = findViewById(R.id.download_tip_text_layout);
        wifiStatusText = (TextView) findViewById(R.id.download_map_wifi_status_text);
        downloadButton = (Button) findViewById(R.id.download_button);
    }
    
    @Override
    protected final void bindListeners() {
        // Must run after findViews, since every listener below is attached to a view found there.
        // Each listener object holds a reference to this activity.
        super.bindListeners();
        cityLayout.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        
        cityExpandableList.setOnGroupCollapseListener(new DownloadGroupCollapseListener(this));
        cityExpandableList.setOnGroupExpandListener(new DownloadGroupExpandListener(this));
        cityExpandableList.setOnChildClickListener(new DownloadChildClickListener(this));
        searchExpandableList.setOnGroupCollapseListener(new SearchGroupCollapseListener(this));
        searchExpandableList.setOnGroupExpandListener(new SearchGroupExpandListener(this));
        searchExpandableList.setOnChildClickListener(new SearchChildClickListener(this));
        searchExpandableList.setOnTouchListener(new SearchExpandTouchListener(this));
        searchListView.setOnItemClickListener(new SearchItemClickListener(this));
        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchEditText.addTextWatcher(new SearchTextWatcher(this));
        searchEditText.setOnTouchListener(new SearchEditTouchListener(this));
        searchListView.setOnTouchListener(new SearchListTouchListener(this));
    }

    /**
     * Opens every group of the add-city list that has sub-cities to show (the provinces). Groups
     * drawn as one city row are left alone: expanding them adds that city to the downloads.
     */
    private void expandGroups() {
        for (int i = 0, count = searchExpandableAdapter.getGroupCount(); i < count; i++) {
            if (searchExpandableAdapter.getChildrenCount(i) > 0) {
                searchExpandableList.expandGroup(i);
            }
        }
    }

    /**
     * Each mode sets the visibility of the same four containers and clears the search text. Mode 2
     * also reloads the search list with an empty query and opens the province groups. Only modes 0
     * and 1 hide the keyboard.
     */
    private void setMode (int newMode) {
        mode = newMode;
        if (mode == 0) {
            titleView.setText(2131296475);
            cityLayout.setVisibility(View.VISIBLE);
            searchPanel.setVisibility(View.VISIBLE);
            cityListContainer.setVisibility(View.GONE);
            searchListContainer.setVisibility(View.GONE);
            searchEditText.setText("");
            this.hideSoftInput();
            downloadButton.requestFocus();
        } else if (mode == 1) {
            titleView.setText(2131296475);
            cityLayout.setVisibility(View.VISIBLE);
            searchPanel.setVisibility(View.GONE);
            cityListContainer.setVisibility(View.VISIBLE);
            searchListContainer.setVisibility(View.GONE);
            searchEditText.setText("");
            this.hideSoftInput();
            cityExpandableList.requestFocus();
            cityExpandableList.setSelectionFromTop(0, 0);
        } else {
            titleView.setText(2131296540);
            cityLayout.setVisibility(View.GONE);
            searchPanel.setVisibility(View.GONE);
            cityListContainer.setVisibility(View.GONE);
            searchListContainer.setVisibility(View.VISIBLE);
            searchEditText.setText("");
            refreshSearchList("");
            expandGroups();
            searchExpandableList.requestFocus();
            searchExpandableList.setSelectionFromTop(0, 0);
        }
    }
    
    /**
     * With a null city only the operation code is sent. downloadCity calls this with "add" for
     * statuses 0 and 1.
     */
    final void sendDownloadOperation(CityInfo city, String operate) {
        Intent intent = new Intent(activityContext, MapDownloadService.class);
        if (city != null) {
            intent.putExtra("extra_city_info", city);
        }
        intent.putExtra("extra_operation_code", operate);
        startService(intent);
    }
    
    /**
     * Leaving the add-city mode returns to the download list, or to the empty view when nothing is
     * selected. Any other mode finishes the activity.
     */
    private void goBack() {
        hideSoftInput();
        if (2 == mode) {
            if (selectedCities.isEmpty()) {
                setMode(0);
            } else {
                setMode(1);
            }
        } else {
            finish();
        }
    }
    
    /**
     * Saving first also dismisses any loading dialog still open before loadCityList opens a new
     * one.
     */
    protected final void reloadData() {
        saveCitySelection();
        loadCityList();
    }
    
    /**
     * Each click is logged as pageCode plus a two-letter code. The download button only hides the
     * tip view.
     */
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.left_btn:
            statistics.logFields(pageCode + "ZA");
            goBack();
            break;
        case R.id.city_menu_item_layout:
            statistics.logFields(pageCode + "BA");
            setMode(2);
            break;
        case R.id.download_button:
            statistics.logFields(pageCode + "BI");
            tipView.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            statistics.logFields("ZA");
            goBack();
            return true;
            
        default:
            return super.onKeyDown(keyCode, event);
        }
    }
    
    /**
     * The list arrives later by broadcast: MapStatsService is started with the request action, and
     * onResume registers cityListReceiver for the matching completion action. Cancelling the
     * dialog is handled by ProgressCancelListener.
     */
    private void loadCityList() {
        loadingDialog = new ProgressDialog(activityContext);
        loadingDialog.setMessage(activityContext.getString(2131296372));
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnCancelListener(new ProgressCancelListener(this));
        loadingDialog.show();
        
        final Intent intent = new Intent("action.com.mirora.stats.download.city.list");
        intent.setClass(this.activityContext, MapStatsService.class);
        this.startService(intent);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The text reflects only whether the Wi-Fi radio is on, not whether a network is
        // connected.
        WifiManager wifiMgr = (WifiManager) activityContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr.isWifiEnabled()){
            wifiStatusText.setText(2131297092);
        } else {
            wifiStatusText.setText(2131297093);
        }
        
        // All four receivers are registered before loadCityList, so a reply from the service
        // cannot arrive unheard.
        IntentFilter filter = new IntentFilter("action.com.mirora.stats.download.city.list.complate");
        this.registerReceiver(cityListReceiver, filter);
        
        filter = new IntentFilter("action.com.mirora.map.download.progress");
        this.registerReceiver(progressReceiver, filter);
        
        filter = new IntentFilter("action.com.mirora.stats.download.city.complate");
        this.registerReceiver(cityCompleteReceiver, filter);

        filter = new IntentFilter("action.com.mirora.stats.download.city.list.for.exist.map.complate");
        this.registerReceiver(existMapReceiver, filter);

        loadCityList();
    }
    
    @Override
    public void onPause() {
        // Saving comes before unregistering, and every receiver registered in onResume is
        // unregistered here.
        saveCitySelection();
        this.unregisterReceiver(cityListReceiver);
        this.unregisterReceiver(progressReceiver);
        this.unregisterReceiver(cityCompleteReceiver);
        this.unregisterReceiver(existMapReceiver);
        super.onPause();
    }
    
    /**
     * Writes "name,totalSize,downloadedSize,status" for each city, joined by ';'. For example,
     * "A,5000,1234,1;B,0,0,2". Header and province rows are skipped, and with no cities an empty
     * string is stored.
     */
    private void saveCitySelection() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        
        if (citiesChanged) {
            citiesChanged = false;
            StringBuilder sb = new StringBuilder();
            ArrayList<DownloadCity> saveList = getSelectedCities();
            for (DownloadCity downloadCitySave : saveList) {
                CityInfo saveCity = downloadCitySave.cityInfo;
                
                int id = saveCity.getId();
                if (saveCity.getType() == CityInfo.TYPE_CITY && id != 1000 && id != 2000 && id != 3000) {
                    if (sb.length() > 0) {
                        sb.append(";");
                    }
                    sb.append(saveCity.getName());
                    sb.append(",");
                    sb.append(downloadCitySave.totalSize);
                    sb.append(",");
                    sb.append(downloadCitySave.downloadedSize);
                    sb.append(",");
                    sb.append(downloadCitySave.status);
                    
                    // The entry held in MoreAboutFragment is cleared when the same city is being
                    // saved with a status other than 4.
                    if (MoreAboutFragment.mDownloadCity != null) {
                        DownloadCity tempDownloadCity = MoreAboutFragment.mDownloadCity;
                        if (tempDownloadCity != null && tempDownloadCity.cityInfo != null 
                    	        && tempDownloadCity.cityInfo.getId() == saveCity.getId() && downloadCitySave.status != 4) {
                            MoreAboutFragment.mDownloadCity = null;
                        }
                    }
                }
            }
            Prefs.putString(activityContext, "map_download_citys_v2", sb.toString());
        }
    }
    
    /**
     * Single cities are kept as they are, and any other entry contributes its subCities instead.
     * Headers have empty subCities, so they contribute nothing.
     */
    final ArrayList<DownloadCity> getSelectedCities() {
        ArrayList<DownloadCity> ret = new ArrayList<DownloadCity>();
        for (int i = 0, len = selectedCities.size(); i < len; i++) {
            DownloadCity city = (DownloadCity)selectedCities.get(i);
            CityInfo cityInfo = city.cityInfo;
            int id = cityInfo.getId();
            if (cityInfo.getType() == CityInfo.TYPE_CITY && id != 1000 && id != 2000 && id != 3000) {
                ret.add(city);
            } else {
                ret.addAll(city.subCities);
            }
        }
        return ret;
    }

    /**
     * Walks top-level entries from the end, checking each entry and then its subCities, and
     * matches by CityInfo.equals. It goes only one level deep and returns null when nothing
     * matches. city must not be null.
     */
    public static DownloadCity findCity(List group, CityInfo city) {
        DownloadCity ret = null;
        // Search from the last entry, also through the sub cities
        for (int i = group.size() - 1; i >= 0; i--) {
            ret = (DownloadCity) group.get(i);
            if (city.equals(ret.cityInfo)) {
                return ret;
            }
            List sub = ret.subCities;
            for (int j = sub.size() - 1; j >= 0; j--) {
                ret = (DownloadCity) sub.get(j);
                if (city.equals(ret.cityInfo)) {
                    return ret;
                }
            }
        }
        ret = null;
        return ret;
    }
    
    /**
     * The city is removed from the top level, or from the province group that holds it, and a
     * group left empty is removed too. A scan then drops any header with no city after it before
     * the next header. The scan relies on the list being sorted so that each city follows its
     * header.
     */
    public static void removeCity(Context context, List<DownloadCity> group, DownloadCity city) {
        // This is the removed city's order, read before removal and used below to close the gap in
        // the 2000 section.
        int id = city.cityInfo.order, i, len;
        
        boolean found = group.contains(city);
        if (found) {
            group.remove(city);
        } else {
            for (i = group.size() - 1; i >= 0; i--) {
                List sub = ((DownloadCity) group.get(i)).subCities;
                if (sub.contains(city)) {
                    found = true;
                    sub.remove(city);
                    if (sub.isEmpty()) {
                        group.remove(i);
                    }
                    break;
                }
            }
        }
        
        if (found) {
            // -1: no group header, 0: header without cities, > 0: header with cities
            int v1 = -1, v2 = -1, v3 = -1;
            int prevId = -1;
            for (i = 0, len = group.size(); i < len; i++) {
                CityInfo cityInfo = ((DownloadCity) group.get(i)).cityInfo;
                int curId = cityInfo.getId();
                if (curId == 1000) {
                    v1 = 0;
                    prevId = curId;
                } else if (curId == 2000) {
                    v2 = 0;
                    prevId = curId;
                } else if (curId == 3000) {
                    v3 = 0;
                    prevId = curId;
                } else {
                    // A city counts only for the most recent header. For example, [1000, A, 2000]
                    // gives v1=1 and v2=0, so only the 2000 header is removed.
                    if (prevId == 1000 && v1 == 0) {
                        v1 = 1;
                    }
                    if (prevId == 2000 && v2 == 0) {
                        v2++;
                    }
                    if (prevId == 3000 && v3 == 0) {
                        v3 = 1;
                    }
                }
            }
            
            if (v1 == 0) {
                group.remove(getNationalGroup(context));
            }
            if (v2 == 0) {
                group.remove(getProvinceGroup(context));
            } else if ((v2 > 0) && (id > 2000) && (id < 3000)) {
                for (i = 0, len = group.size(); i < len; i++) {
                    CityInfo cityInfo = ((DownloadCity) group.get(i)).cityInfo;
                    if (cityInfo.order > 2000 && cityInfo.order < 3000 && cityInfo.order > id) {
                        cityInfo.order--;
                    }
                }
            }
            
            if (v3 == 0) {
                group.remove(getOverseasGroup(context));
            }
        }
    }
    
    /**
     * Removes any existing entry for the city first, so a re-added city changes section. The
     * section is then picked from status and progress. A city that is unavailable, or that matches
     * none of the branches, stays removed. The list is sorted at the end.
     */
    public static void addCity(Context context, List<DownloadCity> group, DownloadCity city, boolean userOperation) {
        removeCity(context, group, city);
        
        CityInfo cityInfo = city.cityInfo;
        // level is the city's id plus one, or 1 for a negative id such as -3.
        int level = cityInfo.getId();
        if (level < 0) {
            level = 1;
        } else {
            level++;
        }
        String cityName = cityInfo.getProvinceName();
            
        if (cityInfo.isAvailable()) {
            boolean v2 = false;
            
            float progress = city.getProgress();
            // Status 4 goes to the 1000 section with order 1000 plus first char plus one. For
            // example, 'B' (66) gives 1067, and an empty English name gives 1001. The header is
            // added only if it is not already first.
            if ((userOperation || (progress > 0.5f)) && city.status == 4) {
                String codeStr = cityInfo.getEnName();
                int mid = 1;
                if (codeStr != null && codeStr.length() > 0) {
                    mid = codeStr.charAt(0) + 1;
                }
                mid += 1000;
                cityInfo.order = mid;
                
                boolean v1 = false;
                if (group.size() > 0) {
                    DownloadCity tmp = (DownloadCity) group.get(0); 
                    if (tmp.cityInfo.getId() == 1000) {
                        v1 = true;
                    }
                }
                if (!v1) {
                    group.add(getNationalGroup(context));
                }
                
                group.add(city);
            } else if ((userOperation || (progress > 0.5f)) && (progress < 0.98f)) {
                int mid = 2001;
                for (int i = 0, len = group.size(); i < len; i++) {
                    DownloadCity group_i = group.get(i);
                    cityInfo = group_i.cityInfo;
                    int group_i_level = cityInfo.getId();
                    if (group_i_level == 2000) {
                        // The scan stops at the first entry with an id of 3000 or more, so only
                        // the 2000 section's orders are read.
                        v2 = true;
                    } else if (group_i_level >= 3000) {
                        break;
                    } else if (cityInfo.order > 2000 && cityInfo.order < 3000 && cityInfo.order > mid) {
                        mid = cityInfo.order;
                    }
                }
                
                if (userOperation) {
                    city.groupIndex = mid - 2000 + 1;
                }
                city.cityInfo.order = city.groupIndex + 2000;
                
                if (!v2) {
                    group.add(getProvinceGroup(context));
                }
                    
                group.add(city);
            } else if (progress >= 0.98f) {
                cityInfo.order = level + 3000;
                
                boolean v3 = false;
                DownloadCity oversea = null;
                for (int i = 0, len = group.size(); i < len; i++) {
                    DownloadCity group_i = (DownloadCity) group.get(i);
                    cityInfo = group_i.cityInfo;
                    int group_i_level = cityInfo.getId();
                    if (group_i_level == 3000) {
                        v3 = true;
                    } else if (v3 && cityInfo.getType() == CityInfo.TYPE_PROVINCE && cityName.equals(cityInfo.getName())) {
                        oversea = group_i;
                        break;
                    }
                }
                
                if (!v3) {
                    group.add(getOverseasGroup(context));
                }

                // A city with level 1, or one GeoUtil reports as standalone, is listed directly
                // under the header. Any other city joins its province's group.
                if (level == 1 || GeoUtil.isStandaloneCity(level-1)) {
                    group.add(city);
                } else {
                    if (oversea != null) {
                        oversea.subCities.add(city);
                        Collections.sort(oversea.subCities, subCityOrder);
                        // groupMinIds must hold the province's id here; the city with that id is
                        // then moved to the front of the group.
                        int id = (Integer) groupMinIds.get(oversea.cityInfo.getId());
                        List cities = oversea.subCities;
                        // Move the city with the smallest id of the province to the top
                        for (int i = 0, len = cities.size(); i < len; i++) {
                            DownloadCity downloadCity = (DownloadCity) cities.get(i);
                            if (downloadCity.cityInfo.getId() == id) {
                                cities.remove(downloadCity);
                                cities.add(0, downloadCity);
                                break;
                            }
                        }
                    } else {
                        // The new group takes the id of the last parent name when that city is
                        // available, and otherwise keeps level.
                        List parents = GeoUtil.getCityNames(cityName);
                        if (parents.size() > 0) {
                            String id = (String) parents.get(parents.size() - 1);
                            CityInfo parent = (CityInfo) GeoUtil.getCityInfo(GeoUtil.getCityId(id));
                            if (parent.isAvailable()) {
                                level = parent.getId();
                            }
                        }
                        
                        CityInfo endGroup = new CityInfo();
                        endGroup.setName(cityName);
                        endGroup.setId(level);
                        endGroup.setType(CityInfo.TYPE_PROVINCE);
                        
                        oversea = new DownloadCity(endGroup);
                        // Order 4000 plus the first char of the province's English name sorts
                        // these groups after every 3000-section city whose level is under 1000.
                        oversea.cityInfo.order = 4000 + city.cityInfo.getProvinceEnName().charAt(0);
                        oversea.subCities.add(city);
                        
                        group.add(oversea);
                    }
                }
            }
            
            Collections.sort(group, cityOrder);
        }
    }
    
    /**
     * Built once from the first context passed in; later calls return the same object with the
     * same name, whatever context they get.
     */
    private static DownloadCity getNationalGroup(Context context) {
        if (sNationalGroup == null) {
            CityInfo groupInfo = new CityInfo();
            groupInfo.setId(1000);
            groupInfo.setName(context.getString(2131297089));
            sNationalGroup = new DownloadCity(groupInfo);
            sNationalGroup.cityInfo.order = 1000;
        }
        return sNationalGroup;
    }
    
    private static DownloadCity getProvinceGroup(Context context) {
        if (sProvinceGroup == null) {
            CityInfo groupInfo = new CityInfo();
            groupInfo.setId(2000);
            groupInfo.setName(context.getString(2131297084));
            sProvinceGroup = new DownloadCity(groupInfo);
            sProvinceGroup.cityInfo.order = 2000;
        }
        return sProvinceGroup;
    }
    
    private static DownloadCity getOverseasGroup(Context context) {
        if (sOverseaGroup == null) {
            CityInfo groupInfo = new CityInfo();
            groupInfo.setId(3000);
            groupInfo.setName(context.getString(2131297090));
            sOverseaGroup = new DownloadCity(groupInfo);
            sOverseaGroup.cityInfo.order = 3000;
        }
        return sOverseaGroup;
    }
    
    //更新下载城市列表
    private void downloadCity(CityInfo cityInfo, boolean userOperation, int status) {
        DownloadCity city = findCity(selectedCities, cityInfo);
        if (city == null || city.status != status) {
            city = new DownloadCity(cityInfo);
            city.status = status;
            MapStatsService.statsDownloadCity(city, null);
            addCity(activityContext, selectedCities, city, userOperation);
            if (status == 0 || status == 1) {
                sendDownloadOperation(cityInfo, "add");
            }
        }
    }
    
    /**
     * Does nothing while the result panel is hidden. searchCity receives both views along with the
     * lists, and the flat result list is scrolled back to the top.
     */
    void refreshSearchList(String query) {
        if (searchResultPanel.getVisibility() == View.VISIBLE) {
            ChangeCityActivity.searchCity(cityList, searchResults, query, localCityName,
                    searchExpandableList, searchListView);
            searchListAdapter.notifyDataSetChanged();
            searchListView.setSelectionFromTop(0, 0);
        }
    }
    
    /**
     * A city whose sizes have not arrived yet always shows the pending text, whatever its status.
     * Statuses 0 and 1, and any status other than 3 and 4, include getProgressText.
     */
    String getCityStateString(DownloadCity city) {
        String ret;
        if (!city.downloaded) {
            ret = activityContext.getString(2131297107);
        } else if (city.status == 4) {
            ret = activityContext.getString(2131296368);
        } else if (city.status == 1) {
            ret = activityContext.getString(2131296381, String.valueOf(city.getProgressText()));
        } else if (city.status == 0) {
            ret = activityContext.getString(2131296382, String.valueOf(city.getProgressText()));
        } else if (city.status == 3) {
            ret = activityContext.getString(2131296366);
        } else {
            ret = activityContext.getString(2131296383, String.valueOf(city.getProgressText()));
        }
        return ret;
    }
    
    /**
     * A group row is highlighted when every child is selected, which includes a group with no
     * children. A selected city row shows its state text. A city that is not selected is
     * highlighted only when it matches localCityName.
     */
    void updateCityInfoView(View view, CityInfo cityInfo, boolean indent) {
        String name = cityInfo.getName();
        TextView nameText = (TextView) view.findViewById(2131099908);
        TextView statusText = (TextView) view.findViewById(2131100114);
        if (cityInfo.getType() != CityInfo.TYPE_CITY) {
            nameText.setText((indent ? "    " : "") + name);
            // A group is highlighted when all of its cities are in the download list
            boolean allAdded = true;
            for (Object subCity : cityInfo.getCityList()) {
                if (findCity(selectedCities, (CityInfo) subCity) == null) {
                    allAdded = false;
                    break;
                }
            }
            statusText.setVisibility(View.GONE);
            if (allAdded) {
                nameText.setTextColor(selectedTextColor);
                view.setBackgroundResource(2131165206);
                return;
            }
            nameText.setTextColor(normalTextColor);
            view.setBackgroundResource(2130838226);
            return;
        }
        nameText.setText((indent ? "    " : "")
                + (cityInfo.getId() == -3 ? getString(2131296685) : name));
        DownloadCity city = findCity(selectedCities, cityInfo);
        // While downloaded is false, each time the row is drawn it asks MapStatsService again for
        // the city's details. mergeCityState sets the flag.
        if (city != null) {
            if (!city.downloaded) {
                Intent intent = new Intent("action.com.mirora.stats.download.city");
                intent.setClass(activityContext, MapStatsService.class);
                intent.putExtra("extra_download_city", city);
                startService(intent);
            }
            nameText.setTextColor(selectedTextColor);
            view.setBackgroundResource(2130838226);
            statusText.setText(getCityStateString(city));
            statusText.setVisibility(View.VISIBLE);
        } else {
            if (localCityName.equals(cityInfo.getName())) {
                nameText.setTextColor(selectedTextColor);
                view.setBackgroundResource(2131165206);
            } else {
                nameText.setTextColor(normalTextColor);
                view.setBackgroundResource(2130838226);
            }
            statusText.setVisibility(View.GONE);
        }
    }
    
    /**
     * An already-selected city only refreshes the lists and shows the confirmation toast, with no
     * canDownload check.
     */
    void downloadSingleCity(CityInfo cityInfo) {
        if (findCity(selectedCities, cityInfo) == null) {
            if (!cityManager.canDownload()) {
                Toast.makeText(activityContext, 2131296637, Toast.LENGTH_LONG).show();
                return;
            }
            downloadCity(cityInfo, true, 0);
        }
        refreshAdapters();
        Toast.makeText(activityContext, 2131296369, Toast.LENGTH_LONG).show();
    }
    
    /**
     * Shown only for real cities, never for province rows or headers. The first and last items are
     * always present. The middle item depends on status: one for 0 or 1, another for 2, another
     * for 4, and none for 3.
     */
    void showCityMenu(DownloadCity city) {
        CityInfo cityInfo = city.cityInfo;
        int id = cityInfo.getId();
        if (cityInfo.getType() != CityInfo.TYPE_PROVINCE && id != 1000 && id != 2000 && id != 3000) {
            String name = cityInfo.getName();
            List list = new ArrayList();
            int status = city.status;
            list.add(activityContext.getString(2131296295));
            if (status != 1 && status != 0) {
                if (status == 2) {
                    list.add(activityContext.getString(2131296475));
                } else if (status == 4) {
                    list.add(activityContext.getString(2131296330));
                }
            } else {
                list.add(activityContext.getString(2131296329));
            }
            list.add(activityContext.getString(2131296328));
            StringListAdapter adapter = new StringListAdapter(activityContext, list);
            View view = getLayoutInflater().inflate(2130903048, null, false);
            ListView listView = (ListView) view.findViewById(2131099784);
            listView.setAdapter(adapter);
            Dialog dialog = DialogUtil.createDialog(activityContext, view);
            ((TextView) view.findViewById(2131099761)).setText(2131296327);
            ((Button) view.findViewById(2131099783)).setVisibility(View.GONE);
            setProgressDialog(dialog);
            dialog.show();
            // The listener gets the same list, so it can map a clicked position back to its text.
            listView.setOnItemClickListener(new CityMenuItemClickListener(this, list, cityInfo, city, name, dialog));
        }
    }
    
    void onCityListLoaded(List list) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        
        // Index 1 of the city list holds the current city
        CityInfo currentCity = AppState.getDefaultCity(activityContext);
        if (currentCity != null) {
            // Index 1 is replaced unless it already has the current city's id. The current city
            // gets a copy of itself as its only child, like the id -3 city in onCreate.
            if (currentCity.getId() != ((CityInfo) cityList.get(1)).getId()) {
                cityList.remove(1);
                if (currentCity.getCityList().size() > 0) {
                    currentCity.getCityList().clear();
                }
                CityInfo subCity = currentCity.copy();
                currentCity.getCityList().add(subCity);
                cityList.add(1, currentCity);
            }
        } else {
            // finish does not return, so the rest of this method still runs.
            finish();
        }
        
        selectedCities.clear();
        selectedCities.addAll(list);
        
        // Viewed cities with no top-level entry are passed through downloadCity with status 2 and
        // no user operation. That sends no download request.
        if (launchIntent != null) {
            ArrayList<Integer> viewedIds = launchIntent.getIntegerArrayListExtra("viewed_city_id_list");
            if (viewedIds != null) {
                for (int i = viewedIds.size() - 1; i >= 0; i--) {
                    int id = viewedIds.get(i).intValue();
                    boolean exists = false;
                    for (int j = 0, len = selectedCities.size(); j < len; j++) {
                        if (((DownloadCity) selectedCities.get(j)).cityInfo.getId() == id) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) {
                        CityInfo viewedCity = GeoUtil.getCityInfo(id);
                        if (viewedCity.isAvailable()) {
                            downloadCity(viewedCity, false, 2);
                            refreshAdapters();
                        }
                    }
                }
            }
        }
        
        // Demotes statuses 0 and 1 to 2. Walking from the end, it stops after the 3000 header, so
        // only that section and whatever follows are touched; with no such header, every top-level
        // entry is checked.
        if (!cityManager.canDownload()) {
            for (int i = selectedCities.size() - 1; i >= 0; i--) {
                DownloadCity city = (DownloadCity) selectedCities.get(i);
                if (city.status == 0 || city.status == 1) {
                    city.status = 2;
                }
                if (city.cityInfo.getId() == 3000) {
                    break;
                }
            }
        }
        
        // The service's queue is copied into a local list before the loop. Each queued city
        // matching a top-level entry by id is marked 0.
        List queue = new ArrayList();
        queue.addAll(MapDownloadService.queue);
        for (int i = queue.size() - 1; i >= 0; i--) {
            CityInfo queuedCity = (CityInfo) queue.get(i);
            for (int j = selectedCities.size() - 1; j >= 0; j--) {
                DownloadCity city = (DownloadCity) selectedCities.get(j);
                if (city.cityInfo.getId() == queuedCity.getId()) {
                    city.status = 0;
                    break;
                }
            }
        }
        
        if (selectedCities.isEmpty()) {
            Toast.makeText(activityContext, 2131296376, Toast.LENGTH_LONG).show();
            setMode(0);
        } else {
            setMode(1);
        }
        refreshAdapters();
        // Setting the flag makes the next saveCitySelection write the freshly loaded selection.
        citiesChanged = true;
    }
    
    /**
     * A city already waiting (status 0) is only re-queried. If canDownload fails partway, the
     * toast shows and the method returns without refreshing the adapters. Cities added before that
     * point stay selected.
     */
    void downloadCities(List cities) {
        for (int i = 0, len = cities.size(); i < len; i++) {
            CityInfo cityInfo = (CityInfo) cities.get(i);
            DownloadCity city = findCity(selectedCities, cityInfo);
            if (city != null && city.status == 0) {
                MapStatsService.statsDownloadCity(city, null);
            } else {
                if (!cityManager.canDownload()) {
                    Toast.makeText(activityContext, 2131296637, Toast.LENGTH_LONG).show();
                    return;
                }
                downloadCity(cityInfo, true, 0);
            }
        }
        refreshAdapters();
        Toast.makeText(activityContext, 2131296369, Toast.LENGTH_LONG).show();
    }
    
    
    /**
     * Constructed with the activity, and registered and unregistered in onResume and onPause.
     */
    private BroadcastReceiver cityListReceiver = new CityListReceiver(this);
    
    private BroadcastReceiver existMapReceiver = new ExistMapReceiver(this);
    
    //更新每一个城市的进度条
    private BroadcastReceiver progressReceiver = new DownloadProgressReceiver(this);
    
    private BroadcastReceiver cityCompleteReceiver = new DownloadCityReceiver(this);
    
    View.OnClickListener cancelClickListener = new CancelClickListener(this);

    View.OnClickListener confirmClickListener = new ConfirmClickListener(this);

    View.OnClickListener cityClickListener = new CityClickListener(this);

    /**
     * All three adapters read selectedCities, so each change must notify all of them.
     */
    final void refreshAdapters() {
        cityExpandableAdapter.notifyDataSetChanged();
        searchExpandableAdapter.notifyDataSetChanged();
        searchListAdapter.notifyDataSetChanged();
    }
    
    /**
     * Copies the sizes and marks the city as downloaded, which stops updateCityInfoView from
     * re-querying it. A status change re-places the city as a user operation, so a city in the
     * 2000 section is given a new groupIndex at the end.
     */
    final void mergeCityState(DownloadCity targetCity, DownloadCity localCity) {
        localCity.downloaded = true;
        localCity.totalSize = targetCity.totalSize;
        localCity.downloadedSize = targetCity.downloadedSize;
        if (targetCity.status != localCity.status) {
            localCity.status = targetCity.status;
            addCity(activityContext, selectedCities, localCity, true);
        }
        refreshAdapters();
    }

    /**
     * status takes the values 0 to 4 in this document, and status 4 is what puts a city in the
     * 1000 section. subCities is filled only for province groups.
     */
    public static class DownloadCity implements Parcelable {

        /**
         * writeToParcel uses its newArray to build a typed array of subCities.
         */
        public static final Parcelable.Creator CREATOR = new DownloadCityCreator();

        public CityInfo cityInfo;
        public ArrayList subCities = new ArrayList();
        public int status = 2;
        public int totalSize = 0;
        public int downloadedSize = 0;

        public boolean downloaded = false;

        /**
         * Position within the 2000 section. addCity sets order to 2000 plus this value.
         */
        public int groupIndex = 1;

        public DownloadCity(CityInfo city) {
            cityInfo = city;
            status = 2;
        }

        /**
         * 进度百分数
         * @return 百分数字符串
         */
        public final String getProgressText () {
            String ret = "0";
            if (downloadedSize > 0 && totalSize > 0) {
                float p = downloadedSize * 100.0f / totalSize; 
                if ((downloadedSize >= totalSize) || (p > 100.0)) {
                    ret = "100";
                } else if (p < 0){
                    ret = "0";
                } else if (p > 0 && p < 100.1){
                    ret = Float.toString(p);
                    ret = ret.substring(0, ret.indexOf(".")+2);
                }
            }
            return ret;
        }

        /**
         * This is a fraction, not a percent. For example, 2500 of 5000 gives 0.5, which does not
         * pass addCity's 0.5 threshold.
         */
        public final float getProgress() {
            float ret = 0.0f;
            if (downloadedSize > 0 && totalSize > 0) {
                ret = (float) downloadedSize / (float) totalSize;
            }
            return ret;
        }

        /**
         * 文件大小，单位是M
         * @return 大小字符串
         */
        public final String getSizeText() {
             float size = totalSize * 1.0f / (1024*1024);
             String ret = Float.toString(size < 0.1f ? 0.1f : size);
             ret = ret.substring(0, ret.indexOf(".")+2);
             return ret;
        }

        /**
         * Substring test against the saved Prefs string, so a name found anywhere in it, even
         * inside another city's name, counts.
         */
        public final boolean isPersisted(Context context) {
            boolean ret = false;
            if (cityInfo != null && TextUtils.isEmpty(cityInfo.getName()) == false) {
                String citys = Prefs.getString(context, "map_download_citys_v2", "");
                if (TextUtils.isEmpty(citys) == false) {
                    ret = citys.indexOf(cityInfo.getName()) >= 0;
                }
            }
            return ret;
        }

        @Override
        public Object clone() {
            return deepCopy();
        }

        public int describeContents() {
            return 0;
        }

        /**
         * The fields are written in the order cityInfo, totalSize, downloadedSize, status,
         * subCities, and the Parcel constructor must read them in that same order. downloaded and
         * groupIndex are not written, so a received copy has false and 1.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(cityInfo, flags);
            dest.writeInt(totalSize);
            dest.writeInt(downloadedSize);
            dest.writeInt(status);

            DownloadCity[] array = (DownloadCity[]) CREATOR.newArray(subCities.size());
            // toArray into a DownloadCity[] requires every element of subCities to be a
            // DownloadCity.
            subCities.toArray(array);
            dest.writeParcelableArray(array, flags);
        }

        private DownloadCity(Parcel parcel){
            cityInfo = parcel.readParcelable(CityInfo.class.getClassLoader());
            totalSize = parcel.readInt();
            downloadedSize = parcel.readInt();
            status = parcel.readInt();

            Parcelable[] tmp = parcel.readParcelableArray(DownloadCity.class.getClassLoader());
            int len = tmp.length;
            for(int i = 0; i < len; i ++){
                subCities.add((DownloadCity) tmp[i]);
            }
        }

        // Used by the parcel creator
        DownloadCity(Parcel parcel, byte unused) {
            this(parcel);
        }

        /**
         * Copies sizes and status, and recursively copies subCities. downloaded and groupIndex
         * return to their defaults in the copy.
         */
        private DownloadCity deepCopy() {
            DownloadCity ret = new DownloadCity(cityInfo.copy());
            ret.totalSize = totalSize;
            ret.downloadedSize = downloadedSize;
            ret.status = status;
            if (subCities != null){
                ArrayList list = new ArrayList();
                for (int i = 0, len = subCities.size(); i < len; i++) {
                    list.add(((DownloadCity)subCities.get(i)).deepCopy());
                }
                ret.subCities = list;
            }
            return ret;
        }

        @Override
        public boolean equals(Object o){
            boolean ret = false;
            if (o != null && o instanceof DownloadCity) {
                CityInfo city = ((DownloadCity)o).cityInfo;
                if (this.cityInfo != null && this.cityInfo.equals(city) || this.cityInfo == null && city == null) {
                    ret = true;
                }
            }
            return ret;
        }

        public int hashCode(){
            // Delegates to cityInfo, matching equals for entries that have a city.
            return cityInfo.hashCode();
        }
    }
}
