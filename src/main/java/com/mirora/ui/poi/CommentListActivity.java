/*
 * Shows the reviews of one POI in a spring-back list, starting from the page the detail page
 * already loaded when there is one, and otherwise from a fresh request. Each answer to a
 * first-page query replaces the list and becomes lastQuery; each later page starts from lastQuery,
 * adds the time of the last review shown, and is appended. A full page keeps the footer open and
 * posts loadMoreTask one second later, while a short page closes it. Praising a review marks it,
 * restyles its row and starts CommentRefreshTask on a new thread.
 */
package com.mirora.ui.poi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.android.event.ShareTask;
import com.mirora.model.BaseResponse;
import com.mirora.model.DataQuery;
import com.mirora.model.Poi;
import com.mirora.model.Poi2;
import com.mirora.model.Request;
import com.mirora.model.ResponseBody;
import com.mirora.model.ResponseData;
import com.mirora.ui.BaseActivity;
import com.mirora.widget.SpringbackListView;
import com.mirora.widget.SpringbackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * All reviews of a POI (comments, dty 11, ref POI), newest first, a page at a time: the end of the
 * list or its footer loads the reviews before the last one shown. A review can be praised; the
 * user's own review opens the editor. Callers hand over the POI with setPoi and open
 * activity_poi_comment_list.
 */
public class CommentListActivity extends BaseActivity implements View.OnClickListener, SpringbackListener {

    /**
     * Static hand-off from setPoi to the next onCreate; it is read but never cleared, so a later
     * launch without setPoi shows the same POI again.
     */
    private static Poi2 pendingPoi;

    Poi2 poi;
    SpringbackListView listView;
    private TextView emptyText;
    private CommentAdapter adapter;
    /** The reviews shown. */
    List comments = new ArrayList();
    /** The POI's reviews as its detail page loaded them; kept in step when one is praised. */
    List otherComments = new ArrayList();
    /** The last first-page query; later pages copy it. */
    private DataQuery lastQuery;
    /**
     * Posted with a one-second delay after each full page, and removed in onDestroy.
     */
    private Runnable loadMoreTask = new CommentLoadMoreTask(this);

    /**
     * The POI whose reviews the screen shows.
     */
    public static void setPoi(Poi2 poi) {
        pendingPoi = poi;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageCode = "AE";
        sourceViewId = R.id.activity_poi_comment_list;
        handler = new Handler();
        poi = pendingPoi;
        setContentView(R.layout.poi_comment_list);
        findViews();
        // A null POI finishes the screen once the views are set, before any listener, adapter or
        // request is made.
        if (poi == null) {
            finish();
            return;
        }
        bindListeners();
        titleView.setText(R.string.poi_detail_all_reviews);

        adapter = new CommentAdapter(this, activityContext, comments);
        listView.setAdapter(adapter);

        DataQuery commentQuery = poi.getCommentQuery();
        // A cached list is used only if the query holds a ResponseData with a body; otherwise a
        // fresh first page is requested.
        List cached = commentQuery != null ? getComments(commentQuery) : null;
        if (cached != null && !cached.isEmpty()) {
            // The detail page's first page is shown at once.
            otherComments = cached;
            // Setting lastQuery lets the footer page on from the cached page without asking for
            // the first page again.
            lastQuery = commentQuery;
            comments.addAll(cached);
            adapter.notifyDataSetChanged();
            // Example: with a page size of 20, a cached page of 20 reviews opens the footer and
            // schedules loadMoreTask, while a page of 12 leaves the footer closed.
            listView.setFooterSpringback(cached.size() >= Prefs.getPageSize());
            if (listView.isFooterSpringback()) {
                handler.postDelayed(loadMoreTask, 1000);
            }
        } else {
            loadComments();
        }
        // After loadComments lastQuery is still null, so the empty tip stays hidden until the
        // first page answers.
        showEmpty();
    }

    @Override
    protected void findViews() {
        super.findViews();
        listView = (SpringbackListView) findViewById(R.id.list);
        emptyText = (TextView) findViewById(R.id.empty_tip_tv);
        // Clicking the footer (CommentLoadMoreTask does) loads the next page.
        listView.addFooterView(inflater.inflate(R.layout.loading, listView, false));
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        listView.setSpringbackListener(this);
    }

    /**
     * The reviews a comment query brought, or null.
     */
    private static List getComments(Request query) {
        // Gives null for a missing response, a response of another type or a missing body; the
        // body's list may itself be null.
        BaseResponse response = query.getResponse();
        if (!(response instanceof ResponseData)) {
            return null;
        }
        ResponseBody body = ((ResponseData) response).getResponseBody();
        return body != null ? body.getList() : null;
    }

