/*
 * Shows a pageable list of stops from a bus line query. showResult appends or replaces the stops
 * in lines. While fewer stops than the total are loaded, it turns springback on and posts
 * loadMoreTask after one second. loadNextPage then sends a BusLineQuery at the next offset.
 * Finished requests return through unbindListener into showResultState, and the listeners set in
 * bindListeners share this panel's package-private fields.
 */
package com.mirora.ui.traffic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.event.ShareTask;
import com.mirora.model.BusLineQuery;
import com.mirora.model.ExtraInfo2;
import com.mirora.ui.BasePanel;
import com.mirora.widget.SpringbackListView;

import java.util.ArrayList;
import java.util.List;

public final class BusLineResultFragment extends BasePanel {
    private TextView countText = null;

    BusLineQuery currentQuery;

    ExtraInfo2 currentResult;

    TrafficItemLayout resultAdapter;

    SpringbackListView listView;
    
    TrafficAdapter adapter;

    /**
     * Stops gathered over pages. Its size is the offset of the next page request.
     */
    List lines = new ArrayList();

    private Runnable loadMoreTask = new AutoClickRunnable(this);

    /**
     * Starts at Integer.MAX_VALUE and is set back to that value on each fresh result.
     */
    int selectedIndex = 2147483647;

    /**
     * Starts a first-page search with a loading message, kept in the current query's city.
     * currentQuery must be non-null.
     */
    protected final void searchKeyword(String paramString) {
        BusLineQuery localBusLineQuery = new BusLineQuery(this.context);
        localBusLineQuery.setParams(paramString, 0, false, getId(), getString(R.string.loading));
        localBusLineQuery.setCityId(this.currentQuery.getCityId());
        this.activity.sendRequest(localBusLineQuery);
    }

public BusLineResultFragment(Sphinx sphinx) {
		super(sphinx);
	}

	// Requests the next page of results for the current query.
	static void loadNextPage(BusLineResultFragment owner) {
		synchronized (owner) {
			// There is no total check here: a request goes out whenever a query exists.
			// Springback, turned on only by showResult when stops remain, is what invites the
			// call.
			if (owner.currentQuery != null) {
				owner.listView.setFooterState(false, 2);
				BusLineQuery localBusLineQuery = new BusLineQuery(owner.context);
				// The offset is lines.size(), so 30 loaded stops asks for the page that starts at
				// 30.
				localBusLineQuery.setParams(owner.currentQuery.getKey(), owner.lines.size(), true, owner.getId(), null);
				localBusLineQuery.setType(owner.currentQuery.getType());
				localBusLineQuery.setPosition(owner.currentQuery.getPosition());
				localBusLineQuery.setCityId(owner.currentQuery.getCityId());
				owner.activity.sendRequest(localBusLineQuery);
				// The log key is tag plus ZK, which is BJZK after init.
				owner.cache.logFields(owner.tag + "ZK");
			}
		}
	}

	@Override
	  public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    this.contentView = this.inflater.inflate(R.layout.bus_line, container, false);
	    findViews();
	    bindListeners();
	    this.adapter = new TrafficAdapter(this);
	    this.listView.setAdapter(this.adapter);
	    return this.contentView;
	}
	
	@Override
	public final void init(Bundle paramBundle) {
		super.init(paramBundle);
	    this.tag = "BJ";
	}

	@Override
	public final void clearListener(ShareTask paramShareTask) {
		super.clearListener(paramShareTask);
	}

	/**
	 * When hasResult() is true, the stops are appended, and a null result returns first. Otherwise
	 * lines is replaced and the selection is reset.
	 */
	public final void showResult(BusLineQuery request) {
	    this.listView.onRefreshComplete(false);
	    this.listView.setFooterSpringback(false);
	    this.currentQuery = request;
	    this.currentResult = request.getResult();
	    if (this.currentQuery.hasResult()) {
	      if (this.currentQuery.getResult() == null) {
	        this.listView.onRefreshComplete(false);
	        return;
	      }
		      List localList = this.currentResult.getStops();
		      if (localList != null) {
		        this.lines.addAll(localList);
		        this.adapter.notifyDataSetChanged();
		      }
	    } else {
	      this.lines.clear();
	      List localList = this.currentResult.getStops();
	      if (localList != null)
	        this.lines.addAll(localList);
	      this.selectedIndex = 2147483647;
	    }
	    // One notify here covers the replace branch, which has no notify of its own.
	    this.adapter.notifyDataSetChanged();
	    // For example, 20 of 20 stops turns springback off, while 20 of 35 turns it on and posts
	    // loadMoreTask.
	    if (this.lines.size() >= this.currentResult.getTotal()) {
	      this.listView.setFooterSpringback(false);
	    } else {
	      this.listView.setFooterSpringback(true);
	      this.activity.getHandler().postDelayed(this.loadMoreTask, 1000L);
	    }
	  }

	@Override
	public final void unbindListener(ShareTask paramShareTask) {
		super.unbindListener(paramShareTask);
		// The first item of the task is cast to BusLineQuery, the type this panel's own requests
		// use.
		BusLineQuery localRequestBusLineQuery = (BusLineQuery) paramShareTask.getFirstItem();
		showResultState(this.activity, localRequestBusLineQuery, this.tag, this.listView);
	}


	@Override
	protected final void findViews() {
		super.findViews();
		this.listView = ((SpringbackListView) this.contentView
				.findViewById(R.id.listview));
		// A single footer that is never swapped, unlike in BusLineListFragment.
		View localView = this.inflater.inflate(R.layout.footer, null);
		this.listView.addFooterView(localView);
		this.countText = ((TextView) this.contentView
				.findViewById(R.id.result_text));
	}

	@Override
	protected final void bindListeners() {
		super.bindListeners();
		this.listView.setSpringbackListener(new LoadMoreListener(this));
		this.listView.setOnItemClickListener(new ItemClickListener(this));
		this.listView.setOnScrollListener(new ScrollStateListener(this));
		this.listView.setOnTouchListener(new TouchSelectListener(this));
	}

	@Override
	public final void enterPage() {
		super.enterPage();
      // With no key, the count line is hidden. Otherwise it shows the key and the total from
      // currentResult.
      if ((this.currentQuery == null) || (TextUtils.isEmpty(this.currentQuery.getKey()))) {
          this.backButton.setText(getString(R.string.all_shuttle_bus));
          this.countText.setVisibility(View.GONE);
        }else{
          this.backButton.setText(getString(R.string.back));
          this.countText.setText(getString(R.string.result_count_text, new Object[] { this.currentQuery
                  .getKey(), Integer.valueOf(this.currentResult.getTotal()) }));
          this.countText.setVisibility(View.VISIBLE);
        }
      if (this.listView.isFooterSpringback())
        this.activity.getHandler().postDelayed(this.loadMoreTask, 1000L);
      // While active, the list jumps to the top at once rather than through a delayed task.
      if (this.active)
        this.listView.setSelectionFromTop(0, 0);
	}
}
