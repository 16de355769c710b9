/*
 * Shows a pageable list of bus lines for either a BusLineQuery or a search DataQuery. loadQuery
 * merges each response into lines and swaps between a "more" footer and an "end" footer. While
 * fewer lines than the total are loaded, it posts loadMoreTask after one second. loadNextPage then
 * requests the next offset, either from a copy of the DataQuery or from a new BusLineQuery.
 * Finished requests return through unbindListener, which routes them by API type. The adapter,
 * listeners and tasks in this package read this panel's package-private fields directly.
 */
package com.mirora.ui.traffic;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.event.ShareTask;
import com.mirora.model.BaseResponse;
import com.mirora.model.BusLineQuery;
import com.mirora.model.DataQuery;
import com.mirora.model.EventItem;
import com.mirora.model.ExtraInfo2;
import com.mirora.model.Poi2;
import com.mirora.model.Request;
import com.mirora.model.RouteResult;
import com.mirora.model.StopItem;
import com.mirora.ui.BasePanel;
import com.mirora.util.DialogUtil;
import com.mirora.widget.SpringbackListView;
import com.mirora.widget.StringListAdapter;

import java.util.ArrayList;
import java.util.List;

public final class BusLineListFragment extends BasePanel {
    /**
     * The query now shown. loadQuery replaces it with a BusLineQuery built from the DataQuery
     * whenever one is given.
     */
    BusLineQuery currentQuery;

    /**
     * The last non-null result. Its total decides whether more pages exist, and a query with a
     * null result leaves it unchanged.
     */
    ExtraInfo2 currentResult;

    private LineAdapter adapter = null;

    /**
     * Non-null when the list came from a search query. Paging and footer retries then copy it
     * instead of building a BusLineQuery.
     */
    DataQuery dataQuery;

    /**
     * Lines gathered over all pages. It is cleared on a fresh result and on hide.
     */
    List lines = new ArrayList();

    SpringbackListView listView;

    private TextView countText = null;
    
    /**
     * Holds whichever of footerMore or footerEnd is attached. Comparing by identity avoids
     * removing and re-adding the same footer.
     */
    private View currentFooter;
    
	/**
	 * Posted with a one-second delay. It pulls the next page only when the whole list is visible.
	 */
	private Runnable loadMoreTask = new ScrollCheckTask(
			this);
    
    /**
     * Posted from enterPage with a 300 ms delay while the panel is active.
     */
    private Runnable scrollToTopTask = new ScrollToTopTask2(
			this);

	private View footerMore = null;
    
    private View footerEnd = null;
    
    /**
     * The last row pressed, set by SelectableRow on touch down.
     */
    SelectableRow selectedRow;

    /**
     * Starts at Integer.MAX_VALUE and is set back to that value on each fresh result.
     */
    int selectedIndex = Integer.MAX_VALUE;

	public BusLineListFragment(Sphinx sphinx) {
		super(sphinx);
	}

	
	/**
	 * Collects the Poi2 of each stop of the line, in stop order. A line with no stops gives an
	 * empty list.
	 */
	public static List extractNames(EventItem paramEventItem) {
	    ArrayList localArrayList = new ArrayList();
	    List localList = paramEventItem.getStops();
	    int i = localList.size();
	    for (int j = 0; ; j++) {
	      if (j >= i)
	        return localArrayList;
	      localArrayList.add(((StopItem)localList.get(j)).getPoi());
	    }
	}

	  /**
	   * Lists the stop names in a dialog, or shows a tip when the list is empty. Row order matches
	   * paramList, which AlarmItemClickListener relies on to turn a tapped position back into its
	   * Poi2.
	   */
	  public static void showAlarmChooser(Sphinx paramActivity, List paramList)
	  {
	    if (paramList.size() == 0) {
	    	paramActivity.showTip(R.string.toast_not_found, 0);
	      return;
	    }
	    ArrayList localArrayList = new ArrayList();
	    int i = paramList.size();
	    for (int j = 0; ; j++) {
	      if (j >= i) {
	        StringListAdapter localStringListAdapter = new StringListAdapter(paramActivity, localArrayList);
	        View localView = paramActivity.getLayoutInflater().inflate(R.layout.select_icon, null, false);
	        ListView localListView = (ListView)localView.findViewById(R.id.list_select_icon);
	        localListView.setAdapter(localStringListAdapter);
	        Dialog localDialog = DialogUtil.createDialog(paramActivity, localView);
	        ((TextView)localView.findViewById(R.id.title_text)).setText(R.string.choose_alarm_station);
	        ((Button)localView.findViewById(R.id.commit_btn)).setVisibility(8);
	        localDialog.show();
	        localListView.setOnItemClickListener(new AlarmItemClickListener(paramActivity, paramList, localDialog));
	        return;
	      }
	      localArrayList.add(((Poi2)paramList.get(j)).getName());
	    }
	  }