    /**
     * Asks for the first page of reviews.
     */
    private void loadComments() {
        // The footer is closed while the first page loads, so no older page is asked for while the
        // list is about to be replaced.
        listView.setFooterSpringback(false);
        DataQuery query = new DataQuery(activityContext);
        query.addParameter("dty", "11");
        query.addParameter("poiid", poi.getUUID());
        query.addParameter("ref", "POI");
        query.setup(sourceViewId, sourceViewId, getString(R.string.loading), false, false, poi);
        sendRequest(query, true);
    }

    /**
     * The footer (isHeader false) asks for the reviews before the last one shown.
     */
    @Override
    public void onSpringback(boolean isHeader) {
        // Nothing loads until a first page has answered with at least one review, because the next
        // page is anchored on the last one.
        if (isHeader || lastQuery == null || comments.isEmpty()) {
            return;
        }
        listView.setFooterState(false, SpringbackListView.STATE_LOADING);
        DataQuery query = new DataQuery(lastQuery);
        // A review's time (getPhone) is where the next page starts.
        query.addParameter("time", ((Poi) comments.get(comments.size() - 1)).getPhone());
        query.addParameter("direction", "before");
        query.setup(sourceViewId, sourceViewId, null, true, false, poi);
        sendRequest(query, false);
    }

    @Override
    public void onNetworkResponse(ShareTask task) {
        super.onNetworkResponse(task);
        Request request = task.getFirstItem();
        // Only data queries are handled here; any other response stops after the base class has
        // seen it.
        if (!(request instanceof DataQuery)) {
            return;
        }
        DataQuery query = (DataQuery) request;
        if (query.isTurnPage()) {
            // A later page always ends the footer's loading state, whatever the outcome below.
            listView.onRefreshComplete(false);
        }
        // A needed re-login marks the screen for refresh and drops this response.
        if (checkReLogin(request, activityContext, false, sourceViewId, sourceViewId, sourceViewId, null)) {
            refreshRequested = true;
            return;
        }
        if (checkResponseCode(request, activityContext, query.isTurnPage() ? 0 : 1, this, !query.isTurnPage())) {
            return;
        }
        List result = getComments(query);
        // A first-page answer, including the reload after an edit, replaces the list rather than
        // adding to it.
        if (!query.isTurnPage()) {
            lastQuery = query;
            comments.clear();
            // The POI keeps the new first page for its detail page.
            poi.setCommentQuery(query);
            // otherComments gets an empty list when the response had none, so it is never null
            // after a first page.
            otherComments = result != null ? result : new ArrayList();
        }
        if (result != null) {
            comments.addAll(result);
        }
        adapter.notifyDataSetChanged();
        // Example: with a page size of 20, 20 new reviews keep the footer open for another page; 7
        // reviews, or none, close it, and showEmpty then sets STATE_CLOSED.
        listView.setFooterSpringback(result != null && result.size() >= Prefs.getPageSize());
        showEmpty();
        // While the whole list fits on the screen the next page loads by itself.
        if (listView.isFooterSpringback()) {
            handler.postDelayed(loadMoreTask, 1000);
        }
    }

    private void showEmpty() {
        listView.setFooterState(false, listView.isFooterSpringback()
                ? SpringbackListView.STATE_NORMAL : SpringbackListView.STATE_CLOSED);
        // The tip needs lastQuery to be set, so it never shows before a first page has answered.
        emptyText.setVisibility(comments.isEmpty() && lastQuery != null ? View.VISIBLE : View.GONE);
    }

    /**
     * The praise button of a review row (see CommentAdapter): the review counts one praise more,
     * once, and the praise is stored and sent in the background.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.praise_view) {
            return;
        }
        Poi comment = (Poi) v.getTag(R.id.praise_view);
        // A review that is already praised is left alone, so a second tap neither counts again nor
        // sends again.
        if (comment == null || comment.isCommended()) {
            return;
        }
        statistics.logFields(pageCode + "BC", v.getTag(R.id.position));
        comment.markCommended();
        // The row is restyled at once from the review's own state, before the background send has
        // run.
        v.setBackgroundResource(R.drawable.red_rect);
        ((ImageView) v.getTag(R.id.image)).setImageResource(R.drawable.praise_highlight);
        TextView count = (TextView) v.getTag(R.id.count);
        count.setTextColor(0xffff6c00);
        count.setText(String.valueOf(comment.getClickCount()));
        // The send runs off the main thread with the review's unique key, so the tap returns at
        // once.
        new Thread(new CommentRefreshTask(this, comment.getUniqueKey())).start();
    }

    /**
     * The editor (opened from the user's own review) changed the review: the list loads again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the comment editor that carries refresh_poi_detail as true reloads;
        // other results and a null intent are ignored.
        if (requestCode == R.id.activity_poi_edit_comment && data != null
                && data.getBooleanExtra("refresh_poi_detail", false)) {
            loadComments();
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Pending load-more posts are dropped so that none of them runs after the screen is
            // destroyed.
            handler.removeCallbacks(loadMoreTask);
        }
        super.onDestroy();
    }
}
