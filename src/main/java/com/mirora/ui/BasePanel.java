/*
 * Base for the activity's map-side panels: a LinearLayout that, once init runs, borrows the shared
 * title bar's buttons, builds its content through the createView hook and adds that content to
 * itself. show and hide wrap enterPage and leavePage. These log the panel tag, reset the title bar
 * to a default look and switch which panel-container child is visible. Subclasses extend
 * afterEnter, findViews and bindListeners. The static dispatchQuery, dispatchDetailQuery and
 * showResultState turn a finished query into UI changes and return or log an outcome code. When a
 * relogin check intercepts a query, pendingUpdate is set so commitPending can resend the stored
 * requests later.
 */
package com.mirora.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirora.app.AppState;
import com.mapengine.core.error.MapException;
import com.mapengine.core.geo.TileMath;
import com.mirora.FragmentCache;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.event.ShareTask;
import com.mirora.android.location.Position;
import com.mirora.android.widget.TKEditText;
import com.mirora.cache.ActionLog;
import com.mirora.cache.ImageLoader;
import com.mirora.map.CityInfo;
import com.mirora.map.GeoUtil;
import com.mirora.map.MapOverlayHelper;
import com.mirora.map.MapView;
import com.mirora.model.BaseResponse;
import com.mirora.model.BusLineQuery;
import com.mirora.model.ContainerModel;
import com.mirora.model.DataQuery;
import com.mirora.model.ExtraInfo2;
import com.mirora.model.PathInfo;
import com.mirora.model.Request;
import com.mirora.model.RouteResult;
import com.mirora.model.SegmentInfo;
import com.mirora.model.TimeRange;
import com.mirora.ui.poi.PoiResultFragment;
import com.mirora.ui.traffic.BusLineResultFragment;
import com.mirora.util.DialogUtil;
import com.mirora.widget.SpringbackListView;
import com.mirora.widget.StringListAdapter;

import java.util.ArrayList;
import java.util.List;

public class BasePanel extends LinearLayout {
    public View contentView = null;
    public Sphinx activity;
    /**
     * Set in init from the activity's fragmentCache; subclasses use it to reach other pages and
     * shared views.
     */
    public FragmentCache dataHub;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Only filled in by init when the panel has an id, together with backButton, searchEdit,
     * actionButton, rightButton and headerView.
     */
    public SearchInputPage titleBar = null;
    public View headerView;
    public Button backButton;
    public Button rightButton;
    public Button actionButton;
    public BasePanel subPage = null;
    public TKEditText searchEdit;
    /**
     * Natural height of contentView, measured unconstrained in init before it is attached.
     */
    public int measuredHeight;
    /**
     * Set when a relogin check intercepts one of this panel's queries; commitPending reads and
     * clears it.
     */
    public boolean pendingUpdate = false;
    public boolean active = true;
    /**
     * Prefix for every action-log event this panel writes: alone on enter, plus "ZE" on leave,
     * plus a suffix in logEvent.
     */
    public String tag;
    /**
     * Passed to the relogin check, so a dialog button press ends in commitPending.
     */
    public DialogInterface.OnClickListener dialogClickListener = new CommitClickListener(this);
    public ActionLog cache;
    /**
     * Task that hide cancels; setListener sets it, and clearListener and unbindListener drop it.
     */
    public ShareTask listener;
    protected PopupWindow popup;
    
    /**
     * Installed on the title bar's action button at the end of enterPage, so that button logs and
     * hides this panel.
     */
    private View.OnClickListener cancelListener = new CancelClickListener(this);

    public BasePanel(Sphinx sphinx) {
        super(sphinx);
        setId(View.NO_ID);
        activity = sphinx;
    }
    