	// Requests the next page of lines while fewer lines are loaded than the total.
	static void loadNextPage(BusLineListFragment owner) {
        // Synchronized on the panel so the check and the send cannot interleave between two
        // callers.
        synchronized (owner) {
          // Sends nothing before a result exists or once every line is in. For example, 20 lines
          // of a total of 45 asks for offset 20.
          if ((owner.currentResult != null) && (owner.lines.size() < owner.currentResult.getTotal())) {
          	owner.listView.setFooterState(false, 2);
            if (owner.dataQuery != null) {
              DataQuery dataQuery = new DataQuery(owner.dataQuery);
              // Parameter i carries the offset, which is the count of lines already loaded. The
              // local BUSLINE_TURNPAGE parameter marks the request as a page turn.
              dataQuery.addParameter("i", String.valueOf(owner.lines.size()));
              dataQuery.addLocalParameter("BUSLINE_TURNPAGE", "BUSLINE_TURNPAGE");
              dataQuery.setup(owner.getId(), owner.getId(), null, true, false, owner.dataQuery.getCityId());
              owner.activity.sendRequest(dataQuery);
            } else {
              // Without a DataQuery, the new query repeats the current key, type, position and
              // city, with the loaded count as its offset.
              int i = owner.currentQuery.getCityId();
              BusLineQuery localRequestBusLineQuery = new BusLineQuery(owner.context);
              localRequestBusLineQuery.setParams(owner.currentQuery.getKey(), owner.lines.size(), true, owner.getId(), null);
              localRequestBusLineQuery.setType(owner.currentQuery.getType());
              localRequestBusLineQuery.setPosition(owner.currentQuery.getPosition());
              localRequestBusLineQuery.setCityId(i);
              owner.activity.sendRequest(localRequestBusLineQuery);
            }
            // The log key is tag plus ZK, which is BIZK after init.
            owner.cache.logFields(owner.tag + "ZK");
          }
        }
	}

