/*
 * Shows a city's subway map as a local HTML file in a WebView, or a list of cities when the chosen
 * city has no map. showCity stores the city and an optional position and marks the page for
 * loading. enterPage then either calls loadOfflineMap or builds the city list. loadOfflineMap
 * shows a map already on disk at once and always sends a subway request, and unbindListener
 * handles the finished request by loading the map when it is now on disk and switching among the
 * content, empty and retry views. loadUrl loads at most once per showCity, guarded by needsLoad,
 * and page scripts call back through StationHandler, which hands its work to the UI thread.
 */
package com.mirora.ui.traffic;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirora.app.AppState;
import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.event.ShareTask;
import com.mirora.android.location.Position;
import com.mirora.map.CityInfo;
import com.mirora.map.GeoUtil;
import com.mirora.model.ApiRequest2;
import com.mirora.model.BaseResponse;
import com.mirora.model.Request;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.BasePanel;
import com.mirora.widget.PageLifecycle;
import com.mirora.widget.QueryingView;
import com.mirora.widget.RetryView;
import com.mirora.widget.StringListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SubwayMapFragment extends BasePanel implements PageLifecycle {
    
    /**
     * Path returned by GeoUtil.getSubwayMapPath for the current city, or null when no map file is
     * on disk.
     */
    String mapFilePath;
    
    String mapUrl;
    
    String titleText;
    
    CityInfo cityInfo;
    
    /**
     * Set in showCity only when the city has the same id as AppState.currentCity. loadUrl consumes
     * it and clears it.
     */
    Position pendingPosition;
    
    WebView webView;
    
    QueryingView queryingView;
    
    View emptyView;
    
    TextView emptyText;
    
    ImageView emptyImage;
    
    RetryView retryView;
    
    /**
     * Set by showCity and cleared by loadUrl after one load, so the map is loaded once per city
     * choice even though both loadOfflineMap and unbindListener call loadUrl.
     */
    boolean needsLoad;
    
    /**
     * Last state passed to setViewState. unbindListener reads it to leave a map that is already
     * shown in place.
     */
    int viewState;

    private static final int VIEW_STATE_CONTENT = 0;
    private static final int VIEW_STATE_QUERYING = 1;
    private static final int VIEW_STATE_EMPTY = 2;
    private static final int VIEW_STATE_RETRY = 3;

    /**
     * Kept in step with the adapter's names: entry i here is the city shown at row i of the list.
     */
    List cityInfos = new ArrayList();
    private View listContainer;
    private ListView cityList;
    private StringListAdapter cityAdapter;

    /**
     * Appends the pending position as lx (longitude) and ly (latitude) query parameters, for
     * example a file URI plus "?lx=10.5&ly=20.25". The position is cleared at once, so it is used
     * for one URL only.
     */
    private void loadUrl(String url) {
        if (pendingPosition != null) {
            String positionParams = "?lx=" + pendingPosition.getLongitude() + "&ly=" + pendingPosition.getLatitude();
            url += positionParams;
            pendingPosition = null;
        }
        if (needsLoad) {
            webView.loadUrl(url);
            needsLoad = false;
        }
    }

    /**
     * Shows exactly one of the four views and records the state. Only the content state rewrites
     * titleText, to the city name followed by the bus_method string, so it needs cityInfo set.
     * Every state then copies titleText to the back button, so the other states keep whatever
     * title was set before.
     */
    private void setViewState(final int state) {
        viewState = state;
        switch (state) {
            case VIEW_STATE_CONTENT:
                webView.setVisibility(View.VISIBLE);
                queryingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                titleText = cityInfo.getName() + getString(R.string.bus_method);
                retryView.setVisibility(View.GONE);
                break;

            case VIEW_STATE_QUERYING:
                webView.setVisibility(View.GONE);
                queryingView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                retryView.setVisibility(View.GONE);
                break;

            case VIEW_STATE_EMPTY:
                webView.setVisibility(View.GONE);
                queryingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                retryView.setVisibility(View.GONE);
                break;

            case VIEW_STATE_RETRY:
                webView.setVisibility(View.GONE);
                queryingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                retryView.setVisibility(View.VISIBLE);
                break;
        }
        backButton.setText(titleText);
    }

    public SubwayMapFragment(Sphinx sphinx) {
        super(sphinx);
    }

    /**
     * Prepares the fragment for a city before it is shown. If this view is in the activity's stack
     * but not on top, it is dismissed first. A null city is replaced by an empty CityInfo so that
     * later getId calls have an object. The user's position is passed only when the city matches
     * AppState.currentCity. Setting needsLoad and then stopping and clearing the WebView make the
     * next loadUrl call load fresh content.
     */
    public final void showCity(CityInfo cityInfo) {
        if (activity.uiStackContains(getId()) == true
                && activity.getCurrentViewId() != getId()) {
            activity.dismissView(getId());
        }
        if (cityInfo == null) {
            cityInfo = new CityInfo();
        }
        CityInfo currentCity = AppState.currentCity;
        if (currentCity != null
                && currentCity.getId() == cityInfo.getId()) {
            this.pendingPosition = currentCity.getPosition();
        } else {
            this.pendingPosition = null;
        }
        // The title is the bus_method string alone until the content state adds the city name in
        // front.
        this.titleText = getString(R.string.bus_method);
        this.cityInfo = cityInfo;
        needsLoad = true;
        webView.stopLoading();
        webView.clearView();
    }

    @Override
    protected final void findViews() {
        super.findViews();

        webView = (WebView) contentView.findViewById(R.id.content_brw);
        retryView = (RetryView) contentView.findViewById(R.id.retry_view);
        queryingView = (QueryingView) contentView.findViewById(R.id.querying_view);
        emptyView = contentView.findViewById(R.id.empty_view);

        emptyText = (TextView) emptyView.findViewById(R.id.empty_tv);
        emptyImage = (ImageView) emptyView.findViewById(R.id.empty_iv);
        emptyText.setText(getString(R.string.webpage_empty));

        queryingView.startLoading();
        retryView.setRetryListener(this, tag);
        emptyImage.setBackgroundResource(R.drawable.nonetwork);

        listContainer = contentView.findViewById(R.id.list_container);
        cityList = (ListView) contentView.findViewById(R.id.listview);
    }

    @Override
    protected final void bindListeners() {
        super.bindListeners();
        webView.addJavascriptInterface(new StationHandler(this), "station");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new SubwayMapWebViewClient(this));
        cityList.setOnItemClickListener(new CityItemClickListener(this));
    }

    @Override
    public final void reload() {
        if (items != null) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                Request request = (Request) items.get(i);
                request.setResponse((BaseResponse) null);
            }
            activity.sendRequests(items);
        }
        setViewState(VIEW_STATE_QUERYING);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView = this.inflater.inflate(R.layout.subway_map_fragment, container, false);
        findViews();
        bindListeners();
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        return contentView;
    }

    @Override
    public final void enterPage() {
        super.enterPage();
        backButton.setText(titleText);
        if (GeoUtil.hasSubway(cityInfo.getId()) && cityInfo.getName() != null) {
            if (active) {
                loadOfflineMap();
            }
        } else {
            // The list is built once, while no adapter exists. Each id key of GeoUtil.getCityMap
            // whose CityInfo is available adds that CityInfo to cityInfos and its name to the
            // shown list in the same step. The order follows HashMap iteration, which is not
            // sorted.
            if (cityAdapter == null) {
                cityInfos.clear();
                List displayedCityList = new ArrayList();
                HashMap trafficCityPairs = GeoUtil.getCityMap();
                if (trafficCityPairs != null) {
                    for (Object entryObj : trafficCityPairs.entrySet()) {
                        Map.Entry entry = (Map.Entry) entryObj;
                        int cityId = ((Integer) entry.getKey()).intValue();
                        CityInfo cityInfo = GeoUtil.getCityInfo(cityId);
                        if(cityInfo.isAvailable()) {
                            cityInfos.add(cityInfo);
                            displayedCityList.add(cityInfo.getName());
                        }
                    }
                }
                cityAdapter = new StringListAdapter(activity, displayedCityList);
                cityAdapter.showIcon = false;
                cityList.setAdapter(cityAdapter);
            }
            // Scrolls back to the first city on every entry, even when the adapter is reused.
            cityList.setSelectionFromTop(0, 0);
            listContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void leavePage() {
        super.leavePage();
    }

    @Override
    public final void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        this.tag = "BR";
    }

    @Override
    public final void unbindListener(ShareTask task) {
        super.unbindListener(task);
        ApiRequest2 request = (ApiRequest2) task.getFirstItem();
        BaseResponse response = request.getResponse();
    
        boolean success = (response != null && BaseActivity.checkResponseCode(request, activity, 0, this, false, new int[]{953}) == false);
        int responseCode = VIEW_STATE_CONTENT;
        if (success) {
	        if (response.getResponseCode() == 953) {
	            responseCode = VIEW_STATE_EMPTY;
	        } else {
	            mapFilePath = GeoUtil.getSubwayMapPath((Context) activity, cityInfo.getId());
	            if (mapFilePath != null) {
	                mapUrl = Uri.fromFile(new File(mapFilePath)).toString();
	                loadUrl(mapUrl);
	            } else {
	                responseCode = VIEW_STATE_RETRY;
	            }
	        }
        } else {
            responseCode = VIEW_STATE_RETRY;
        }

        // The view changes only when the page is not already showing content. Example: when
        // loadOfflineMap found a file and showed it, a later failed or 953 reply leaves the map on
        // screen. When no file was found, the page sits in querying until this reply sets the
        // final state.
        if (viewState != VIEW_STATE_CONTENT) {
            setViewState(responseCode);
        }
    }

    /**
     * Hides the city list. If the map file is on disk it is shown at once, otherwise the querying
     * view is shown. A non-empty value stored under the city's subway update key shows the update
     * tip once: the key is set to "" and the WebView cache is cleared (false keeps disk files)
     * before loading. In both cases a request of type subway is sent for the city, tied to this
     * view's id.
     */
    final void loadOfflineMap() {
        listContainer.setVisibility(View.GONE);
        mapFilePath = GeoUtil.getSubwayMapPath((Context) activity, cityInfo.getId());
        if (mapFilePath == null) {
            setViewState(VIEW_STATE_QUERYING);
        } else {
            String mapVersionFromServer = Prefs.getString(activity, Prefs.subwayUpdateKey(cityInfo.getId()), "");
            if (!TextUtils.isEmpty(mapVersionFromServer)) {
                activity.showTip(R.string.update_resource_suggest, Toast.LENGTH_SHORT);
                Prefs.putString(activity, Prefs.subwayUpdateKey(cityInfo.getId()), "");
                webView.clearCache(false);
            }
            setViewState(VIEW_STATE_CONTENT);
            mapUrl = Uri.fromFile(new File(mapFilePath)).toString();
            loadUrl(mapUrl);
        }
        ApiRequest2 request = new ApiRequest2(activity);
        request.addParameter("type", "subway");
        request.setViewIds(getId(), getId());
        request.setCityId(cityInfo.getId());
        activity.sendRequest(request);
    }

    public static class StationHandler
    {

        @JavascriptInterface
        public void search(String stationby, String lon, String lat, String cityid)
        {
            fragment.cache.logFields((new StringBuilder()).append(fragment.tag).append("BB").toString());
            int l = 0;
            boolean flag = TextUtils.isEmpty(lon);
            if(!flag)
            {
                int k = lon.length();
                if(k > 0)
                {
                    flag = TextUtils.isEmpty(lat);
                    if(!flag)
                        l = lat.length();
                }
            }
            if(l > 0)
            {
                Runnable runnable = new StationInsertCopyRunnable(this, stationby);
                fragment.activity.runOnUiThread(runnable);
            } else
            {
                fragment.activity.showTip(R.string.location_to_current_city, 0);
            }
        }

        @JavascriptInterface
        public void show(String stationId)
        {
            fragment.cache.logFields((new StringBuilder()).append(fragment.tag).append("BA").toString());
            Runnable runnable = new StationInsertRunnable(this, stationId);
            fragment.activity.runOnUiThread(runnable);
        }

        public StationHandler(SubwayMapFragment fragment)
        {
            this.fragment = fragment;
        }

        final SubwayMapFragment fragment;
    }
}