    /**
     * Handles a finished route query and returns what it did: -3 offline, -2 relogin pending, -1
     * rejected response, 4 status-1 result sent to the bus route page, 5 map moved to the route, 6
     * city re-query or city picker, 2 empty POI result, 3 otherwise. The checks run in that order
     * and the first one that matches returns. For example, a single-city step list whose city is
     * unavailable skips the city branch and goes on to the POI handling.
     */
    public static int dispatchQuery(DataQuery query, Sphinx sphinx, final BasePanel panel) {
        if (query.isOffline()) {
            return -3;
        }

        // The panel id is passed for three id arguments, and the panel's dialog listener lets a
        // later relogin dialog call commitPending.
        if (BaseActivity.checkReLogin(query, sphinx, 
                sphinx.uiStackContains(28), 
                panel.getId(), panel.getId(), panel.getId(), panel.dialogClickListener)) {
            panel.pendingUpdate = true;
            return -2;
        }

        // Page-turn queries pass 0 to the response check instead of 1, and on rejection still hand
        // the query to the bus route page.
        boolean turnPage = query.hasFlag("BUSLINE_TURNPAGE");
        if (BaseActivity.checkResponseCode(query, sphinx, turnPage ? 0 : 1, panel, false)) {
            if (turnPage) {
                sphinx.fragmentCache.getBusRoutePage().loadQuery(null, query);
            }
            return -1;
        }
        
        // The cast assumes every query reaching this point carries a RouteResult response.
        RouteResult routeResult = (RouteResult) query.getResponse();
        int subid = 3;
        do {
            ExtraInfo2 extra = routeResult.getExtra();
            // Status 1 wins over every other part of the result. Views 8 and 35 are switched only
            // for a first page, not for a page turn.
            if (extra != null && extra.getStatus() == 1) {
                sphinx.fragmentCache.getBusRoutePage().loadQuery(null, query);
                if (!query.isTurnPage()) {
                    sphinx.showView(8);
                    sphinx.dismissView(35);
                }
                return 4;
            }
            
            MapView mapView = sphinx.getMapView();
            PathInfo pathInfo = routeResult.getRoute();
            if (pathInfo != null) {
                Position position = pathInfo.getLocation();
                // Starts from the current zoom, replaced by a zoom fitting the whole path into the
                // screen size minus the map padding when the path has points. If that computation
                // throws MapException, the current zoom is kept.
                float zoom = mapView.getZoomLevel();
                ArrayList<Position> path = pathInfo.getPath();
                if (path != null && path.size() > 0) {
                    DisplayMetrics displayMetrics = AppState.displayMetrics;
                    try {
                        Rect rect = mapView.getPadding();
                        zoom = TileMath.computeZoomLevel(displayMetrics.widthPixels, displayMetrics.heightPixels, rect, path, null);
                    } catch (MapException e) {
                    }
                }
                // Without a location the route is ignored and handling falls through to the city
                // steps.
                if (position != null) {
                    sphinx.clearOverlays();

                    sphinx.resetMapState();
                    mapView.moveTo(position, zoom);

                    sphinx.fragmentCache.getNavigatePanel().clearOverlay();

                    sphinx.showView(4);
                    // Selection is recomputed from the path, which may be null here if the route
                    // had no points.
                    sphinx.selection = sphinx.findSelection(path);
                    return 5;
                }
            }
            
            List<TimeRange> cityList = routeResult.getSteps();
            if (cityList != null && cityList.size() > 0) {
                if (cityList.size() == 1) {
                    // 只有一个城市，则直接以该城市为目标城市重新查询
                    TimeRange timeRange = cityList.get(0);
                    // Each step's start value, truncated to int, is the city id; its end value is
                    // shown in brackets in the picker label.
                    int cityId = (int) timeRange.getStart();
                    CityInfo cityInfo = GeoUtil.getCityInfo(cityId);
                    // An unavailable single city sends nothing and falls through to the POI
                    // handling below.
                    if (cityInfo.isAvailable()) {
                        DataQuery newQuery = new DataQuery(query);
                        Position position = cityInfo.getPosition();
                        newQuery.addParameter("cx", String.valueOf(position.getLongitude()));
                        newQuery.addParameter("cy", String.valueOf(position.getLatitude()));
                        newQuery.setCityId(cityId);
                        sphinx.sendRequest(newQuery);
                        return 6;
                    }
                } else {
                    // 大于一个城市，提示用户选择需要数据的城市
                    List<String> stringList = new ArrayList<String>();
                    List<CityInfo> cityInfoList = new ArrayList<CityInfo>();
                    // Only available cities enter the picker. The labels are name followed by the
                    // end value, e.g. a city with end 12 shows as "Name(12)".
                    for(int i=0, size=cityList.size(); i<size; i++) {
                        TimeRange timeRange = cityList.get(i);
                        CityInfo cityInfo = GeoUtil.getCityInfo((int) timeRange.getStart());

                        if (cityInfo.isAvailable()) {
                            cityInfoList.add(cityInfo);
                            stringList.add(cityInfo.getName()+"("+timeRange.getEnd()+")");
                        }
                    }
                    StringListAdapter adapter = new StringListAdapter(sphinx, stringList);
                    // Inflates a layout resource by its numeric id; the title and confirm button
                    // are looked up inside it.
                    View view = sphinx.getLayoutInflater().inflate(2130903048, null, false);
                    final Dialog dialog = DialogUtil.createDialog(sphinx, view);
                    ListView listView = (ListView) view.findViewById(R.id.listview);
                    listView.setAdapter(adapter);
                
                    // The listener receives the full step list, the filtered city list and the
                    // dialog, so a pick re-sends the query for that city and closes the dialog.
                    listView.setOnItemClickListener(new CityItemClickListener(cityList, query, cityInfoList, sphinx, dialog));
                    ((TextView) view.findViewById(R.id.title_txv)).setText(2131297398);
                    ((Button) view.findViewById(R.id.confirm_btn)).setVisibility(View.GONE);
                    dialog.show();
                    // Returns 6 once the dialog is shown, whatever the number of available cities
                    // listed.
                    return 6;
                }
            }
            
            SegmentInfo segmentInfo = routeResult.getToLocation();
            // With subty "1", a missing or empty segment list ends here with a toast before any
            // view changes.
            if ("1".equals(query.getParameter("subty"))) {
                if (segmentInfo == null || segmentInfo.getList() == null || segmentInfo.getList().isEmpty()) {
                    // 没有结果
                    Toast.makeText(sphinx, sphinx.getString(2131296520),
                            Toast.LENGTH_LONG).show();
                    return 2;
                }
            }
            
            PoiResultFragment poiList = sphinx.fragmentCache.getPoiListPanel();
            // Timestamp 0 refreshes the POI list in place: view 45 is dismissed, the list is
            // reloaded, then 45 is shown again and scrolled to the top.
            if (segmentInfo != null && segmentInfo.getTimestamp() == 0) {
                sphinx.dismissView(45);
                poiList.handleResult(query, true);

                sphinx.showView(45);
                poiList.scrollToTop();
            } else if (segmentInfo != null && segmentInfo.getTimestamp() == 1) {
                if (segmentInfo == null || segmentInfo.getList() == null || segmentInfo.getList().isEmpty()) {
                    // 没有结果
                    Toast.makeText(sphinx, sphinx.getString(2131296520),
                            Toast.LENGTH_LONG).show();
                    return 2;
                }
                poiList.handleResult(query, true);
                sphinx.showView(4);
                sphinx.fragmentCache.getResultMapFragment().setTitle(sphinx.getString(2131296297), "AK");
                sphinx.showView(32);
                MapOverlayHelper.showItems(sphinx, segmentInfo.getList(), 0, poiList.getCenterPoi());
            }
            
            // Reached on every path that does not return early; view 8 is dismissed and a refresh
            // message is queued.
            sphinx.dismissView(8);
            sphinx.getHandler().sendEmptyMessage(Sphinx.MSG_REFRESH);
            
            break;
        } while (false);
        return subid;
    }

