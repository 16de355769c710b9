/*
 * Drives the route query screen: start and end LocationFields, a route-type RadioGroup that lives
 * in a popup attached to the map view, a recent-points list and a query history list. startQuery
 * checks both fields, records a HistoryRecord and calls searchRoute, which sends a PoiRecord
 * request. unbindListener hands each "t" response to the static handleRouteResult, which either
 * asks the user to choose among candidate points or opens the transfer or map view. The listener
 * classes of this package keep a reference to this fragment and work directly on its
 * package-private fields. createView must run before enterPage, because it builds the views,
 * adapters and default place names those steps use.
 */
package com.mirora.ui.traffic;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirora.app.AppState;
import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.event.ShareTask;
import com.mirora.android.location.Position;
import com.mirora.cache.ActionLog;
import com.mirora.map.CityInfo;
import com.mirora.map.MapOverlayHelper;
import com.mirora.model.DataQuery;
import com.mirora.model.Poi2;
import com.mirora.model.PoiRecord;
import com.mirora.model.Request;
import com.mirora.model.RouteSection;
import com.mirora.model.SearchKey;
import com.mirora.model.TravelPlan;
import com.mirora.provider.HistoryDao;
import com.mirora.provider.HistoryRecord;
import com.mirora.ui.BasePanel;
import com.mirora.ui.more.HistoryManager;
import com.mirora.util.DialogUtil;
import com.mirora.widget.ItemListAdapter;

import java.util.Arrays;
import java.util.List;

public final class TrafficQueryFragment extends BasePanel implements OnClickListener {
    
    /**
     * Looked up in each enterPage so the shared touch listener can be attached to all three.
     */
    private RadioButton radioType1, radioType2, radioType3;
	
    public TrafficQueryFragment(Sphinx tigerSphinx) {
        super(tigerSphinx);
    }
    
    Button searchButton, swapButton;
    LinearLayout mainLayout;
    LinearLayout historyLayout;
    /**
     * Shared with HistoryItemClickListener and HistoryListAdapter, which read and reorder it
     * directly.
     */
    HistoryCache historyList = new HistoryCache(activity, 10);
    View historyHeader;
    ItemListAdapter historyAdapter;
    /**
     * Both fields are created in findViews, so they are null until createView has run.
     */
    LocationField startPointHolder;
    LocationField endPointHolder;
    ScrollView scrollView;
    
	/**
	 * Holds defaultStartName and defaultEndName; a field text equal to either is treated as a
	 * placeholder, not as a real place.
	 */
	List<String> defaultPlaces;

	LinearLayout recentLayout;
	ItemListAdapter recentAdapter;
	/**
	 * Reloaded on every enterPage; RecentPointSelectCallback replaces its slot 0.
	 */
	HistoryManager recentPoiList = new HistoryManager(activity);

	private View shortcutContainer;
	private ViewGroup shortcutRow1;
	private ViewGroup shortcutRow2;
	private ViewGroup shortcutRow3;
	private ViewGroup shortcutRow4;
	/**
	 * enterPage puts a Poi2 with this name into an empty start field, and ensureCityPosition gives
	 * such a point the current city's position.
	 */
	public String defaultStartName;
	public String defaultEndName;

	public boolean enabled = true;
	
	/**
	 * Shows a tip only when the request wasn't cancelled: a network-error tip if there is no plan
	 * or the status code is 0, otherwise the plan's remark if its distance is not negative. A
	 * negative distance shows nothing.
	 */
	private static void showRouteError(Sphinx sphinx, PoiRecord poi) {
	    if (!poi.isCancelled()) {
    	        TravelPlan plan = poi.getTravelPlan();
    	        if (plan == null || poi.getStatusCode() == 0) {
    	            sphinx.showTip(R.string.network_error_and_check, Toast.LENGTH_SHORT);
    	        } else {
    	            if (plan.getDistance() >= 0) {
    	                sphinx.showTip(plan.getRemark(), Toast.LENGTH_SHORT);
    	            }
    	        }
	    }
	}
	
