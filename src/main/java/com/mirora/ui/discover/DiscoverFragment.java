/*
 * Shows one category of discovery results in a springback list, picked by the "dty" parameter of
 * the last bound query. Finished requests arrive in unbindListener, which passes a code-200 result
 * to bindResult. bindResult sets dataType and tag, copies the filters, and replaces or extends the
 * per-type list, with getCurrentAdapter supplying the matching adapter lazily. loadState (0
 * querying, 1 failed, 2 empty, 3 data) drives refreshViewState. Paging goes through
 * requestNextPage, which copies the query with offset "i" set to the list size, while
 * onFilterChanged aborts any pending request and sends a fresh query from offset 0.
 */
package com.mirora.ui.discover;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mirora.Sphinx;
import com.mirora.android.event.ShareTask;
import com.mirora.android.location.Position;
import com.mirora.map.MapOverlayHelper;
import com.mirora.model.BaseResponse;
import com.mirora.model.ContainerModel;
import com.mirora.model.DataQuery;
import com.mirora.model.Deal;
import com.mirora.model.Dianying;
import com.mirora.model.ItemContainer;
import com.mirora.model.ListModel;
import com.mirora.model.OptionNode;
import com.mirora.model.Poi2;
import com.mirora.model.Request;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.SearchInputPage;
import com.mirora.util.DialogUtil;
import com.mirora.widget.DiscoverTip;
import com.mirora.widget.FilterChangeListener;
import com.mirora.widget.FilterListView;
import com.mirora.widget.PageLifecycle;
import com.mirora.widget.QueryingView;
import com.mirora.widget.RetryView;
import com.mirora.widget.SpringbackListView;
import com.mirora.widget.TipAnchor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DiscoverFragment extends DiscoverBaseFragment implements View.OnClickListener, FilterChangeListener, PageLifecycle, DiscoverTip {

    /**
     * Created together with the popup on the first filter click in onClick and reused after that.
     */
    private FilterListView filterListView = null;
    private ViewGroup filterContainer = null;
    /**
     * Package-private so LoadMoreRunnable2 can read the visible positions and click the footer
     * directly.
     */
    SpringbackListView listView = null;
    private TextView footerText = null;

    private QueryingView queryingView = null;
    private TextView queryingText = null;
    private RetryView retryView = null;
    private View emptyView = null;
    private TextView emptyText = null;
    
    private ImageButton settingsButton = null;

    /**
     * One adapter per data type, each created on first use by getCurrentAdapter over the list
     * field of the same type.
     */
    private ShopListAdapter typeOneAdapter;
    private DianyingListAdapter typeTwoAdapter;
    private YanchuListAdapter typeThreeAdapter;
    private ZhanlanListAdapter typeFourAdapter;
    private FnListAdapter typeFiveAdapter;
    
    /**
     * 0 querying, 1 failed, 2 empty, any other value data; paging and the map action both require
     * exactly 3.
     */
    private int loadState = 0;
    /**
     * Per-type item lists; each adapter is built over one of these instances, so clearing or
     * appending here changes the rows shown after notifyDataSetChanged.
     */
    List typeOneList = new ArrayList();
    List typeTwoList = new ArrayList();
    List typeThreeList = new ArrayList();
    List typeFourList = new ArrayList();
    List typeFiveList = new ArrayList();
    /**
     * Filter nodes copied from a first-page query in bindResult, which also synchronizes on this
     * list; encoded into "flt" for paging and filter changes.
     */
    private List filterList = new ArrayList();

    private DataQuery query;
    /**
     * Container of the last non-empty response; its total against the loaded count decides whether
     * more pages exist, and an empty response leaves it unchanged.
     */
    private ItemContainer result;
    /**
     * From the "dty" parameter; only "2", "4", "13", "14" and "27" select a list and adapter, so
     * any other value makes getCurrentList and getCurrentAdapter return null.
     */
    private String dataType;
    private String titleText;
    /**
     * Name of the selection in the first filter node, stamped as extra on each type "2" and "4"
     * item.
     */
    private String filterKey;
    /**
     * Center point shown in the list footer; recomputed in bindResult for each first page.
     */
    private Poi2 location = null;

    /**
     * Adapter last attached to listView, compared so setAdapter runs only when the type's adapter
     * changes.
     */
    private ArrayAdapter currentAdapter;

    public DiscoverFragment(Sphinx activity2) {
        super(activity2);
    }

    /**
     * Posted with a delay after binding and on enterPage while more items remain.
     */
    private Runnable autoLoadRunnable = new LoadMoreRunnable2(this);
    /**
     * ReloadRunnable reposts refreshRunnable, so both stay package-private.
     */
    Runnable reloadRunnable = new ReloadRunnable(this);
    Runnable refreshRunnable = new AdapterRefreshTask(this);
    /**
     * Set by setTipAnchor before a page request and consumed once by finishLoading.
     */
    TipAnchor filterPopupWindow = null;

    /**
     * Switches to the querying state after a request is sent; a null query changes nothing.
     */
    private void showQueryTitle(DataQuery queryCurrent) {
        if (queryCurrent != null) {
            String filterRunning = getString(2131296621);
            queryingText.setText(filterRunning);
            titleText = getString(2131297101);
            loadState = 0;
            refreshViewState();
        }
    }
    
    /**
     * Opens the map on the page of items around the given list position. A positive index is
     * reduced by one, and zero stays zero. DialogUtil.getPageRange returns the first and last
     * index, inclusive, plus a third value handed to the data hub and to MapOverlayHelper.
     */
    private void loadMore(int index1) {
        if (result == null) {
            return;
        }
        int selectedIndex = index1;
        if (selectedIndex > 0) {
            selectedIndex -= 1;
        }
        int length = getCurrentList().size();
        SpringbackListView springbackListView = listView;
        int[] range = DialogUtil.getPageRange(length, selectedIndex);
        List poiItems = new ArrayList();
        // For types "2", "13" and "14" this copies items range[0] to range[1] and stops early at
        // the end of the list; a negative start copies nothing.
        for (int position = range[0]; position >= 0 && position <= range[1]; position++) {
        	if ("2".equals(dataType)) {
        		if (position >= typeOneList.size()) {
        			break;
        		}
        		poiItems.add(typeOneList.get(position));
            } else if ("4".equals(dataType)) {

            } else if ("13".equals(dataType)) {
        		if (position >= typeThreeList.size()) {
        			break;
        		}
        		poiItems.add(typeThreeList.get(position));
            } else if ("14".equals(dataType)) {
        		if (position >= typeFourList.size()) {
        			break;
        		}
        		poiItems.add(typeFourList.get(position));
            } else if ("27".equals(dataType)) {
        		if (position >= typeFiveList.size()) {
        			break;
        		}
        	}
        }
        // The whole type list and range[2] go to the data hub page of that type, independent of
        // how many items were copied.
        if ("2".equals(dataType)) {
            dataHub.getDiscoverPage().setItems(typeOneList, range[2], this);
        } else if ("4".equals(dataType)) {

        } else if ("13".equals(dataType)) {
            dataHub.getDiscoverSearch().setData(typeThreeList, range[2], this);
        } else if ("14".equals(dataType)) {
            dataHub.getDiscoverRecommend().setData(typeFourList, range[2], this);
        } else if ("27".equals(dataType)) {
        }
        // The map opens only when at least one item was copied; the title and uid default to the
        // type "2" values and are swapped for "13" and "14".
        if (!poiItems.isEmpty()) {
            String title = getString(2131297026);
            String uid = "DD";
            if ("13".equals(dataType)) {
                title = getString(2131297029);
                uid = "DK";
            } else if ("14".equals(dataType)) {
                title = getString(2131297031);
                uid = "DO";
            }
            dataHub.getResultMapFragment().setTitle(title, uid);
            activity.showView(32);
            MapOverlayHelper.showItems(activity, poiItems, range[2], location);
        }
    }

    /**
     * Builds titleText from a per-type prefix plus the container total, and shows it on the back
     * button only while this page is current. refreshViewState passes null, so the last built
     * titleText is reused. The empty hint is set on every call.
     */
    private void updateHeader(DataQuery queryCurrent) {
        String emptyHintTxt = getString(2131296520);
        if (queryCurrent != null) {
            ContainerModel containerModel = (ContainerModel) queryCurrent.getResponse();
            if (containerModel != null) {
                ItemContainer container = containerModel.getInfo();
                if (container != null) {
                    String titleFormatString = "";
                	if ("2".equals(dataType)) {
                		titleFormatString = getString(2131296922);
                	} else if ("4".equals(dataType)) {
                		titleFormatString = getString(2131296926);
                	} else if ("13".equals(dataType)) {
                		titleFormatString = getString(2131296924);
                	} else if ("14".equals(dataType)) {
                		titleFormatString = getString(2131296925);
                	} else if ("27".equals(dataType)) {
                		titleFormatString = getString(2131296927);
                	}

                    // With an unknown dataType the prefix stays empty and only the formatted total
                    // remains.
                    titleText = titleFormatString + getString(2131296303, container.getTotal());
                }
            }
        }

        if (isCurrentPage()) {
            backButton.setText(titleText);
        }
        emptyText.setText(emptyHintTxt);
    }

    /**
     * Sends the next page only with data shown (loadState 3), the footer in springback mode, a
     * current query and result, and a total above the loaded count; otherwise the footer goes to
     * state 3 and nothing is sent. The body is synchronized on the fragment, so overlapping
     * callers check and send one after another.
     */
    void requestNextPage(String siteName) { // 请求下一页
        synchronized (this) {
        DataQuery currentQuery = this.query;
        if(loadState != 3 || !listView.isFooterSpringback() || currentQuery == null || result == null || result.getTotal() <= getCurrentList().size()){
        	listView.setFooterState(false, 3);
            return;
        } 
        // load more
        listView.setFooterState(false, 2);
        cache.logFields(tag + "ZK");
        
        // The copy keeps every parameter of the current query and only moves the offset; with 20
        // items loaded, "i" becomes "20".
        DataQuery discoverLoadMoreQuery = new DataQuery(currentQuery);
        discoverLoadMoreQuery.addParameter("i", String.valueOf(getCurrentList().size()));
        int size = typeTwoList.size();
		// Type "4" also sends the uid of the last loaded item.
		if ("4".equals(dataType) && size > 0) {
			discoverLoadMoreQuery.addParameter("mvuid", ((Dianying)typeTwoList.get(size - 1)).getUid());
		}
		
		// Filters are re-encoded only when the current query already has "flt", so a query without
		// filters stays without them.
		if (discoverLoadMoreQuery.hasParameter("flt")) {
			discoverLoadMoreQuery.addParameter("flt", DataQuery.encodeFilters(filterList));
        }
        discoverLoadMoreQuery.setup(getId(), getId(), siteName, true, false, currentQuery.getCenterPoi());
        // The returned task is kept in listener, which onFilterChanged aborts and cancels before
        // sending a filtered query.
        listener = activity.sendRequest(discoverLoadMoreQuery);
        }
    }
    
    /**
     * Reports the end of a page request to the anchor set by setTipAnchor. A non-zero resource id
     * is shown as a toast, and the new list size is passed on. The anchor is then cleared, so each
     * one is reported once. Without an anchor nothing is shown and false is returned.
     */
    private boolean finishLoading(int res) {
        if (filterPopupWindow != null) {
            if (res != 0) {
                Toast.makeText(activity, res, Toast.LENGTH_SHORT).show();
            }
            filterPopupWindow.addPage(getCurrentList().size());
            filterPopupWindow = null;
            return true;
        }
        return false;
    }
    
    /**
     * Makes one of the querying, retry, empty and list views visible for each loadState. The right
     * button is shown only for data with a non-empty list and a type other than "4" or "27", and
     * it is touched only while this page is current.
     */
    private void refreshViewState() {
        if (loadState == 0) { // 查询中
            queryingView.setVisibility(View.VISIBLE);
            retryView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            if (isCurrentPage()) {
                rightButton.setVisibility(View.INVISIBLE);
            }
        } else if (loadState == 1) { // 查询失败
            queryingView.setVisibility(View.GONE);
            retryView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            if (isCurrentPage()) {
                rightButton.setVisibility(View.INVISIBLE);
            }
        } else if (loadState == 2) {// 空数据
            queryingView.setVisibility(View.GONE);
            retryView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            if (isCurrentPage()) {
                rightButton.setVisibility(View.INVISIBLE);
            }
        } else { // 有数据
            queryingView.setVisibility(View.GONE);
            retryView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if (getCurrentList().size() > 0) {
                if (isCurrentPage()) {
                	if ("4".equals(dataType) || "27".equals(dataType)) {
                		rightButton.setVisibility(View.INVISIBLE);
                	} else {
                		rightButton.setVisibility(View.VISIBLE);
                	}
                }
            } else {
                if (isCurrentPage()) {
                    rightButton.setVisibility(View.INVISIBLE);
                }
            }

            // 设置脚注的文字
            if (location != null) {
            	// A center point puts the footer in state 1 with its name; without one the footer
            	// is in state 3 and its text is cleared.
            	listView.setFooterState(true, 1);
            	footerText.setText(location.getName());
            } else {
            	listView.setFooterState(true, 3);
            	footerText.setText(null);
            }
            
        }

        // 设置标题的文字
        updateHeader(null);
    }

    /**
     * Returns null when dataType is unset or unknown, which hide checks for.
     */
    final List getCurrentList() {
    	List resultList = null;
        if ("2".equals(dataType)) {
        	resultList = typeOneList;
        } else if ("4".equals(dataType)) {
        	resultList = typeTwoList;
        } else if ("13".equals(dataType)) {
        	resultList = typeThreeList;
        } else if ("14".equals(dataType)) {
        	resultList = typeFourList;
        } else if ("27".equals(dataType)) {
        	resultList = typeFiveList;
        }
    	return resultList;
    }

    /**
     * Each adapter is created once, over the same list field, so repeated calls for one type
     * return the same instance; an unknown type yields null.
     */
    final ArrayAdapter getCurrentAdapter() {
    	ArrayAdapter resultAdapter = null;
        if ("2".equals(dataType)) {
        	if (typeOneAdapter == null) {
        		typeOneAdapter = new ShopListAdapter(this, activity, typeOneList);
        	}
        	resultAdapter = typeOneAdapter;
        } else if ("4".equals(dataType)) {
        	if (typeTwoAdapter == null) {
        		typeTwoAdapter = new DianyingListAdapter(this, activity, typeTwoList);
        	}
        	resultAdapter = typeTwoAdapter;
        } else if ("13".equals(dataType)) {
        	if (typeThreeAdapter == null) {
        		typeThreeAdapter = new YanchuListAdapter(this, activity, typeThreeList);
        	}
        	resultAdapter = typeThreeAdapter;
        } else if ("14".equals(dataType)) {
        	if (typeFourAdapter == null) {
        		typeFourAdapter = new ZhanlanListAdapter(this, activity, typeFourList);
        	}
        	resultAdapter = typeFourAdapter;
        } else if ("27".equals(dataType)) {
        	if (typeFiveAdapter == null) {
        		typeFiveAdapter = new FnListAdapter(this, activity, typeFiveList);
        	}
        	resultAdapter = typeFiveAdapter;
        }
        return resultAdapter;
    }

    @Override
    public final View createView(LayoutInflater inflater2, ViewGroup container, Bundle savedInstanceState) {
        // findViews must run before bindListeners, because every listener is set on a view it
        // looks up.
        contentView = inflater.inflate(2130903186, container, false);
        findViews();
        bindListeners();
        return contentView;
    }

    @Override
    public final void init(Bundle savedInstanceState) {
        // tag is set before super.init runs; bindResult replaces it later according to the data
        // type.
        tag = "DR";
        super.init(savedInstanceState);
    }

    @Override
    public final void clearListener(ShareTask request) {
        super.clearListener(request);
        // Returns the footer to state 1 and reports to any pending anchor without a message.
        listView.setFooterState(false, 1);

        finishLoading(0);
    }

    /**
     * The log tag follows the data type. Unless query2.isTurnPage() is true, the current list is cleared
     * and refilled. When it is true, the new page is appended.
     */
    public final void bindResult(DataQuery query2, boolean forceApply) {

        ContainerModel containerModel = (ContainerModel) query2.getResponse();
        // dataType and tag are updated first, so getCurrentList and getCurrentAdapter below
        // already resolve to the new type.
        dataType = query2.getParameter("dty");
        if ("2".equals(dataType)) {
        	tag = "DB";
        } else if ("4".equals(dataType)) {
        	tag = "DR";
        } else if ("13".equals(dataType)) {
        	tag = "DJ";
        } else if ("14".equals(dataType)) {
        	tag = "DN";
        } else if ("27".equals(dataType)) {
        	tag = "QA";
        }
        query = query2;

        // 品类和属性的过滤
        if (!query2.isTurnPage() && (query2.getFilters() != null && query2.getFilters().size() > 0 || forceApply)) {
            List options = query2.getFilters();

            synchronized (filterList) {
                if (filterList != options) {
                	filterList.clear();
                	if (options != null) {
		                for (Iterator iterator = options.iterator(); iterator.hasNext();) {
		                    OptionNode option = (OptionNode) iterator.next();
		                    filterList.add(option.copy());
		                }
                	}
	                FilterListView.setupFilters(filterContainer, filterList, activity, this);
        		}
            }
            if (!query2.isTurnPage() && filterList.size() > 0) {
            	// Taken from the first filter node only, and only for a first page.
            	filterKey = FilterListView.getSelectedName(activity, (OptionNode) filterList.get(0));
        	}
        }

        ItemContainer result2 = containerModel.getInfo();
        // A missing or empty list marks the page empty only for a first page; an empty follow-up
        // page keeps the current items, state and result.
        if (containerModel.getInfo() == null || containerModel.getInfo().getList() == null || containerModel.getInfo().getList().size() <= 0) {
            if (!query2.isTurnPage()) {
                loadState = 2;
            }
        } else {
            loadState = 3;
            result = result2;

            // A first page replaces the items: the list is cleared, a scroll reset is posted, and
            // the center point is recomputed.
            if (!query2.isTurnPage()) {
                getCurrentList().clear();
                activity.getHandler().post(new ResetScrollRunnable(this));
                
            	// get location
            	location = query2.getCenterPoi();
            	Position centerPoint = result2.getPosition();
            	if (centerPoint != null) {
                    if (location != null && !centerPoint.equals(location.getPosition())) {
                        location = null;
                    }
                    if (location == null && query2.hasParameter("ly") && query2.hasParameter("lx")) {
                        Position centerPoint2 = new Position(Double.valueOf(query2.getParameter("ly")).doubleValue(), Double.valueOf(query2.getParameter("lx")).doubleValue());
                        if (!centerPoint.equals(centerPoint2)) {
                            location = new Poi2();
                            location.setName(getString(2131296511));
                            location.setPosition(centerPoint2);
                        }
                    }
            	} else {
                	location = null;
                }
            	if (location != null) {
                    location.refresh();
            	}
            }
            List resultList = result2.getList();
            List currentList = getCurrentList();
            ArrayAdapter currentAdapter2 = getCurrentAdapter();
            if ("2".equals(dataType)) {
            	for (int i = 0, size = resultList.size(); i < size; i++) {
            		((Deal)resultList.get(i)).setExtra(filterKey);
            	}
            } else if ("4".equals(dataType)) {

    			// Starts at 1. For each filter node of type 18, the children are scanned in order:
    			// the first child's name is the default, a child with a checked grandchild
    			// replaces it, and the first checked child replaces it and ends the scan. A name
    			// containing the first resource string gives 2 and one containing the second gives
    			// 4; the value is set as state on every item.
    			int filmOrCinema = 1;
                for (int i = 0, size = filterList.size(); i < size; i++) {
                	OptionNode optionNode = (OptionNode) filterList.get(i);
                	if (optionNode.getType() == 18) {
                		String name = null;
                		if (optionNode != null) {
                			int j = 0;
                    		List optionNodeList2 = optionNode.getChildren();
                			for (int k = 0, size2 = optionNodeList2.size(); k < size2; k++) {
            	                OptionNode optionNode02 = (OptionNode) optionNodeList2.get(k);
            	                if (j == 0) {
            	                	name = optionNode02.getOption().getName();
            	                }
            	                j ++;
            	                if (optionNode02.isChecked()) {
            	                	name = optionNode02.getOption().getName();
            	                	break;
            	                }
            	                List optionNodeList3 = optionNode02.getChildren();
            					for (int l = 0, size3 = optionNodeList3.size(); l < size3; l++) {
            						OptionNode optionNode03 = (OptionNode) optionNodeList3.get(l);
            						if (optionNode03.isChecked()) {
            							name = optionNode02.getOption().getName();
            							break;
            						}
            					}
            				}
                		}
                		if (name.contains(getString(2131296961))) {
                			filmOrCinema = 2;
                		} else if (name.contains(getString(2131296962))) {
                			filmOrCinema = 4;
                		}
                	}
                }
            	for (int i = 0, size = resultList.size(); i < size; i++) {
            		((Dianying)resultList.get(i)).getYingxun().setState(filmOrCinema);
            	}
            	for (int i = 0, size = resultList.size(); i < size; i++) {
            		((Dianying)resultList.get(i)).setExtra(filterKey);
            	}
            }
            // New items are added after the per-type edits, so on a page turn they follow the
            // items already loaded.
            currentList.addAll(resultList);

            // setAdapter runs only when the adapter differs from the last one attached, for
            // example after the data type changed.
            if (currentAdapter != currentAdapter2) {
            	listView.setAdapter(currentAdapter2);
            }
            currentAdapter = currentAdapter2;
            // Springback, and with it auto loading, stays on while fewer items than the total are
            // loaded, for example 20 of 45.
            if (getCurrentList().size() < result.getTotal()) {
                listView.setFooterSpringback(true); // 开始自动加载
            } else {
                listView.setFooterSpringback(false);
            }
        }
        // reset header
        updateHeader(query2);
        refreshViewState();
        getCurrentAdapter().notifyDataSetChanged();

        // LoadMoreRunnable2 then clicks the footer only if the list is near its end and scrolled
        // to the top.
        if (listView.isFooterSpringback()) {
            // autoLoad
            activity.getHandler().postDelayed(autoLoadRunnable, 1000);
        }
    }

    /**
     * One id opens the map for the page at the first visible position when data is shown, and the
     * settings button id opens feedback in deal-only mode. Any other view is treated as a filter
     * tab whose tag must be a Byte.
     */
    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == 2131100170) {
	        if (query != null && loadState == 3) {
	            cache.logFields(tag + "ZB");
	            loadMore(listView.getFirstVisiblePosition());
	        }
        } else if (id == 2131100417) {
            cache.logFields(tag + "BA");
            dataHub.getMoreFeedbackPage().setDealOnly(true);
            activity.showView(36);
        } else {
            int footerState = listView.getFooterState();
            // Filter clicks are ignored while querying unless the footer is in state 2.
            if (loadState == 0 && footerState != 2) {
                return;
            }
            SearchInputPage titleBar = this.titleBar;
            cache.logFields(tag + "ZC");
            
            // The popup and its FilterListView are built once and reused; dismissal is handled by
            // DiscoverPopupDismissListener.
            if(popup == null){
            	// 分类和过滤器的弹出窗口
            	filterListView = new FilterListView(activity);
            	popup = new PopupWindow(filterListView);
            	popup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            	popup.setFocusable(true);
            	popup.setOutsideTouchable(true);
            	popup.setBackgroundDrawable(new BitmapDrawable());
            	popup.setAnimationStyle(-1);
            	popup.update();
            	popup.setOnDismissListener(new DiscoverPopupDismissListener(this));
            } 
            popup.showAsDropDown(titleBar, 0, 0);
        	// The Byte tag of the clicked view is passed to setData along with filterList and the
        	// current tag.
        	byte listView2 = Byte.valueOf( ((Byte) view.getTag()).byteValue());
        	filterListView.setData(filterList, listView2, this, false, tag);

        }
    }

    @Override
    public final void setTipAnchor(TipAnchor anchor) {
        // The anchor is stored before the request, so finishLoading can report the outcome. If
        // requestNextPage sends nothing, the anchor waits for a later finishLoading or for
        // enterPage to clear it.
        filterPopupWindow = anchor;

        requestNextPage(getString(2131296359));
    }

    @Override
    public final void onFilterChanged(String s) { // 过滤改变
    	// The filter bar is rebuilt from filterList first, even when no query exists and the
    	// method returns right after.
    	FilterListView.setupFilters(filterContainer, filterList, activity, this);
        if(query == null) {
            dismissPopup();
            return;
        }

        // Any request still pending is aborted and cancelled before the replacement is sent.
        ShareTask requestCurrent = listener;
        if (requestCurrent != null) {
            Request requestItem = requestCurrent.getFirstItem();
            if (requestItem != null) {
                requestItem.abort();
            }
            requestCurrent.cancelTask();
        }

        DataQuery queryCurrent = query;
        DataQuery queryCopy = new DataQuery(queryCurrent);
        Poi2 position = queryCurrent.getCenterPoi();

        // Restarts from offset 0 with the current filters encoded; the copy keeps the query's
        // center point.
        queryCopy.addParameter("i", "0");
        queryCopy.addParameter("flt", DataQuery.encodeFilters(filterList));
        queryCopy.setup(getId(), getId(), null, false, false, position);
        activity.sendRequest(queryCopy);
        showQueryTitle(queryCopy);
        dismissPopup();
    }

    @Override
    public final void unbindListener(ShareTask request) {
        // Offline results only report to a pending anchor, and re-login cases set pendingUpdate
        // without binding. Code 200 binds the data and 701 only reports a message. Other codes, or
        // a missing response, report a failure. A failed page turn keeps the loaded items, while a
        // failed first page switches to the retry view with loadState 1.
        super.unbindListener(request);

        DataQuery queryResult = (DataQuery) request.getFirstItem();

        listView.onRefreshComplete(false);
        
        boolean isPreview = queryResult.isOffline();

        if (isPreview) {
            finishLoading(0);
            return;
        }

        if (BaseActivity.checkReLogin(queryResult, activity, activity.uiStackContains(28), getId(), getId(), getId(), dialogClickListener)) {
            pendingUpdate = true;
            return;
        }

        BaseResponse response = queryResult.getResponse();

        if (response != null) {
            int statusCode = response.getResponseCode();

            switch (statusCode) {
                case 200:
                    // ok, parse the result
                    listView.setFooterSpringback(false);
                    bindResult(queryResult, false);
                    finishLoading(0);
                    break;
                case 701:
                	finishLoading(2131296360);
                	break;
                default:
                    int cause = BaseActivity.getErrorResId(queryResult);
                    if (queryResult.isTurnPage()) {
                      finishLoading(cause);
                    } else {
                        retryView.setMessage(cause, true);
                        loadState = 1;
                        refreshViewState();
                        finishLoading(2131296360);
                    }
                    break;
            }
        } else {
            if (queryResult.isTurnPage()) {
                listView.onRefreshComplete(false);

                finishLoading(2131296360);
            } else {
                retryView.setMessage(2131297099, true);
                loadState = 1;
                refreshViewState();

                finishLoading(2131296360);
            }
        }
    }

    @Override
    public final boolean hasMoreToLoad() {
        DataQuery queryCurrent = query;
        ListModel listModel = result;
        return (loadState == 3 && listView.isFooterSpringback() && queryCurrent != null && listModel != null && listModel.getTotal() > getCurrentList().size());
    }

    @Override
    public final void hide() {
        // Empties the current list and notifies its adapter so the list drops its rows; an unknown
        // type clears nothing.
        super.hide();
        List currentList = getCurrentList();
        if (currentList != null) {
            currentList.clear();
            ArrayAdapter currentAdapter2 = getCurrentAdapter();
            if (currentAdapter2 != null) {
                currentAdapter2.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected final void findViews() {
        super.findViews();

        settingsButton = (ImageButton) contentView.findViewById(2131100417);

        filterContainer = (ViewGroup)contentView.findViewById(2131100414);
        listView = (SpringbackListView) contentView.findViewById(2131099893);
        // The first footer is the springback footer whose text shows the center name; the second
        // is added as an ordinary footer view.
        View footerView = inflater.inflate(2130903182, null);
        listView.setFooterView(footerView, false);
        footerText = (TextView) footerView.findViewById(2131099927);
        footerView =  inflater.inflate(2130903102, null);
        listView.addFooterView(footerView);

        queryingView = (QueryingView) contentView.findViewById(2131099821);
        emptyView = (View) contentView.findViewById(2131099820);
        emptyText = (TextView) emptyView.findViewById(2131099901);
        queryingText = (TextView) queryingView.findViewById(2131100028);
        retryView = (RetryView) contentView.findViewById(2131099822);
    }

    @Override
    protected final void bindListeners() {
        super.bindListeners();
        retryView.setRetryListener(this, tag);
        listView.setOnItemClickListener(new DiscoverItemClickListener(this));
        listView.setSpringbackListener(new DiscoverStateListener(this));
        settingsButton.setOnClickListener(this);
    }

    @Override
    public final void reload() {
        if (items != null && items.size() > 0) {
            for (int i = 0, size = items.size(); i < size; i ++) {
                Request dataQueryRequest = (Request) items.get(i);
                dataQueryRequest.setResponse((BaseResponse) null);
            }

            activity.sendRequests(items);
            DataQuery query2 = (DataQuery)items.get(0);
            showQueryTitle(query2);
        }
    }

    @Override
    public final void leavePage() {
    	super.leavePage();
    }

    @Override
    public final void enterPage() {
        // Clears any pending anchor, then stops if commitPending returns true. Otherwise auto
        // loading is scheduled after half a second when more items remain, the adapter is
        // refreshed, and the settings button is shown only for type "2". The right button is
        // rebound to this fragment.
        super.enterPage();

        activity.dismissView(35);
        filterPopupWindow = null;
        if (commitPending()) {
            return;
        }
        if (listView.isFooterSpringback()) {
            // autoLoad
            activity.getHandler().postDelayed(autoLoadRunnable, 500);
        }
        ArrayAdapter currentAdapter2 = getCurrentAdapter();
        if (currentAdapter2 != null) {
            currentAdapter2.notifyDataSetChanged();
        }

        if ("2".equals(dataType)) {
            settingsButton.setVisibility(View.VISIBLE);
        } else {
            settingsButton.setVisibility(View.GONE);
        }
        rightButton.setText(2131296291);
        rightButton.setOnClickListener(this);
        refreshViewState();
    }

    @Override
    public final void onFilterDismissed() {
        dismissPopup();
    }

	public final DataQuery getQuery() {
		return query;
	}
	
	public final List getFilterList() {
		return filterList;
	}
	
	/**
	 * Posted to the handler, so the scroll runs after the work already queued there.
	 */
	public final void reloadList() {
		activity.getHandler().post(new ScrollToTopRunnable(this));
	}
}