    /**
     * Static, so it is shared by all panels: only the first call to loadInitialData sends its
     * request until something resets the flag.
     */
    protected static boolean requested;
    /**
     * Sends one request with dty "100" and i "0" through the activity, at most once while the
     * shared flag stays set.
     */
    protected final void loadInitialData() {
        if (!requested) {
            requested = true;
            DataQuery dataQuery = new DataQuery(activity);
            dataQuery.addParameter("dty", "100");
            dataQuery.addParameter("i", "0");
            dataQuery.setup(-1, -1, null, false, true, null);
            activity.sendRequest(dataQuery);
        }
    }
    
    public final PopupWindow getPopup() {
        return popup;
    }

    protected void findViews() {
        
    }

    /**
     * Default only sets this panel's touch listener; subclasses that override it must call super
     * to keep it.
     */
    protected void bindListeners() {
        OnTouchListener touchListener = new PanelTouchListener(this);
        setOnTouchListener(touchListener);
    }
    
    /**
     * Order matters: context, action log, inflater and dataHub are set before createView, which
     * subclasses use to inflate and reach other pages.
     */
    public void init(Bundle arg0) {
        this.context = activity.getBaseContext();
        this.cache = ActionLog.getInstance(context);
        this.inflater = activity.getLayoutInflater();
        dataHub = activity.fragmentCache;
        
        // Panels without an id get no title bar, and enterPage skips its title-bar reset for them
        // too.
        if(getId() != View.NO_ID) {
            titleBar = dataHub.getOrCreateMapView();
            backButton = titleBar.backButton;
            searchEdit = titleBar.searchEdit;
            actionButton = titleBar.actionButton;
            rightButton = titleBar.rightButton;
            headerView = titleBar.headerView;
        }
        createView(inflater, this, null);
        if(contentView != null) {
            // Measured with UNSPECIFIED so measuredHeight is the content's natural height, not one
            // bounded by this layout.
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            measuredHeight = contentView.getMeasuredHeight();
            addView(contentView);
        }
    }
    