	/**
	 * The header and list are revealed only when the add brings the size to exactly 1, since
	 * enterPage hides them for an empty history and later adds find them already visible.
	 */
	final void addHistoryEntry(HistoryRecord hr) {
	    historyList.add(hr);
	    int len = historyList.size();
	    if (len == 1) {
	        historyHeader.setVisibility(View.VISIBLE);
	        historyLayout.setVisibility(View.VISIBLE);
	    }
	    
	    historyAdapter.setItems(historyList.getVisibleItems());
	}
	
	/**
	 * Shows a dialog for only one list: the first one, titled as a start-point choice, if it is
	 * non-null, else the second one, titled as an end-point choice. Example: (null, list) shows
	 * the end-point title. With both null it returns without a dialog.
	 */
	final void showPoiChoiceDialog(List poiList1, List poiList2) {
	    boolean anyList1 = poiList1 != null;
	    boolean anyList2 = poiList2 != null;
	    
	    final TrafficOptionAdapter adapter;
	    if (anyList1) {
	        adapter = new TrafficOptionAdapter(this, poiList1);
	    } else if (anyList2) {
	        adapter = new TrafficOptionAdapter(this, poiList2);
	    } else {
	        return;
	    }
	    
	    cache.logFields("BF");
	    
	    LayoutInflater inflater = activity.getLayoutInflater();
	    View dlgView = inflater.inflate(R.layout.poi_list_dialog, null, false);
	    ListView poiListView = (ListView) dlgView.findViewById(R.id.sub_listview);
	    poiListView.setAdapter(adapter);
	    
	    Dialog dlg = DialogUtil.createDialog(activity, dlgView);
	    TextView title = (TextView) dlgView.findViewById(R.id.title);
	    title.setText(anyList1 ? R.string.which_start_point : R.string.which_end_point);
	    Button rightBtn = (Button) dlgView.findViewById(R.id.right_btn);
	    // The dialog's right button is hidden, so the user can only pick a row or dismiss.
	    rightBtn.setVisibility(View.GONE);
	    
	    // The choice listener gets both flags, both lists and the dialog, so it can act on the
	    // chosen side and close the dialog.
	    poiListView.setOnItemClickListener(new TrafficChoiceListener(this, anyList1, poiList1, anyList2, poiList2, dlg));
	    dlg.setOnDismissListener(new TrafficDismissListener(this));
	    dlg.show();
	    
	    // The activity is told which dialog is showing.
	    activity.setShowingDialog(dlg);
	}

