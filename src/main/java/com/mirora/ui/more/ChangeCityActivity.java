/*
 * Shows a grouped city list with a search field and returns the chosen city to the caller.
 * onCreate reads the current city and the only_change_hotel_city flag, replaces the static
 * cityGroups with buildCityGroups, and binds the grouped list and a flat search list, which the
 * listener classes drive. filterCities fills the search list, performSearch handles the search
 * key, and updateCurrentCity sets the result and closes. searchCity is static and works on any
 * list of CityInfo, switching which of the two lists is visible.
 */
package com.mirora.ui.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Toast;

import com.mirora.R;
import com.mirora.app.AppState;
import com.mirora.map.CityInfo;
import com.mirora.map.GeoUtil;
import com.mirora.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * Change city: the city list (the current city, the cities that stand alone, then the provinces
 * holding their cities) with a search field above it. The chosen city goes back to the caller as
 * the "cityinfo" extra (a CityInfo) of a RESULT_OK; with the "only_change_hotel_city" extra the
 * result says so, and only the caller's city changes (the hotel search, a new merchant), not the
 * map's.
 */
public class ChangeCityActivity extends BaseActivity {

    /** Order (CityInfo.order) of the header row above the current city. */
    static final int ORDER_CURRENT_HEADER = 1;
    /** Order of the header row above the cities that are provinces of their own. */
    static final int ORDER_CITY_HEADER = 10;
    /** Order of the header row above the provinces. */
    static final int ORDER_PROVINCE_HEADER = 100;

    /** Sorts the list entries by order: single cities by id, provinces by first letter. */
    public static Comparator cityComparator = new CityInfoCodeComparator();
    /** Sorts the cities under a province by English name. */
    public static Comparator subCityComparator = new CityNameComparator();

    /**
     * The groups of the city list (headers, cities, provinces); each city holds itself in its city
     * list, so a tap on it chooses it. Rebuilt by every screen.
     */
    static List cityGroups = new ArrayList();

    /** Name of the city the app is in now; its row is drawn grey and choosing it changes nothing. */
    String currentCity = "";

    EditText searchEditText;
    private ExpandableListView cityExpandableList;
    private ListView searchListView;
    private CityAdapter searchAdapter;
    /**
     * The list is shared with searchAdapter and filled in place by searchCity, so a notify is
     * enough to redraw it.
     */
    private List searchResults = new ArrayList();
    /**
     * This is the label of the current-city header; addMatch drops entries with this name, so the
     * header never appears among the search results.
     */
    private String localCityName;
    private boolean onlyChangeHotelCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageCode = "CB";
        setContentView(R.layout.more_change_city);
        findViews();
        bindListeners();

        // With no launch intent or no extra, the flag is false and the result is for the map's
        // city.
        onlyChangeHotelCity = launchIntent != null && launchIntent.getBooleanExtra("only_change_hotel_city", false);
        titleView.setText(R.string.choose_city);
        localCityName = getString(R.string.current_city_label);

        CityInfo current = AppState.getDefaultCity(activityContext);
        // An unknown or unavailable city leaves currentCity empty, and buildCityGroups then leaves
        // out the current-city section.
        if (current != null && current.isAvailable()) {
            currentCity = current.getName();
        }
        // The static list is replaced before the adapter below is created.
        cityGroups = buildCityGroups(activityContext, current);

