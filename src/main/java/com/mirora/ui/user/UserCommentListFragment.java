/*
 * Lists comments loaded with ref USER in a springback list that has a load-more footer.
 * loadComments builds the query: the first load asks for dty 11, and later loads copy lastQuery
 * and add the time of the first or last entry with direction after or before. unbindListener
 * merges DataQuery pages into comments at the front or back, replaces the list on a fresh load,
 * toggles the empty tip and posts LoadMoreRunnable while the footer is active. An ApiRequest
 * reply, sent by CommentActionClickListener, updates the matching POI and opens it. hide clears
 * the list and lastQuery, so the next entry starts over.
 */
package com.mirora.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.event.ShareTask;
import com.mirora.model.ApiRequest;
import com.mirora.model.DataQuery;
import com.mirora.model.Poi;
import com.mirora.model.Poi2;
import com.mirora.model.PoiResult;
import com.mirora.model.Request;
import com.mirora.model.ResponseBody;
import com.mirora.model.ResponseData;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.BasePanel;
import com.mirora.widget.SpringbackListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class UserCommentListFragment extends BasePanel {

    private TextView emptyView;

    SpringbackListView listView = null;
    /**
     * Shared with the adapter, which wraps this same list, so every add, clear or sort here shows
     * after notifyDataSetChanged.
     */
    List<Poi> comments = new ArrayList<Poi>();
    private CommentListAdapter adapter;
    
    /**
     * The last query that was not a page turn. Paging requests are copies of it, so each page
     * keeps the fresh load's parameters without an earlier page's time. It is null until a fresh
     * load succeeds, and again after hide.
     */
    private DataQuery lastQuery;
    
    /**
     * The adapter sets this on every row title.
     */
    View.OnClickListener itemClickListener = new CommentActionClickListener(this);
    
    private Runnable  loadMoreRunnable = new LoadMoreRunnable(this);

    public UserCommentListFragment(Sphinx sphinx) {
        super(sphinx);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = this.inflater.inflate(2130903235, container, false);
        findViews();
        bindListeners();
        adapter = new CommentListAdapter(this, activity, comments);
        listView.setAdapter(adapter);
        return contentView;
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        tag = "AI";
    }

    @Override
    protected void findViews() {
        super.findViews();
        listView = (SpringbackListView) contentView.findViewById(R.id.list);
        emptyView = (TextView) contentView.findViewById(R.id.empty_tip_tv);

        View loadMoreView = inflater.inflate(2130903102, null);
        listView.addFooterView(loadMoreView);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        listView.setSpringbackListener(new CommentListLoadListener(this));
        listView.setOnItemClickListener(new CommentItemOpenListener(this));
    }

    @Override
    public void clearListener(ShareTask task) {
        super.clearListener(task);
        // Ends the refresh indicator when a task is cleared, whatever its outcome.
        listView.onRefreshComplete(false);
    }

    public final void loadComments(boolean checkLocal) {
        // Synchronized on the fragment, so two loadComments calls cannot build requests at the
        // same time.
        synchronized(this) {
            listView.setFooterState(false, 2);
            
            if (lastQuery != null) {
                DataQuery request;
                // Example: with entries [A, B, C], true asks for entries after A's time and false
                // for entries before C's.
                if (comments.size() > 0) {
                    request = new DataQuery(lastQuery);
                    if (checkLocal) {
                        // The time text read by getPhone is the same value the adapter shows cut
                        // to ten characters.
                        request.addParameter("time", ((Poi) comments.get(0)).getPhone());
                        request.addParameter("direction", "after");
                    } else {
                        request.addParameter("time", ((Poi) comments.get(comments.size() - 1)).getPhone());
                        request.addParameter("direction", "before");
                    }
                } else {
                    // With a lastQuery but no entries, a plain dty 11 query is sent with the
                    // paging setup; because it has no time, its reply is treated as a fresh load.
                    request = new DataQuery(activity);
                    request.addParameter("dty", "11");
                    request.addParameter("ref", "USER");
                }
                request.setup(getId(), getId(), null, true, false, null);
                activity.sendRequest(request);
            } else {
                // Before any fresh load has succeeded, only the base query goes out, with the
                // short setup.
                DataQuery query = new DataQuery(activity);
                query.addParameter("dty", "11");
                query.addParameter("ref", "USER");
                query.setup(getId(), getId(), null);
                activity.sendRequest(query);
            }
            
        }
    }
    
    @Override
    public void unbindListener(ShareTask task) {
        super.unbindListener(task);

        Request request = task.getFirstItem();
        // When this first check returns true, only pendingUpdate is set and the response is not
        // processed.
        if (BaseActivity.checkReLogin(request, activity, activity.uiStackContains(28), getId(), 28, 34, null)) {
            pendingUpdate = true;
            
        } else if (request instanceof ApiRequest) {
            // A true result from checkResponseCode ends handling; otherwise the reply is taken as
            // a PoiResult.
            if (BaseActivity.checkResponseCode(request, activity, 1, this, false)) {
                return;
            }
            List<Poi> all = comments;
            Poi2 newPoi = ((PoiResult) request.getResponse()).getPoi();

            // Searches backward for the entry whose POI has the returned data id. The first match
            // is updated and shown.
            for (int i = all.size() - 1; i >= 0; i--) {
                Poi p = (Poi) all.get(i);
                Poi2 o = p.getPoi();
                String id = o.getUUID();
                if (id == null || !id.equals(newPoi.getUUID())) {
                    continue;
                }
                    // The stored POI takes the returned data and is linked back to its comment
                    // entry before the search page shows it at that position.
                    o.init(newPoi.getData(), false);
                    o.setMyComment(p);
                    activity.showView(5);
                    dataHub.getPoiSearchPage().showPoiWithSource(o, i);
                    return;
            }

        } else if (request instanceof DataQuery) {
            DataQuery query = (DataQuery) request;
            boolean isLoadMoreFromTop = false;
            // A "time" parameter marks a paging request: the refresh indicator stops and the
            // footer is re-armed before the response is checked. Without it, the reply counts as a
            // fresh load and checkResponseCode gets the other flag values.
            if (request.hasParameter("time")) {
                listView.onRefreshComplete(false);
                listView.setFooterSpringback(true);
            } else {
                isLoadMoreFromTop = true;
            }

            if (BaseActivity.checkResponseCode(request, activity, isLoadMoreFromTop ? 1 : 0, this, isLoadMoreFromTop)) {
                // Only a paging query without a response changes the footer, to state 3; any other
                // true result leaves the list as it is.
                if (query.isTurnPage() && query.getResponse() == null) {
                    listView.setFooterState(false, 3);
                    return;
                }
            } else {
                boolean direction = false;
                // "after" sets direction true; "before", another value or no direction leaves it
                // false.
                if (query.isTurnPage()) {
                    if (query.hasParameter("direction")) {
                        String directionStr = query.getParameter("direction");
                        if ("after".equals(directionStr)) {
                            direction = true;
                        } else if ("before".equals(directionStr)) {
                            direction = false;
                        }
                    }
                    listView.onRefreshComplete(direction);
                } else {
                    listView.onRefreshComplete(false);
                }
                listView.setFooterSpringback(false);
                
                if (!query.isTurnPage()) {
                    lastQuery = query;
                }
                ResponseData responseData = (ResponseData) query.getResponse();
                ResponseBody responseBody = responseData.getResponseBody();
                if (query.isTurnPage()) {
                    List<Poi> result = responseBody.getList();
                    if (direction) {
                        // Example: entries [A, B, C] with an after page [X, Y] become [X, Y, A, B,
                        // C]; a before page gives [A, B, C, X, Y].
                        if (result != null) {
                            comments.addAll(0, result);
                        }
                    } else {
                        if (result != null) {
                            comments.addAll(result);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // A full page means more may exist, so the footer stays active: with a page
                    // size of 10, 10 results re-arm it and 7 do not.
                    if (result != null && result.size() >= Prefs.getPageSize()) {
                        listView.setFooterSpringback(true);
                    }
                } else if (responseBody != null
                        && responseBody.getList() != null
                        && responseBody.getList().size() > 0) {

                    comments.clear();
                    List<Poi> result = responseBody.getList();
                    if (result != null) {
                        comments.addAll(result);
                    }
                    adapter.notifyDataSetChanged();
                    if (result != null && result.size() >= Prefs.getPageSize()) {
                        listView.setFooterSpringback(true);
                    }
                }
                
                // The empty tip replaces the list only when no entries remain after merging.
                if (comments.isEmpty()) {
                    listView.setVisibility(View.GONE);
                    emptyView.setText(2131296912);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
                
                // While the footer is active, LoadMoreRunnable is posted a second later and clicks
                // it if the list end is already in view.
                if (listView.isFooterSpringback()) {
                    activity.getHandler().postDelayed(loadMoreRunnable, 1000);
                }
            }
        }

    }
    
    @Override
    public void enterPage() {
        super.enterPage();
        backButton.setText(2131296856);
        emptyView.setVisibility(View.GONE);
        // An empty list on entry starts a fresh load with the footer disarmed; otherwise the
        // existing entries are kept, refreshed and re-sorted.
        if (comments.isEmpty()) {
            listView.setFooterSpringback(false);
            loadComments(false);
        } else {

            if (listView.isFooterSpringback()) {
                activity.getHandler().postDelayed(loadMoreRunnable, 1000);
            }
            // 刷新用户点评中的该POI信息
            int allSize = comments.size();
            for (int i = 0; i < allSize; i++) {

                Poi poi = (Poi) comments.get(i);
                Poi fresh = poi.getPoi().getOriginal();
                // Only entries whose original is a different object are refreshed; a failure in
                // refresh or init is caught and leaves that entry as it was.
                if (fresh != null && fresh != poi) {
                    try {
                        fresh.refresh();
                        poi.init(fresh.getData(), true);
                    } catch (Exception e) {
                    }
                }
            }
            // Entries are re-sorted by Poi.nameComparator, so row positions after entry follow
            // that order.
            Collections.sort(comments, Poi.nameComparator);
            adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void hide() {
        super.hide();
        // Clearing the list, lastQuery and the empty tip means the next enterPage sees no entries
        // and starts a fresh load.
        comments.clear();
        adapter.notifyDataSetChanged();
        lastQuery = null;
        emptyView.setVisibility(View.GONE);
    }
    
    public final void sortComments() {
        // Sorts the shared list in place by Poi.nameComparator and redraws the rows.
        if (comments != null) {
            Collections.sort(comments, Poi.nameComparator);
            adapter.notifyDataSetChanged();
        }
    }

}