	@Override
	  public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    this.contentView = this.inflater.inflate(R.layout.bus_line, container, false);
	    findViews();
	    // findViews must run first because bindListeners attaches to the listView it sets.
	    bindListeners();
	    this.adapter = new LineAdapter(this);
	    this.listView.setAdapter(this.adapter);
	    return this.contentView;
	}
	
	@Override
	public final void init(Bundle paramBundle) {
		super.init(paramBundle);
	    // Prefix for logFields keys such as BIZG and BIZK.
	    this.tag = "BI";
	}
	@Override
	public final void clearListener(ShareTask paramShareTask) {
		super.clearListener(paramShareTask);
	}

	/**
	 * If dataQuery1 is non-null, paramQuery is ignored. A BusLineQuery is built instead from the k
	 * parameter, the data query's position and, when the response is a RouteResult, that result's
	 * extra info.
	 */
	public final void loadQuery(BusLineQuery paramQuery, DataQuery dataQuery1) {
	    this.dataQuery = dataQuery1;
	    if (dataQuery != null) {
	      BusLineQuery requestBusLineQuery = new BusLineQuery(this.activity);
	      requestBusLineQuery.setParams(dataQuery1.getParameter("k"), 0, false, 8, null);
	      BaseResponse localResponse = dataQuery.getResponse();
	      if ((localResponse != null) && ((localResponse instanceof RouteResult))) {
	        requestBusLineQuery.setResult(((RouteResult)localResponse).getExtra());
	      }
	      requestBusLineQuery.setPosition(dataQuery.getPosition());
	      paramQuery = requestBusLineQuery;
	    }
	    // Ends any refresh and turns springback off until the total is checked below.
	    listView.onRefreshComplete(false);
	    listView.setFooterSpringback(false);
	    this.currentQuery = paramQuery;
	    ExtraInfo2 localExtraInfo = this.currentQuery.getResult();
	    if (localExtraInfo != null) {
	      this.currentResult = localExtraInfo;
	    }
	    // When hasResult() is true, the new items are appended to lines, and a null result returns
	    // before any footer changes. Otherwise lines is cleared and refilled, and the selection is
	    // reset.
	    if (this.currentQuery.hasResult()) {
        if (localExtraInfo == null) {
          listView.onRefreshComplete(false);
          return;
        }
        List localList = this.currentResult.getItems();
        if (localList != null) {
          this.lines.addAll(localList);
          this.adapter.notifyDataSetChanged();
        }
    }else {
      this.lines.clear();
      List<EventItem> localList = this.currentResult.getItems();
      if (localList != null) {
        this.lines.addAll(localList);
        this.adapter.notifyDataSetChanged();
      }
      this.selectedIndex = 2147483647;
    }
	    // All lines are loaded, so springback stays off. Search results get the end footer, while
	    // other results keep or restore the more footer.
	    if (this.lines.size() >= this.currentResult.getTotal()) {
	      listView.setFooterSpringback(false);
	      if (dataQuery1 != null) {
	        if (this.currentFooter != this.footerEnd) {
	          listView.removeFooterView(this.footerEnd);
	          listView.removeFooterView(this.footerMore);
	          listView.setFooterView(this.footerEnd, false);
	          this.currentFooter = this.footerEnd;
	        }
	      }
	      else if (this.currentFooter != this.footerMore) {
	        // The footer state is read before the footers are removed and written back after the
	        // re-add, so the swap keeps it.
	        int i = listView.getFooterState();
	        listView.removeFooterView(this.footerEnd);
	        listView.removeFooterView(this.footerMore);
	        listView.addFooterView(this.footerMore);
	        this.currentFooter = this.footerMore;
	        listView.setFooterState(false, i);
	        listView.setFooterSpringback(false);
	      }
	    }
	    else {
	      // More lines exist, so springback is on to let a pull load them. loadMoreTask covers the
	      // case where the whole list already fits on screen.
	      listView.setFooterSpringback(true);
	      if (this.currentFooter != this.footerMore) {
	        int j = listView.getFooterState();
	        listView.removeFooterView(this.footerEnd);
	        listView.removeFooterView(this.footerMore);
	        listView.addFooterView(this.footerMore);
	        this.currentFooter = this.footerMore;
	        listView.setFooterState(false, j);
	        listView.setFooterSpringback(true);
	      }
	      this.activity.getHandler().postDelayed(this.loadMoreTask, 1000L);
	    }
  }
  
	@Override
	public final void unbindListener(ShareTask paramShareTask) {
		super.unbindListener(paramShareTask);
		Request localRequest = paramShareTask.getFirstItem();
		String localString = localRequest.getApiType();
		// API type b goes to showResultState as a BusLineQuery, and type s goes to dispatchQuery
		// as a DataQuery. Any other type is ignored.
		if ("b".equals(localString)) {
			showResultState(this.activity,
					(BusLineQuery) localRequest, this.tag,
					this.listView);
		} else if ("s".equals(localString)) {
			dispatchQuery((DataQuery) localRequest, activity, this);
		}
	}

    @Override
    public final void hide() {
        super.hide();
        // Because lines is emptied here, the next loadQuery starts from an empty list even when it
        // appends.
        this.lines.clear();
    }

	@Override
	protected final void findViews() {
		super.findViews();
		this.listView = ((SpringbackListView) this.contentView
				.findViewById(R.id.listview));
	      // Only the more footer is attached now. The end footer is inflated for loadQuery to swap
	      // in later.
	      this.footerMore = this.inflater.inflate(R.layout.footer, null);
	      this.listView.addFooterView(this.footerMore);
	      this.currentFooter = this.footerMore;
	      this.footerEnd = this.inflater.inflate(R.layout.no_more_result, null);
		this.countText = ((TextView) this.contentView
				.findViewById(R.id.result_text));
	}

	@Override
	protected final void bindListeners() {
		super.bindListeners();
	      this.listView.setOnItemClickListener(new BusLineItemClickListener(this));
	      this.listView.setSpringbackListener(new BusLineLoadMoreListener(this));
	      this.listView.setOnScrollListener(new BusLineScrollListener(this));
	}

	@Override
	public final void enterPage() {
		super.enterPage();
	      // With no key, the count line is hidden. Otherwise it shows the key and currentResult's
	      // total, which must then be set.
	      if ((this.currentQuery == null) || (TextUtils.isEmpty(this.currentQuery.getKey()))) {
	          this.backButton.setText(getString(R.string.all_bus_line));
	          this.countText.setVisibility(View.GONE);
	        }else{
	          this.backButton.setText(getString(R.string.go_back));
	          this.countText.setText(getString(R.string.result_count_text, new Object[] { this.currentQuery
	                  .getKey(), Integer.valueOf(this.currentResult.getTotal()) }));
	          this.countText.setVisibility(View.VISIBLE);
	        }
	      // Reposts the page check on re-entry while springback shows that more pages remain.
	      if (this.listView.isFooterSpringback())
	        this.activity.getHandler().postDelayed(this.loadMoreTask, 1000L);
	      if (this.active)
	        this.activity.getHandler().postDelayed(this.scrollToTopTask, 300L);
	}

	public final List getAllLines() {
		return this.lines;
	}

	public final List getLines() {
		return this.lines;
	}
}