        cityExpandableList.setAdapter(new CityExpandableAdapter(this));
        cityExpandableList.setGroupIndicator(null);
        searchAdapter = new CityAdapter(this, activityContext, searchResults);
        searchListView.setAdapter(searchAdapter);
    }

    @Override
    protected void findViews() {
        super.findViews();
        searchEditText = (EditText) findViewById(R.id.input_edt);
        cityExpandableList = (ExpandableListView) findViewById(R.id.city_elv);
        searchListView = (ListView) findViewById(R.id.suggest_city_lsv);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        searchEditText.addTextChangedListener(new CitySearchTextWatcher(this));
        searchEditText.setOnEditorActionListener(new CitySearchEditorActionListener(this));
        searchEditText.setOnTouchListener(new CityTouchLogListener(this));
        cityExpandableList.setOnGroupExpandListener(new CityGroupExpandListener(this));
        cityExpandableList.setOnGroupCollapseListener(new CityGroupCollapseListener(this));
        cityExpandableList.setOnChildClickListener(new CityChildClickListener(this));
        cityExpandableList.setOnTouchListener(new CityEditTouchListener(this));
        searchListView.setOnItemClickListener(new CityItemClickListener(this));
        searchListView.setOnTouchListener(new CityListTouchListener(this));
    }

    /**
     * The city list: the current city under its header (when it is known), the cities from
     * GeoUtil.getAllCities that are provinces of their own under the second header, and the
     * provinces (their cities sorted by name) under the third.
     */
    static List buildCityGroups(Context context, CityInfo current) {
        List entries = new ArrayList();
        List all = GeoUtil.getAllCities(context);
        for (int i = 0, size = all.size(); i < size; i++) {
            CityInfo entry = ((CityInfo) all.get(i)).copy();
            if (entry.getType() == CityInfo.TYPE_PROVINCE) {
                // A province sorts by the character code of its English initial plus 1000: 'H'
                // (72) gives 1072. Provinces with the same initial share an order.
                entry.order = entry.getEnName().charAt(0) + 1000;
                Collections.sort(entry.getCityList(), subCityComparator);
            } else {
                // A city that is not a province sorts by its id.
                entry.order = entry.getId();
                // A city lists itself, so a tap on it chooses it (CityGroupExpandListener).
                if (entry.getCityList().isEmpty()) {
                    entry.getCityList().add(entry.copy());
                }
            }
            entries.add(entry);
        }
        Collections.sort(entries, cityComparator);

        // Starting at the size means that, with no province, the provinces header goes at the end.
        int firstProvince = entries.size();
        for (int i = 0, size = entries.size(); i < size; i++) {
            if (((CityInfo) entries.get(i)).getType() == CityInfo.TYPE_PROVINCE) {
                firstProvince = i;
                break;
            }
        }
        // The provinces header is inserted before the index-0 insertions below. The final order
        // is: current header, current city, cities header, cities, provinces header, provinces.
        entries.add(firstProvince, newHeader(context.getString(R.string.change_city_header_provinces), ORDER_PROVINCE_HEADER));
        entries.add(0, newHeader(context.getString(R.string.change_city_header_cities), ORDER_CITY_HEADER));
        if (current != null && current.isAvailable()) {
            CityInfo currentEntry = GeoUtil.getCityInfo(current.getId());
            // Order 2 follows the current header's order of 1.
            currentEntry.order = ORDER_CURRENT_HEADER + 1;
            entries.add(0, currentEntry);
            entries.add(0, newHeader(context.getString(R.string.current_city_label), ORDER_CURRENT_HEADER));
        }
        return entries;
    }

    private static CityInfo newHeader(String name, int order) {
        CityInfo header = new CityInfo();
        header.setName(name);
        header.order = order;
        return header;
    }

    /**
     * Shows the cities matching the text (the whole list again for an empty text).
     */
    final void filterCities(String cityNameMask) {
        // searchCity also hides the grouped list and shows the search list.
        searchCity(cityGroups, searchResults, cityNameMask, localCityName, cityExpandableList, searchListView);
        // Only cities can be chosen here: a province found by its name stands for nothing.
        for (int i = searchResults.size() - 1; i >= 0; i--) {
            if (((CityInfo) searchResults.get(i)).getType() == CityInfo.TYPE_PROVINCE) {
                searchResults.remove(i);
            }
        }
        searchAdapter.notifyDataSetChanged();
        // The list scrolls to the top for each new search.
        searchListView.setSelectionFromTop(0, 0);
    }

    /**
     * The search key: one city found is chosen; none found says so.
     */
    final void performSearch() {
        // The text is trimmed, so blank text does nothing, and the keyboard stays open.
        String cityNameMask = searchEditText.getText().toString().trim();
        if (TextUtils.isEmpty(cityNameMask)) {
            return;
        }
        hideSoftInput();
        filterCities(cityNameMask);
        // Exactly one match is chosen at once; with several, the list stays open for the user to
        // pick.
        if (searchResults.size() == 1) {
            CityInfo cityInfo = (CityInfo) searchResults.get(0);
            // Choosing the current city by name does nothing, and the screen stays open.
            if (!currentCity.equals(cityInfo.getName())) {
                statistics.logFields(pageCode + "BD", 0, cityInfo.getName());
                updateCurrentCity(cityInfo);
            }
        } else if (searchResults.isEmpty()) {
            Toast.makeText(activityContext, R.string.change_city_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The chosen city goes back to the caller, and the screen closes.
     */
    final void updateCurrentCity(CityInfo cityInfo) {
        hideSoftInput();
        Intent data = new Intent();
        data.putExtra("cityinfo", cityInfo);
        // The flag is sent back so the caller knows whether only its own city should change.
        data.putExtra("only_change_hotel_city", onlyChangeHotelCity);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Fills results with the entries of cityList, and the cities listed under them, whose name
     * contains the query or whose English name starts with it (ignoring case); each city once.
     * Headers and other list-only entries (no id, a header id, or named localCityName) never
     * match. An empty query shows expandableList with the whole list; otherwise listView shows
     * the results.
     */
    public static void searchCity(List cityList, List results, String query, String localCityName,
            ExpandableListView expandableList, ListView listView) {
        results.clear();
        if (TextUtils.isEmpty(query)) {
            listView.setVisibility(View.GONE);
            expandableList.setVisibility(View.VISIBLE);
            return;
        }
        // The query is lowercased once for the English-name prefix test; the name test uses the
        // query as typed. "be" matches the English name "Beijing" by prefix.
        String lowerQuery = query.toLowerCase();
        // found holds the city ids already added, so a city listed both at the top level and
        // inside a group appears once, in the first place it was found.
        HashSet found = new HashSet();
        for (int i = 0, size = cityList.size(); i < size; i++) {
            CityInfo entry = (CityInfo) cityList.get(i);
            addMatch(results, found, entry, query, lowerQuery, localCityName);
            List subCities = entry.getCityList();
            // The sub-lists include the copy that each single city holds of itself; it has the
            // same id, so found drops it.
            for (int j = 0, count = subCities.size(); j < count; j++) {
                addMatch(results, found, (CityInfo) subCities.get(j), query, lowerQuery, localCityName);
            }
        }
        expandableList.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private static void addMatch(List results, HashSet found, CityInfo city, String query, String lowerQuery,
            String localCityName) {
        String name = city.getName();
        if (city.getId() < 0 || GeoUtil.isGroupCityId(city.getId()) || name == null || name.equals(localCityName)) {
            return;
        }
        String enName = city.getEnName();
        boolean matches = name.indexOf(query) >= 0
                || (enName != null && enName.toLowerCase().startsWith(lowerQuery));
        // found.add returns false for an id already seen, so the city is not added twice.
        if (matches && found.add(Integer.valueOf(city.getId()))) {
            results.add(city);
        }
    }
}
