/*
 * Shows the dish list of one POI with loading, error, empty and data states. setPoiData either
 * reuses a DataQuery already stored on the Poi2 or sends a new one. The reply arrives in
 * unbindListener, which either shows an error in the retry view or passes the query to
 * applyQueryResult to fill dishes and pick the state. The adapter wraps the dishes list itself, so
 * dishes is changed in place and followed by notifyDataSetChanged. createView must run before
 * setPoiData, because setPoiData uses the adapter and the state views.
 */
package com.mirora.ui.poi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.event.ShareTask;
import com.mirora.model.BaseResponse;
import com.mirora.model.DataQuery;
import com.mirora.model.DishListData;
import com.mirora.model.Poi2;
import com.mirora.model.QueryResponse;
import com.mirora.model.Request;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.BaseFragment;
import com.mirora.widget.QueryingView;
import com.mirora.widget.PageLifecycle;
import com.mirora.widget.RetryView;

import java.util.ArrayList;
import java.util.List;

public final class PoiDishFragment extends BaseFragment implements PageLifecycle{
    
    private static final int STATE_LOADING = 0;
    private static final int STATE_ERROR = 1;
    private static final int STATE_EMPTY = 2;
    private static final int STATE_DATA = 3;
    
    /**
     * One of the four STATE_ constants; updateViewState shows the single view that matches it.
     */
    private int state = STATE_LOADING;
    
    ListView listView = null;
    private QueryingView queryingView = null;
    private View emptyView = null;
    private TextView emptyText = null;
    private RetryView retryView;
    
    private Poi2 poiData;
    DishListAdapter2 adapter;
    List dishes = new ArrayList();
    
    /**
     * refreshTask queues notifyTask on the activity handler after dropping any pending copy; it is
     * also handed to image loads in the adapter.
     */
    Runnable refreshTask = new PostNotifyRunnable(this);
    Runnable notifyTask = new NotifyDataRunnable(this);

    public PoiDishFragment(Sphinx sphinx) {
        super(sphinx);
    }

    /**
     * Stores the query on the Poi2 so a later setPoiData with that object sends no new request.
     * dishes is replaced only when the response has a non-empty list, and a null query changes
     * nothing. Example: an empty list leaves dishes as setPoiData cleared it, so state becomes
     * STATE_EMPTY.
     */
    private void applyQueryResult(DataQuery dataQuery) {
        if (dataQuery != null) {

            poiData.setDishListQuery(dataQuery);
            BaseResponse response = dataQuery.getResponse();
            DishListData dishListData = ((QueryResponse) response).getDishListData();
  
            if (dishListData != null && dishListData.getList() != null && dishListData.getList().size() > 0 ) {
                dishes.clear();
                final List suggestionList = dishListData.getList();
                if (suggestionList != null) {
                    dishes.addAll(suggestionList);
                }
                adapter.notifyDataSetChanged();
            }
            if (dishes.isEmpty()) {
                state = STATE_EMPTY;
            } else {
                state = STATE_DATA;
                // A new result returns the list to its first row; the scroll is posted to the
                // activity handler rather than run here.
                activity.getHandler().post(new ScrollTopRunnable(this));
            }
            updateViewState();
        }
    }
    

    
    private void updateViewState() {
        if (state == STATE_LOADING) {
            queryingView.setVisibility(View.VISIBLE);
            retryView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        } else if (state == STATE_ERROR) {
            queryingView.setVisibility(View.GONE);
            retryView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        } else if (state == STATE_EMPTY) {
            queryingView.setVisibility(View.GONE);
            retryView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // emptyText is made visible again here because hide() sets it GONE.
            emptyText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            queryingView.setVisibility(View.GONE);
            retryView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }
       
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = this.inflater.inflate(R.layout.poi_dish_view, container, false);
        findViews();
        bindListeners();
        
        emptyText.setText(R.string.poi_empty_dish_result);
        retryView.setRetryListener(this, tag);
        
        // ArrayAdapter keeps this dishes list itself, not a copy, so later clear and addAll calls
        // on dishes appear after notifyDataSetChanged.
        adapter = new DishListAdapter2(this, activity, dishes);
        listView.setAdapter(adapter);
        
        return contentView;
    }