	/**
	 * Handles a route response and returns false only when the plan is null or of type 0; every
	 * other type returns true, including type 2, an empty segment list and types other than 1 and
	 * 2, which do nothing here. The caller swaps the fields back after a reversed query only on
	 * true. needSwitch clears the detail page before new data is set. tag + "AN" logs -1, -2, 0 or
	 * the section count.
	 */
	public static boolean handleRouteResult(Sphinx sphinx, String tag, PoiRecord response, boolean needSwitch) {
	    TravelPlan plan = response.getTravelPlan();
	    ActionLog actionLog = ActionLog.getInstance(sphinx);
	    if (plan == null) {
	        actionLog.logFields(tag + "AN", -1);
	        showRouteError(sphinx, response);
	        return false;
	    }
	    
	    if (plan.getType() == 0) {
	        actionLog.logFields(tag + "AN", -2);
	        showRouteError(sphinx, response);
	        return false;
	    }
	    
	    // Type 2 means the points were not resolved and candidate lists came back; type 1 carries
	    // route sections.
	    if (plan.getType() == 2 || plan.getType() == 1) {
	        if (plan.getType() == 2) {
	            // Goes through the cached route page, since this method is static and may be
	            // called for another screen.
	            sphinx.fragmentCache.getTrafficRoutePage().showPoiChoiceDialog(response.getTravelPlan().getFirstLegs(), response.getTravelPlan().getSecondLegs());
	        } else if (plan.getSegments() != null && plan.getSegments().size() > 0) {
	            if (plan.getType() == 1) {
	                List<RouteSection> sections = plan.getSegments();
	                // Clearing happens before setData so the detail page holds only this response.
	                if (needSwitch) {
	                    sphinx.fragmentCache.getTrafficPage().clearData();
	                }
	                actionLog.logFields(tag + "AN", sections.size());
	                
	                // The first section's type picks the screen: 2 for the transfer view, 3 or 1
	                // for the map view.
	                int type = sections.get(0).getType();
	                TrafficDetailFragment trafficDetail = sphinx.fragmentCache.getTrafficPage();
	                trafficDetail.setData(response, type, sections);
	                
	                // View 32 is dismissed first so it isn't left under view 14.
	                if (type == 2) {
	                    if (sphinx.getCurrentViewId() == 32) {
	                        sphinx.dismissView(32);
	                    }
	                    sphinx.fragmentCache.getTransferPage().showRoute(response);
	                    sphinx.showView(14);
	                } else if (type == 3) {
	                    // Type 3 also selects the first section as the summary, which type 1 does
	                    // not.
	                    trafficDetail.selectType(type);
	                    
	                    trafficDetail.selectSummary(sections.get(0));
	                    
	                    // When the map view is already current, only its route type is switched;
	                    // the overlays are not redrawn.
	                    if (sphinx.getCurrentViewId() == 32) {
	                        sphinx.fragmentCache.getResultMapFragment().switchRouteType(type);
	                    } else {
	                        if (sphinx.getCurrentViewId() == 14) {
	                            sphinx.dismissView(14);
	                        }
	                        sphinx.fragmentCache.getResultMapFragment().setTitle(null, "BT");
	                        sphinx.showView(32);
	                        
	                        sphinx.clearOverlays();
	                        sphinx.resetMapState();
	                        
	                        // Overlays are drawn only after clearOverlays and resetMapState, and
	                        // only from the first section plus markers for all sections.
	                        MapOverlayHelper.showRouteOverlay(sphinx, sections.get(0));
	                        MapOverlayHelper.zoomToRoute(sections.get(0), sphinx);
	                        MapOverlayHelper.buildMarkerOverlay(sphinx, sections);
	                    }
	                } else if (type == 1) {
	                    trafficDetail.selectType(type);
	                    if (sphinx.getCurrentViewId() == 32) {
	                        sphinx.fragmentCache.getResultMapFragment().switchRouteType(type);
	                    } else {
	                        if (sphinx.getCurrentViewId() == 14) {
	                            sphinx.dismissView(14);
	                        }
	                        sphinx.fragmentCache.getResultMapFragment().setTitle(null, "BU");
	                        
	                        sphinx.showView(32);
	                        
	                        sphinx.clearOverlays();
	                        sphinx.resetMapState();
	                        MapOverlayHelper.showRouteOverlay(sphinx, sections.get(0));
	                        MapOverlayHelper.zoomToRoute(sections.get(0), sphinx);
	                        MapOverlayHelper.buildMarkerOverlay(sphinx, sections);
	                    }
	                }
	            }
	        } else {
	            // A type 1 plan with null or empty segments logs 0 and shows the error tip, yet
	            // the method still returns true.
	            actionLog.logFields(tag + "AN", 0);
	            showRouteError(sphinx, response);
	        }
	    }
	    
	    return true;
	}

    /**
     * Attached in enterPage and removed in leavePage, so check() calls made while away skip its
     * logging and preference write.
     */
    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RouteTypeChangeListener(this);
    
	/**
	 * Taken from popupView, not contentView; see findViews.
	 */
	RadioGroup routeTypeGroup = null;

	Button spareButton1 = null;
    Button spareButton2 = null;
    
    /**
     * Maps the checked button to a route-type code: radio_type2 to 3, radio_type3 to 1, and
     * radio_type1 or anything else to 2. Example: with radio_type3 checked, the request carries 1.
     */
    private int getRouteType() {
        int type = 2;
        int id = routeTypeGroup.getCheckedRadioButtonId();
        switch (id) {
            case R.id.radio_type2:
                type = 3;
                break;
            case R.id.radio_type3:
                type = 1;
                break;
        }
        return type;
    }