    /**
     * The dismissal is posted to contentView's queue instead of run at once, so contentView must
     * exist whenever a popup is showing.
     */
    public final void dismissPopup() {
        if(popup != null && popup.isShowing()) {
            contentView.post(this.dismissRunnable);
        }
    }

    /**
     * True when the activity's current view id equals this panel's id.
     */
    public final boolean isCurrentPage() {
        return activity.getCurrentViewId() == getId();
    }

    public boolean onMenuItem(int id, MenuItem result) {
        return false;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Panels with no id or with id 30 skip the popup dismissal, panel clearing and leave logging.
     */
    public void leavePage() {
        int id = getId();
        if(id != View.NO_ID && id != 30) {
            dismissPopup();
            activity.clearPanel();
            if(!TextUtils.isEmpty(tag)) {
                cache.logFields(tag + "ZE");
            }
        }
    }
    
    /**
     * Leaves the page first, then updates the activity's panel state and cancels any share task
     * still attached.
     */
    public void hide() {
        leavePage();
        activity.hidePanelState(getId());
        if (listener != null) {
            listener.cancelTask();
        }
        active = true;
        return;
    }

    /**
     * Updates the activity's panel state before enterPage, so enterPage runs with the new state in
     * place.
     */
    public void show() {
        activity.showPanelState(getId());
        enterPage();
        active = false;
        return;
    }

    /**
     * Ids NO_ID and 30 skip logging, container switching and the title-bar reset. afterEnter and
     * the dialog dismissal for ids 5, 8, 40, 14 and 32 still run for every panel.
     */
    public void enterPage() {
        int id = getId();
        if(id != View.NO_ID && id != 30) {
            if(!TextUtils.isEmpty(tag)) {
                cache.logFields(tag);
            }
            // Panel 4 shows the container's first child and hides the second; every other panel
            // does the opposite.
            if (4 == getId()) {
                activity.getPanelContainer().getChildAt(0).setVisibility(View.VISIBLE);
                activity.getPanelContainer().getChildAt(1).setVisibility(View.GONE);
            } else {
                activity.getPanelContainer().getChildAt(0).setVisibility(View.GONE);
                activity.getPanelContainer().getChildAt(1).setVisibility(View.VISIBLE);
            }
            activity.pushPanel(this);
            activity.popPanel(this);
            // 恢复标题栏的默认外观
            SearchInputPage titleBar = this.titleBar;
            titleBar.contentView.setBackgroundResource(2130837575);
            // Keeps only the title bar's first four children, removing one extra child at index 4
            // if present.
            if (((ViewGroup) titleBar.contentView).getChildCount() > 4) {
                ((ViewGroup) titleBar.contentView).removeViewAt(4);
            }
            // Unit 2 is scaled pixels, so the back button text is 20sp.
            titleBar.backButton.setTextSize(2, 20.0F);
            titleBar.backButton.setText(null);
            titleBar.backButton.setBackgroundDrawable(null);
            titleBar.backButton.setPadding(0, 0, 0, 0);
            titleBar.backButton.setCompoundDrawables(null, null, null, null);
            titleBar.backButton.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            titleBar.backButton.setOnClickListener(null);
            titleBar.backButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleBar.backButton.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            titleBar.searchEdit.setVisibility(View.GONE);
            titleBar.searchEdit.getEditText().setHint(2131296348);
            titleBar.actionButton.setText(null);
            titleBar.actionButton.setBackgroundResource(2130837598);
            titleBar.actionButton.setOnClickListener(null);
            titleBar.actionButton.setVisibility(View.VISIBLE);
            titleBar.rightButton.setBackgroundResource(2130837648);
            titleBar.rightButton.setTextColor(titleBar.textColors);
            titleBar.rightButton.setText(null);
            titleBar.rightButton.setEnabled(true);
            titleBar.rightButton.setOnClickListener(null);
            titleBar.rightButton.setVisibility(View.GONE);
            // Set after the reset to null above, so this panel's cancel listener is the one left
            // on the action button.
            this.titleBar.actionButton.setOnClickListener(cancelListener);
            // The image loader's token becomes this panel's string form.
            ImageLoader.getInstance().setToken(toString());
            
            activity.getMapView().setTouchEnabled(true);
        }
        afterEnter();
        if (5 == getId()
            || 8 == getId()
            || 40 == getId()
            || 14 == getId()
            || 32 == getId()) {
            DialogUtil.dismissDialogs(activity);
        }
    }

    public final void setPopup(PopupWindow popupwindow) {
        this.popup = popupwindow;
    }

    public void clearListener(ShareTask shareTask) {
        listener = null;
    }

    /**
     * Reads and clears the flag first, so a second call without a new intercepted query does
     * nothing. Each stored request has its response dropped before the whole list is sent again.
     * Returns whether a resend was pending.
     */
    public boolean commitPending() {
        boolean pendingUpdate = this.pendingUpdate;
        this.pendingUpdate = false;
        if (pendingUpdate && items != null) {
            int i = 0;
            for(int size=items.size(); i<size; i++) {
                // items must hold Request objects; the cast fails otherwise.
                Request item = (Request) items.get(i);
                item.setResponse((BaseResponse) null);
            }
            activity.sendRequests(items);
        }

        return pendingUpdate;
    }
    
    public void afterEnter() {
    }
    
    public final String getString(int id) {
        return context.getString(id);
    }
    
    public final String getString(int id, Object... args) {
        return context.getString(id, args);
    }
    
    /**
     * The event name is the panel tag followed by arg0, with arg1 passed along as the event
     * fields.
     */
    public final void logEvent(String arg0, Object... arg1) {
        cache.logFields(tag + arg0, arg1);
    }
    
    public final void setItems(List arg0) {
        items = arg0;    
    }
    public void unbindListener(ShareTask shareTask) {
        listener = null;
    }
    
    public final void setListener(ShareTask shareTask) {
        listener = shareTask;
    }
    
    /**
     * Requests that commitPending resends; set through setItems.
     */
    public List items;

    /**
     * Hook that init calls to build the content; the default builds nothing, so init adds no view.
     */
    public View createView(LayoutInflater arg0, ViewGroup arg1, Bundle arg2) {
        return null;
    }

    /**
     * Makes layout the panel's content (laid out for container, not attached to it), then finds
     * its views and binds their listeners. Returns the content.
     */
    protected final View inflateContent(int layout, ViewGroup container) {
        contentView = inflater.inflate(layout, container, false);
        findViews();
        bindListeners();
        return contentView;
    }
    
    /**
     * Null or empty text hides the view; any other text shows it and sets the text.
     */
    public final static void setTextOrHide(TextView textView, String string) {
        if (TextUtils.isEmpty(string)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(string);
        }
    }
    
    /**
     * Logs tag plus "AO" with an outcome value: -1 no result info, -2 status 0, -3 status 3, the
     * item or stop count on success, 0 for an empty status 1 or 2. Other status values neither log
     * nor show anything.
     */
    public static void showResultState(Sphinx sphinx, BusLineQuery query, String tag, SpringbackListView listView) {
        ActionLog actionLog = ActionLog.getInstance(sphinx);
        ExtraInfo2 extra = query.getResult();
        if (extra == null) {
            actionLog.logFields(tag + "AO", Integer.valueOf(-1));
            // Without result info, a query that already had results only ends the list's refresh;
            // otherwise a tip is chosen by the query's status code.
            if (query.hasResult() && listView != null) {
                listView.onRefreshComplete(false);
            } else {
                if (query.getStatusCode() == 0) {
                    sphinx.showTip(2131296360, Toast.LENGTH_SHORT);                        
                } else {
                    sphinx.showTip(2131296404, Toast.LENGTH_SHORT);
                }
            }
        } else {
            if (extra.getStatus() == 0) {
                actionLog.logFields(tag + "AO", Integer.valueOf(-2));
                sphinx.showTip(2131296404, Toast.LENGTH_SHORT);
            } else if (extra.getStatus() == 3) {
                actionLog.logFields(tag + "AO", Integer.valueOf(-3));
                sphinx.showTip(2131296405, Toast.LENGTH_SHORT);
            } else if (extra.getStatus() == 1 || 
                       extra.getStatus() == 2) {
                // Success needs items or stops. Status 1 opens the bus route page and status 2 the
                // bus line result fragment, each shown only when query.hasResult() is false.
                if (extra.getItems() != null && extra.getItems().size() > 0 ||
                        extra.getStops() != null && extra.getStops().size() > 0) {
                    if (extra.getStatus() == 1) {
                        actionLog.logFields(tag + "AO", Integer.valueOf(query.getResult().getItems().size()));
                        sphinx.fragmentCache.getBusRoutePage().loadQuery(query, null);
                        if (!query.hasResult()) {
                            sphinx.showView(8);
                        }
                    } else if (extra.getStatus() == 2) {
                        actionLog.logFields(tag + "AO", Integer.valueOf(query.getResult().getStops().size()));
                        BusLineResultFragment busLineResultFragment = (BusLineResultFragment) sphinx.fragmentCache.getOrCreateFragment(26);
                        busLineResultFragment.showResult(query);
                        if (!query.hasResult()) {
                            sphinx.showView(26);
                        }
                    }
                } else {
                    sphinx.showTip(2131296404, Toast.LENGTH_SHORT);
                    actionLog.logFields(tag + "AO", Integer.valueOf(0));
                }
            }
        }
    }

    Runnable dismissRunnable = new DismissRunnable(this);

    /**
     * Handles a finished detail query: -1 for relogin, a rejected response, code 700 or no data; 2
     * for empty dty "27"; 1 after the result is bound to the discover home and view 3 is shown.
     */
    public static int dispatchDetailQuery(DataQuery query, Sphinx sphinx, BasePanel panel) {
        BaseResponse response = query.getResponse();
        int subid = 1;
        do {
            // Unlike the other rejections, this one returns directly and also marks the panel for
            // commitPending.
            if (BaseActivity.checkReLogin(query, sphinx, 
                    sphinx.uiStackContains(28),
                    panel.getId(), panel.getId(), panel.getId(), panel.dialogClickListener)) {
                panel.pendingUpdate = true;
                return -1;
            }
            
            // Code 700 is passed in the extra array and handled below with its own message.
            if (BaseActivity.checkResponseCode(query, sphinx, 1, panel, false, 
                    new int[] {
                        700
                    })) {
                subid = -1;
                break;
            }
            
            int code = response.getResponseCode();
            String dty = query.getParameter("dty");
            if (code == 700) {
                int resourceId = 0;
                // dty "2", "4", "13" and "14" each pick their own message; any other dty uses the
                // general message also shown for empty results.
                if ("2".equals(dty)) {
                    resourceId = 2131297402;
                } else if ("4".equals(dty)) {
                    resourceId = 2131297403;
                } else if ("13".equals(dty)) {
                    resourceId = 2131297404;
                } else if ("14".equals(dty)) {
                    resourceId = 2131297405;
                } else {
                    resourceId = 2131296520;
                }
                Toast.makeText(sphinx, resourceId, Toast.LENGTH_LONG).show();
                subid = -1;
                break;
            }

            // Only a ContainerModel with a non-empty info list counts as data; any other response
            // type is treated as empty.
            boolean noData = true;
            if (response instanceof ContainerModel) {
                ContainerModel containerModel = (ContainerModel)query.getResponse();
                if (containerModel.getInfo() != null && containerModel.getInfo().getList() != null) {
                    noData = containerModel.getInfo().getList().size() > 0 ? false : true;
                }
            }
            if (noData) {
                // An empty dty "27" result returns 2 without a toast or view change.
                if ("27".equals(dty)) {
                    subid = 2;
                    break;
                }
                    
                Toast.makeText(sphinx, 2131296520, Toast.LENGTH_LONG).show();
                subid = -1;
                break;
            }

            sphinx.fragmentCache.getDiscoverHome().bindResult(query, true);
            sphinx.showView(3);
            sphinx.fragmentCache.getDiscoverHome().reloadList();
            subid = 1;
            break;
        } while (false);
        return subid;
    }

    
}
