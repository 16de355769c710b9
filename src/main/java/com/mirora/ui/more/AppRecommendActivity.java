/*
 * Shows a list of recommended apps backed by the shared `apps` list that the adapter reads.
 * onCreate wires the views, attaches the adapter, then fills the list from the data cached in
 * AppState.userSession, or sends an AppRecommendRequest when no list is cached. onNetworkResponse
 * caches the returned data and pushes its app list through updateApps. findViews must run before
 * bindListeners and the adapter must be set before any updateApps call, since both dereference
 * fields those steps assign.
 */
package com.mirora.ui.more;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.Toast;

import com.mirora.app.AppState;
import com.mirora.R;
import com.mirora.android.event.ShareTask;
import com.mirora.model.AppRecommendData;
import com.mirora.model.AppRecommendList;
import com.mirora.model.AppRecommendRequest;
import com.mirora.model.Request;
import com.mirora.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AppRecommendActivity extends BaseActivity {
    
    private ListView listView = null;
    /**
     * The adapter holds this same list instance, so it must be changed in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    List apps = new ArrayList();
    AppRecommendAdapter adapter;
    Runnable reloadTask = new AppRecommendRefreshRunnable(this);
    Runnable retryTask = new AppRecommendNotifyRunnable(this);
    
    /**
     * A null list leaves the current contents untouched; an empty non-null list clears the screen.
     */
    private void updateApps(List list) {
        if(list != null) {
            apps.clear();
            apps.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    protected final void findViews() {
        super.findViews();
        listView = (ListView) findViewById(R.id.app_recommend_listview);
    }
    
    @Override
    public final void onRequestCanceled() {
        super.onRequestCanceled();
        // Cancelling the load closes the screen instead of leaving an empty list up.
        finish();
    }
    
    @Override
    public final void bindListeners() {
        super.bindListeners();
        listView.setOnItemClickListener(new AppRecommendItemClickListener(this));
    }
    
    @Override
    public final void onNetworkResponse(ShareTask shareTask) {
        super.onNetworkResponse(shareTask);
        Request request = shareTask.getFirstItem();
        // Responses to any other request type only get the base-class handling.
        if(request instanceof AppRecommendRequest) {
            AppRecommendData appRecommendData = ((AppRecommendRequest)request).getAppRecommendData();
            if(appRecommendData == null) {
                Toast.makeText(activityContext, R.string.reponse_error, Toast.LENGTH_LONG).show();
            } else {
                // Cached before the null check on the list, so the next onCreate reuses it; if
                // that cached list is null, a new request is sent.
                AppState.userSession = appRecommendData;
                AppRecommendList appRecommendList = appRecommendData.getAppRecommendList();
                if(appRecommendList == null) {
                    Toast.makeText(activityContext, R.string.reponse_error, Toast.LENGTH_LONG).show();
                } else {
                    updateApps(appRecommendList.getApps());
                }
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        pageCode = "CJ";
        setContentView(R.layout.app_recommend);
        handler = new Handler();
        
        findViews();
        bindListeners();
        
        titleView.setText(R.string.app_recommend_title);
        
        // Must precede the cache check below, because updateApps calls notifyDataSetChanged on
        // this adapter.
        adapter = new AppRecommendAdapter(this, activityContext, apps);
        listView.setAdapter(adapter);
        
        AppRecommendData appRecommendData = AppState.userSession;
        if(appRecommendData != null) {
            AppRecommendList appRecommendList = appRecommendData.getAppRecommendList();
            if(appRecommendList != null) {
                updateApps(appRecommendList.getApps());
                // Returning here skips the network request entirely when a cached list exists.
                return;
            }
        }
        AppRecommendRequest appRecommendRequest = new AppRecommendRequest(activityContext);
        appRecommendRequest.setup(-1, -1, activityContext.getString(R.string.loading_now));
        sendRequest(appRecommendRequest, true);
    }
}