    /**
     * Exact string match against the two default names; callers trim or not as they choose.
     */
    private boolean isDefaultPlace(String text) {
        return defaultPlaces.contains(text);
    }

    /**
     * Only a point named defaultStartName is changed: it gets source type 1 and, if it has no
     * position, the current city's position. Returns false, after a tip, only when such a point
     * has no position and no current city is known, which stops searchRoute from sending.
     * poi.getName() must not be null.
     */
    private boolean ensureCityPosition(Poi2 poi) {
        if (poi.getName().equals(defaultStartName)) {
            poi.setSourceType(1);
            if (poi.getPosition() == null) {
                CityInfo cityInfo = AppState.currentCity;
                if (cityInfo != null) {
                    poi.setPosition(cityInfo.getPosition());
                } else {
                    activity.showTip(R.string.not_support_traffic, Toast.LENGTH_SHORT);
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Both values are read before either field is written, so neither is lost.
     */
    private void swapPoints() {
        Poi2 a = startPointHolder.ensureLocation();
        Poi2 b = endPointHolder.ensureLocation();
        startPointHolder.setLocation(b);
        endPointHolder.setLocation(a);
    }

    /**
     * One shared, static instance, used by enterPage to center popupView in the map view.
     */
    public static RelativeLayout.LayoutParams centerLayoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    static {
        centerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
    }
    
    /**
     * Saves both points to search history, logs the query, and sends a route request only if both
     * points pass ensureCityPosition. The reply reaches unbindListener.
     */
    public final void searchRoute(Poi2 a, Poi2 b) {
        requestPositionFor(a);
        requestPositionFor(b);

        // Logs tag + "AD" with the route type and the two field texts as they are now, which may
        // differ from a and b after a reversed startQuery.
        cache.logFields(new StringBuilder(tag).append(TrafficQueryFragment.TRAFFIC_QUERY).toString(),
                getRouteType(), startPointHolder.getText(), endPointHolder.getText());
        // Short-circuits: if a fails, b is not checked and no request is sent.
        if (ensureCityPosition(a) && ensureCityPosition(b)) {
            PoiRecord poiRecord = new PoiRecord(context);
            // The fragment id and a progress text go with the request, together with the current
            // route type.
            poiRecord.setup(a, b, getRouteType(), getId(), getString(R.string.searching_route));
            poiRecord.setCityId(getCityId());


            activity.sendRequest(poiRecord);
        }
    }
    
    /**
     * Skips a null point, a null name or a name that is a default place after trimming; any other
     * point is stored as a history search key with its name, position and address.
     */
    private void requestPositionFor(Poi2 poi) {
        if (poi != null) {
            String name = poi.getName();
            if (name != null && !isDefaultPlace(name.trim())) {
                Position position = poi.getPosition();
                SearchKey key = new SearchKey(1, name, position, poi.getAddress());
                HistoryDao.addHistory(activity, key, 1);
            }
        }
    }
    
    /**
     * Reset to 0 by leavePage.
     */
    private int checkedRadioId = 0;

    /**
     * Inverse of getRouteType: prevType 1 checks radio_type3, 2 checks radio_type1, 3 checks
     * radio_type2, and any other value leaves radio_type1. If the change listener is attached,
     * checking also logs and saves the type.
     */
    public final void checkRouteType(int prevType) {
    	checkedRadioId = R.id.radio_type1;
    	switch (prevType) {
    	case 1: 
    		checkedRadioId = R.id.radio_type3;
    		break;
    	case 2:
    		checkedRadioId = R.id.radio_type1;
    		break;
    	case 3:
    		checkedRadioId = R.id.radio_type2;
    		break;
    	}
    	routeTypeGroup.check(checkedRadioId);
    }
    
	/**
	 * Log suffix appended to tag in searchRoute, giving "BAAD".
	 */
	private static final String TRAFFIC_QUERY = "AD";
	View popupView;
	
	@Override
	public final void init(Bundle bundle) {
		super.init(bundle);
		// "BA" is the prefix of every log key this fragment writes.
		tag = "BA";
	}
	
	@Override
	public final View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// findViews must run before bindListeners, because the listeners are bound to the views
		// and fields it sets.
		contentView = this.inflater.inflate(R.layout.traffic_query, container, false);
		
        findViews();
        bindListeners();

    	Resources res = activity.getResources();
    	Drawable plan = res.getDrawable(R.drawable.ic_plan_route);
    	// setCompoundDrawables draws a drawable only inside bounds set beforehand, so each icon
    	// gets its intrinsic size first.
    	plan.setBounds(0, 0, plan.getIntrinsicWidth(), plan.getIntrinsicHeight());
    	// Each shortcut row's first child is expected to be a TextView.
    	TextView v = (TextView) ((shortcutRow1)).getChildAt(0);
    	v.setCompoundDrawables(plan, null, null, null);
    	v.setText(R.string.plan_route);

    	Drawable star = res.getDrawable(R.drawable.ic_stars_in_route_big);
    	star.setBounds(0, 0, star.getIntrinsicWidth(), star.getIntrinsicHeight());
    	v = (TextView) ((shortcutRow2)).getChildAt(0);
    	v.setCompoundDrawables(star, null, null, null);
    	v.setText(R.string.search_stars_near_route);
    	
    	Drawable group = res.getDrawable(R.drawable.ic_troups);
    	group.setBounds(0, 0, group.getIntrinsicWidth(), group.getIntrinsicHeight());
    	v = (TextView) ((shortcutRow3)).getChildAt(0);
    	v.setCompoundDrawables(group, null, null, null);
    	v.setText(R.string.meetup);
    	
    	Drawable how = res.getDrawable(R.drawable.ic_how_to_use);
    	how.setBounds(0, 0, how.getIntrinsicWidth(), how.getIntrinsicHeight());
    	v = (TextView) ((shortcutRow4)).getChildAt(0);
    	v.setCompoundDrawables(how, null, null, null);
    	v.setText(R.string.how_to_use_mirora);

    	defaultStartName = getString(R.string.current_pos);
		defaultEndName = getString(R.string.my_pos);

		startPointHolder.setHint(getString(R.string.hint_start_point));
		endPointHolder.setHint(getString(R.string.hint_end_point));

		// Built only here, so isDefaultPlace can be used only after createView.
		defaultPlaces = Arrays.asList(new String[] { defaultStartName, defaultEndName });
		
		return contentView;
	}


	@Override
	protected final void findViews() {
		super.findViews();

		mainLayout = (LinearLayout) contentView.findViewById(R.id.main_layout);

		searchButton = (Button) contentView.findViewById(R.id.search_btn);

		swapButton = (Button) contentView.findViewById(R.id.swap_btn);

		// Inflated with no parent; enterPage adds it to the map view, which is why routeTypeGroup
		// is looked up here and not in contentView.
		popupView = inflater.inflate(R.layout.query_layout_traffic, null);
		
		routeTypeGroup = (RadioGroup) popupView.findViewById(R.id.route_type_grp);

		scrollView = (ScrollView) contentView.findViewById(R.id.scroll_view);

		Button clearStartPoint = (Button) contentView.findViewById(R.id.clear_start_point);
		Button clearEndPoint = (Button) contentView.findViewById(R.id.clear_end_point);

		// Each field takes the button whose click onClick handles as opening the POI picker.
		startPointHolder = new LocationField(this, clearStartPoint);
		endPointHolder = new LocationField(this, clearEndPoint);

		historyHeader = contentView.findViewById(R.id.history_header);
		historyLayout = (LinearLayout) contentView.findViewById(R.id.history_layout);

		recentLayout = (LinearLayout) contentView.findViewById(R.id.recent_layout);

		shortcutContainer = contentView.findViewById(R.id.query_bottom_menu);

		shortcutRow1 = (ViewGroup) shortcutContainer.findViewById(R.id.shortcut1);
		shortcutRow2 = (ViewGroup) shortcutContainer.findViewById(R.id.shortcut2);
		shortcutRow3 = (ViewGroup) shortcutContainer.findViewById(R.id.shortcut3);
		shortcutRow4 = (ViewGroup) shortcutContainer.findViewById(R.id.shortcut4);
	}
	
	@Override
	protected final void bindListeners() {
		super.bindListeners();

		startPointHolder.setClickListener(this);
		endPointHolder.setClickListener(this);
		historyHeader.setOnClickListener(this);
		swapButton.setOnClickListener(this);
		OnClickListener itemClickListener = new HistoryItemClickListener(this);
		// History rows click through HistoryItemClickListener and recent rows through
		// PointClickListener.
		historyAdapter = new HistoryListAdapter(this, activity, historyLayout, itemClickListener);
		
        OnClickListener recentClickListener = new PointClickListener(this);
        recentAdapter = new TrafficItemBinder2(this, activity, recentLayout, recentClickListener);

        contentView.findViewById(R.id.adds_manage_btn).setOnClickListener(this);
        shortcutRow1.setOnClickListener(this);
        shortcutRow2.setOnClickListener(this);
        shortcutRow3.setOnClickListener(this);
        shortcutRow4.setOnClickListener(this);
    }
	
    /**
     * Returns at once if either location is null. Otherwise it shows one tip, for the start if its
     * text is empty and else for the end, and sends nothing; with both texts present it stores a
     * history record and searches. reversed queries from end to start, and unbindListener later
     * swaps the fields back.
     */
    public final void startQuery(boolean reversed) {
        // Saved before any check, so unbindListener sees the flag of the latest call even if this
        // one sends nothing.
        this.reversed = reversed;

        Poi2 a = startPointHolder.getLocation();
        Poi2 b = endPointHolder.getLocation();
        if (a == null || b == null) {
            return;
        }
        String startStr = startPointHolder.getText();
        String endStr = endPointHolder.getText();
        boolean error = false;
        if (TextUtils.isEmpty(startStr)) {
            error = true;
            activity.showTip(R.string.input_start_point_null, Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(endStr)) {
            error = true;
            activity.showTip(R.string.input_end_point_null, Toast.LENGTH_SHORT);
        }
        
        if (!error) {
            Poi2 start = a;
            Poi2 end = b;
            if (reversed) {
                start = b;
                end = a;
            }
            
            // History gets the results of copy() on both points while searchRoute gets the points
            // themselves.
            HistoryRecord record = new HistoryRecord(start.copy(), end.copy());
            addHistoryEntry(record);
            searchRoute(start, end);
        }
    }

    /**
     * Dispatches every click this fragment registered for itself, including the title bar's right
     * button that enterPage turns into the query button.
     */
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_start_point:
                cache.logFields(tag + "BA");
                // A default place name isn't passed as prefill; the picker opens with null.
                String start = isDefaultPlace(startPointHolder.getText()) ? null : startPointHolder.getText();
                DataQuery dataQuery = new DataQuery(activity);
                startPointHolder.ensureLocation();
                endPointHolder.ensureLocation();
                dataQuery.setCityId(getCityId());
                // Result code 1 with StartPointSelectCallback; the end picker below uses 2 with
                // EndPointSelectCallback.
                dataHub.getPoiNearbyPage().openWithCallback(dataQuery, start, 1,
                        new StartPointSelectCallback(this), 1);
                 
                activity.showView(35);
                break;

            case R.id.clear_end_point:
                cache.logFields(tag + "BB");
                String end = isDefaultPlace(endPointHolder.getText()) ? null : endPointHolder.getText();
                dataQuery = new DataQuery(activity);
                startPointHolder.ensureLocation();
                endPointHolder.ensureLocation();
                dataQuery.setCityId(getCityId());
                dataHub.getPoiNearbyPage().openWithCallback(dataQuery, end, 1, 
                        new EndPointSelectCallback(this), 2);
                
                activity.showView(35);
                break;

            case R.id.swap_btn:
                cache.logFields(tag + "BC");
                swapPoints();
                break;

            case R.id.history_header:
                cache.logFields(tag + "BE");
                activity.showView(9);
                break;

            case R.id.adds_manage_btn:
                activity.showView(10);
                break;

            case R.id.right_btn:
                // The query runs only with both fields filled; updateQueryButton keeps the button
                // invisible otherwise.
                if (!startPointHolder.isEmpty() && !endPointHolder.isEmpty()) {
                    cache.logFields(tag + "BI");
                    
                    startQuery(false);
                }
                break;
                
            case R.id.shortcut1:
                logEvent("YP");
                activity.showView(29);
                break;

            case R.id.shortcut2:
                logEvent("BJ");
                DataQuery poiSearch = new DataQuery(activity);
                startPointHolder.ensureLocation();
                endPointHolder.ensureLocation();
                poiSearch.setCityId(getCityId());
                // Both shortcut2 and shortcut3 open the nearby page in mode 2 with no callback;
                // only their log keys differ.
                dataHub.getPoiNearbyPage().open(poiSearch, null, 2);
                activity.showView(35);
                break;

            case R.id.shortcut3:
                logEvent("BK");
                DataQuery poiSearch2 = new DataQuery(activity);
                startPointHolder.ensureLocation();
                endPointHolder.ensureLocation();
                poiSearch2.setCityId(getCityId());
                dataHub.getPoiNearbyPage().open(poiSearch2, null, 2);
                activity.showView(35);
                break;
                
            case R.id.shortcut4:
                logEvent("BL");
                dataHub.getSubwayMapPage().showCity(AppState.loadCityInfo(activity, false));
                activity.showView(22);
                break;
        }
    }
    
    /**
     * Set by startQuery and cleared by unbindListener once the response is handled.
     */
    private boolean reversed = false;

    /**
     * Only responses whose first request has api type "t" are treated as route results and cast to
     * PoiRecord.
     */
    @Override
    public final void unbindListener(ShareTask shareTask) {
        super.unbindListener(shareTask);


        Request request = shareTask.getFirstItem();
        if ("t".equals(request.getApiType())) {
        	boolean success = handleRouteResult(activity, tag, (PoiRecord)request, true);
        	// The flag is cleared even on failure; the fields are swapped only on success, so they
        	// then match the order that was queried.
        	if (reversed) {
        	    reversed = false;
        	    if (success) {
        	        swapPoints();
        	    }
        	}
        }
    }
    
    /**
     * The change listener is removed only if this is the current page.
     */
    @Override
    public final void leavePage() {
        if (isCurrentPage()) {
        	routeTypeGroup.setOnCheckedChangeListener(null);
        }
		
		checkedRadioId = 0;
		
		// Dropping the flag stops a later enterPage from querying because of an earlier pick.
		routeRequested = false;
		
		super.leavePage();
    }
    
    public final void setStartPoint(Poi2 a) {
        startPointHolder.setLocation(a);
    }
    
    public final void setEndPoint(Poi2 b) {
        endPointHolder.setLocation(b);
    }
    
	/**
	 * Makes the next enterPage clear the start field instead of filling it with the current
	 * position; hide sets it back.
	 */
	public final void keepPoints() {
		this.resetOnResume = false;
	}

	private boolean routeRequested = false;

	public final void markRouteRequested() {
		this.routeRequested = true;
	}
	
	public final View getPopupView() {
		return popupView;
	}
	
	/**
	 * Each entry turns the right button into the query button, attaches the popup and route-type
	 * listeners, reloads the recent and history lists and scrolls to the top. If a start point was
	 * picked while away and both fields are filled, it then queries.
	 */
	@Override
	public final void enterPage() {
		super.enterPage();
		
		rightButton.setBackgroundResource(R.drawable.btn_general);
        rightButton.setText(R.string.query);
		rightButton.setOnClickListener(this);
		
		// active is consumed once, so the start field is set up only on the first entry after it
		// is set.
		if (active) {
	        active = false;
	        // Fills only an empty start field with the current-position name; a start set from
	        // elsewhere is kept.
	        if (resetOnResume) {
	            if (startPointHolder.isEmpty()) {
	                Poi2 current = new Poi2();
	                current.setName(defaultStartName);
	                startPointHolder.setLocation(current);
	            }
	        } else {
	            // The branch taken after keepPoints clears the start field but keeps the end
	            // field.
	            startPointHolder.clear();
	            
	        }
	    }
		
		backButton.setVisibility(View.GONE);

        ViewGroup dialog = (ViewGroup) dataHub.getOrCreateMapView().contentView;
        // The popup is added to the map view's content each time the page is entered.
        dialog.addView(popupView, centerLayoutParams);
        
		routeTypeGroup.setOnCheckedChangeListener(checkedChangeListener);
		radioType1 = (RadioButton) routeTypeGroup.findViewById(R.id.radio_type1);
        radioType2 = (RadioButton) routeTypeGroup.findViewById(R.id.radio_type2);
        radioType3 = (RadioButton) routeTypeGroup.findViewById(R.id.radio_type3);
        radioType1.setOnTouchListener(radioTouchListener);
        radioType2.setOnTouchListener(radioTouchListener);
        radioType3.setOnTouchListener(radioTouchListener);
		
		recentPoiList.reload();
		recentAdapter.setItems(recentPoiList.getItems());
		// Both views are shown first and hidden again only if the list is empty after clearAll.
		historyList.clearAll();
		historyHeader.setVisibility(View.VISIBLE);
        historyLayout.setVisibility(View.VISIBLE);
		if (historyList.size() == 0) {
		    historyHeader.setVisibility(View.GONE);
		    historyLayout.setVisibility(View.GONE);
		}
		
		historyAdapter.setItems(historyList.getVisibleItems());
		// Runs after the lists are rebuilt, so the query button matches the fields as they are
		// now.
		updateQueryButton();

		scrollView.scrollTo(0, 0);

		// routeRequested is set by StartPointSelectCallback; leavePage resets it.
		if (routeRequested && !startPointHolder.isEmpty() && !endPointHolder.isEmpty()) {
			startQuery(false);
		}
	}
	
	/**
	 * Clears both fields and turns resetOnResume back on, undoing any keepPoints.
	 */
	@Override
	public final void hide() {
		super.hide();
		startPointHolder.clear();
		endPointHolder.clear();
		resetOnResume = true;
	}

	
	boolean resetOnResume = true;

	/**
	 * Uses the default city's id, not AppState.currentCity, which ensureCityPosition uses.
	 */
	final int getCityId() {
        return AppState.getDefaultCity(activity).getId();
    }
	
	/**
	 * Reads the code saved by RouteTypeChangeListener, default "2", and checks its button: 2 to
	 * radio_type1, 3 to radio_type2, 1 to radio_type3, anything else to radio_type1. The stored
	 * string must parse as an int.
	 */
	public final void restoreRouteType() {
	    int checkedType = Integer.parseInt(Prefs.getString(activity, "prefs_checked_radiobutton", String.valueOf(2)));
        int checkedId = R.id.radio_type1;
        if (checkedType == 2) {
            checkedId = R.id.radio_type1;
        } else if (checkedType == 3) {
            checkedId = R.id.radio_type2;
        } else if (checkedType == 1) {
            checkedId = R.id.radio_type3;
        }
        routeTypeGroup.check(checkedId);
	}
	
	/**
	 * INVISIBLE rather than GONE keeps the button's space in the title bar.
	 */
	final void updateQueryButton() {
        if (startPointHolder.isEmpty() || endPointHolder.isEmpty()) {
            rightButton.setVisibility(View.INVISIBLE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
        }
    }
	
	/**
	 * One shared instance for all three radio buttons; it is attached in enterPage.
	 */
	private View.OnTouchListener radioTouchListener = new RadioTouchListener(this);
}