    @Override
    public void init(Bundle bundle) {
        tag = "AM";
        super.init(bundle);
    }
    
    
    @Override
    public void clearListener(ShareTask shareTask) {
        super.clearListener(shareTask);
        hide();
    }
    
    public void setPoiData(Poi2 poiData) {
        this.poiData = poiData;
        
        // The previous POI's dishes are dropped at once so they are not shown while the new data
        // loads.
        dishes.clear();
        adapter.notifyDataSetChanged();
        
        DataQuery dataQuery = this.poiData.getDishListQuery();
        if (dataQuery != null) {
            applyQueryResult(dataQuery);
        } else {
            state = STATE_LOADING;
            updateViewState();
            dataQuery = new DataQuery(activity);
            
            dataQuery.addParameter("dty", "22");
            dataQuery.addParameter("poiid", this.poiData.getUUID());
            dataQuery.addParameter("nf", "0001020304050607080910");
            dataQuery.setup(getId(), getId(), null);
            
            activity.sendRequest(dataQuery);
        }
    }
    
    @Override
    public void unbindListener(ShareTask shareTask) { 
        super.unbindListener(shareTask);
        
        Request request = shareTask.getFirstItem();
        
        // A re-login case only marks pendingUpdate and leaves the current state. Otherwise, a
        // DataQuery reply with no response, or one that checkResponseCode flags, becomes an error
        // message in the retry view; -1 means no error.
        if (BaseActivity.checkReLogin(request, activity, activity.uiStackContains(28), getId(), getId(), getId(), dialogClickListener)) {
            pendingUpdate = true;
        } else if (request instanceof DataQuery) {
            
            int errorCodeResId = -1;
            if (request.getResponse() == null) {
                errorCodeResId = R.string.poi_load_data_error;
            } else if (BaseActivity.checkResponseCode(request, activity, 0, this, false)) {
                errorCodeResId = BaseActivity.getErrorResId(request);
            }
            
            if (errorCodeResId != -1) {
                retryView.setMessage(errorCodeResId, true);
                state = STATE_ERROR;
                updateViewState();
            } else {
                applyQueryResult((DataQuery) request);
            }        
        }
    }
    
    @Override
    public void hide() {
        super.hide();
        // Hiding empties the list and hides the empty text, so an old POI's dishes do not show
        // when the page comes back.
        dishes.clear();
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(View.GONE);
    }
    
    @Override
    protected void findViews() {
        super.findViews();
        
        listView = (ListView)contentView.findViewById(R.id.dish_list);

        queryingView = (QueryingView)contentView.findViewById(R.id.querying_view);
        emptyView = contentView.findViewById(R.id.empty_view);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
        retryView = (RetryView) contentView.findViewById(R.id.retry_view);
    }
    

    @Override
    protected void bindListeners() {
        super.bindListeners();
        listView.setOnItemClickListener(new DishItemClickListener2(this));
    }

    @Override
    public void reload() {
        // Responses are reset to null before resending, and the loading state is shown even when
        // items is null.
        if (this.items != null) {
            int length = this.items.size();
            for (int i = 0; i < length; i++) {
                ((Request) this.items.get(i)).setResponse((BaseResponse) null);
            }
            activity.sendRequests(this.items);
        }
        
        state = STATE_LOADING;
        updateViewState();
    }
    
    @Override
    public void enterPage() {
        super.enterPage();
        
        backButton.setText(R.string.back_to_name);
        
        // When commitPending() returns false, refreshTask queues an adapter refresh.
        if (!this.commitPending()) {
            refreshTask.run();
        }
    }
    
}
