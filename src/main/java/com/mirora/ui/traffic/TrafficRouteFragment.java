/*
 * Panel that lists the segments of a route result and switches between route types. showRoute
 * takes a PoiRecord, copies its travel plan's segments into stops, and refreshes the list;
 * RouteStepAdapter and RouteStepClickListener both read stops. enterPage then fills the header
 * title and footer address from that plan and adds the route-type radio popup onto the map view.
 * createView must run first, since it inflates the header and footer, finds the views, wires the
 * listeners and creates the adapter. switchRouteType either shows an already loaded route of
 * another type on the map or sends a query for it, and a static builder opens a payment web page
 * in the browser view.
 */
package com.mirora.ui.traffic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.event.ShareTask;
import com.mirora.android.location.Position;
import com.mirora.map.CityInfo;
import com.mirora.map.GeoUtil;
import com.mirora.map.MapOverlayHelper;
import com.mirora.model.AddressInfo;
import com.mirora.model.Poi2;
import com.mirora.model.PoiRecord;
import com.mirora.model.RouteSection;
import com.mirora.model.TravelPlan;
import com.mirora.ui.BasePanel;
import com.mirora.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public final class TrafficRouteFragment extends BasePanel {
    /**
     * The same list instance lasts for the panel's life; showRoute clears and refills it in place,
     * so the adapter keeps reading current data.
     */
    List stops;
    PoiRecord routeQuery;
    private View headerView4;
    private View footerView;
    private View titleRow;
    private TextView titleText;
    private ImageButton payButton;
    private TextView addressText;
    private View filterView;
    private ListView stopList;
    private BaseAdapter adapter;
    private LinearLayout container;
    private TravelPlan routeResult;
    private View radioView;
    private RadioGroup radioGroup;
    private RadioButton firstRadio;
    private RadioButton transferRadio;
    private RadioButton walkRadio;
    /**
     * Holds Integer.MAX_VALUE, which is beyond any index, after construction and after each
     * showRoute; RouteStepClickListener sets it to the tapped index.
     */
    int selectedIndex;
    /**
     * Shared by the second and third radio buttons; RouteTouchListener swallows their tap when
     * switchRouteType reports that no loaded route was shown.
     */
    View.OnTouchListener touchListener;

    public TrafficRouteFragment(Sphinx sphinx) {
        super(sphinx);
        stops = ((List) (new ArrayList()));
        stopList = null;
        container = null;
        routeResult = null;
        selectedIndex = Integer.MAX_VALUE;
        touchListener = new RouteTouchListener(this);
    }


    /**
     * Builds the query string of a payment web page and opens it in the browser view, passing a
     * title, the URL and a fixed type extra.
     */
    public static void openDidiPay(Sphinx sphinx, int cityId, Poi2 fromPoi, Poi2 toPoi) {
        StringBuilder uri = new StringBuilder();
        uri.append("http://pay.xiaojukeji.com/api/v2/webapp?");
        // With no start and no end, only the channel is sent. Otherwise the parameters follow in
        // the order city, maptype, fromlat, fromlng, fromaddr, toshop, toaddr, channel, d, and
        // each point-related one is added only when its value exists.
        if (fromPoi == null && toPoi == null) {
            uri.append("channel=");
            uri.append("YOUR_CHANNEL_ID");
        } else {
            boolean isExist = false;
            CityInfo cityInfo = GeoUtil.getCityInfo(cityId);
            if (cityInfo.isAvailable() == true) {
                isExist = true;
                uri.append("city=");
                uri.append(cityInfo.getName());
            }

            // The separator is written only after a city, so when the city is unavailable the
            // query starts directly with maptype.
            if (isExist) uri.append("&");
            uri.append("maptype=soso");

            if (fromPoi != null) {
                Position position = fromPoi.getPosition();
                if (position != null) {
                    uri.append("&fromlat=");
                    uri.append(position.latitude);
                    uri.append("&fromlng=");
                    uri.append(position.longitude);
                }
                // The start's address wins, and its name is used only when there is no address. A
                // name that is empty or equals one of three resource strings is replaced by the
                // name GeoUtil gives for its position, and dropped when there is no position.
                String fromAddress = fromPoi.getAddress();
                if (fromAddress != null && fromAddress.length() > 0) {
                    uri.append("&fromaddr=");
                    uri.append(Uri.encode(fromAddress));
                } else {
                    String fromName = fromPoi.getName();
                    if (fromName == null || fromName.length() == 0 || fromName.equals(sphinx.getString(2131296511)) || fromName.equals(sphinx.getString(2131296465)) || fromName.equals(sphinx.getString(2131296318))) {
                        if (fromPoi.getPosition() != null) {
                            fromName = GeoUtil.getInstance().getPositionName(fromPoi.getPosition());
                        } else {
                            fromName = null;
                        }
                    }
                    if (fromName != null && fromName.length() > 0) {
                        uri.append("&fromaddr=");
                        uri.append(Uri.encode(fromName));
                    }
                }
            }

            if (toPoi != null) {
                String toName = toPoi.getName();
                // The end uses the same name rule, but sends the name as toshop and the address as
                // toaddr, each only when present.
                if (toName == null || toName.length() == 0 || toName.equals(sphinx.getString(2131296511)) || toName.equals(sphinx.getString(2131296465)) || toName.equals(sphinx.getString(2131296318))) {
                    if (toPoi.getPosition() != null) {
                        toName = GeoUtil.getInstance().getPositionName(toPoi.getPosition());
                    } else {
                        toName = null;
                    }
                }
                if (toName != null && toName.length() > 0) {
                    uri.append("&toshop=");
                    uri.append(Uri.encode(toName));
                }
                String toAddress = toPoi.getAddress();
                if (toAddress != null && toAddress.length() > 0) {
                    uri.append("&toaddr=");
                    uri.append(Uri.encode(toAddress));
                }
            }

            uri.append("&channel=YOUR_CHANNEL_ID");
            // d carries the date string that DateUtil returns for the given activity.
            uri.append("&d="+ DateUtil.getDateString(sphinx));
        }

        Intent intent = new Intent();
        intent.putExtra("title", sphinx.getString(2131297437));
        intent.putExtra("url", uri.toString());
        intent.putExtra("type", "didi");
        sphinx.showView(R.id.activity_browser, intent);
    }

    // Shows the already loaded route of the given type, or queries it when it is not loaded yet
    static boolean switchRouteType(TrafficRouteFragment fragment, int routeType) {
        // Only types 3 and 1 are handled; any other type returns false with no effect. The method
        // returns true only when a loaded route was put on the map, and RouteTouchListener then
        // lets the tap through.
        boolean switched = false;
        TrafficDetailFragment detailFragment = fragment.dataHub.getTrafficPage();
        PoiRecord current = detailFragment.getData();
        if (routeType == 3 || routeType == 1) {
            // When the type is not loaded, a new query copies start, end and city from the detail
            // page's current data and is sent through the activity, and false is returned.
            if (!detailFragment.hasItems(routeType)) {
                PoiRecord query = new PoiRecord(fragment.context);
                query.setup(current.getStart(), current.getEnd(), routeType, fragment.getId(), fragment.getString(2131296359));
                query.setCityId(current.getCityId());
                fragment.activity.sendRequest(query);
                switched = false;
            } else {
                // The list must not be empty, since its first segment is drawn and zoomed to; all
                // segments then get markers.
                List list = detailFragment.getItems(routeType);
                detailFragment.selectType(routeType);
                fragment.activity.dismissView(fragment.getId());
                if (routeType == 3) {
                    // Types 3 and 1 differ only in the map title code, "BT" or "BU"; this panel is
                    // dismissed before view 32 is shown.
                    fragment.dataHub.getResultMapFragment().setTitle((String) null, "BT");
                    fragment.activity.showView(32);
                    MapOverlayHelper.showRouteOverlay(fragment.activity, (RouteSection) list.get(0));
                    MapOverlayHelper.zoomToRoute((RouteSection) list.get(0), fragment.activity);
                    MapOverlayHelper.buildMarkerOverlay(fragment.activity, list);
                    switched = true;
                } else if (routeType == 1) {
                    fragment.dataHub.getResultMapFragment().setTitle((String) null, "BU");
                    fragment.activity.showView(32);
                    MapOverlayHelper.showRouteOverlay(fragment.activity, (RouteSection) list.get(0));
                    MapOverlayHelper.zoomToRoute((RouteSection) list.get(0), fragment.activity);
                    MapOverlayHelper.buildMarkerOverlay(fragment.activity, list);
                    switched = true;
                } else {
                    switched = false;
                }
            }
        }
        return switched;
    }

    @Override
    public final View createView(LayoutInflater layoutinflater, final ViewGroup container, Bundle savedInstanceState) {
        // Header and footer are inflated first because findViews reads their children, and
        // bindListeners needs the views that findViews found.
        contentView = inflater.inflate(2130903226, container, false);
        footerView = inflater.inflate(2130903231, null);
        headerView4 = inflater.inflate(2130903232, null);
        findViews();
        bindListeners();
        adapter = new RouteStepAdapter(this);

        // Header and footer are added before setAdapter and are not selectable; the list then
        // wraps the adapter, which is why click ids rather than positions index stops.
        stopList.addFooterView(footerView, null, false);
        stopList.addHeaderView(headerView4, null, false);
        stopList.setDivider(null);
        stopList.setAdapter(adapter);
        return contentView;
    }

    @Override
    public final void init(Bundle bundle) {
        super.init(bundle);
        // Prefix for log codes: "BGBA" for the filter, "BGZG" for a segment tap, "BGAB" and "BGAC"
        // for the radio taps.
        tag = "BG";
    }

    public final void showRoute(PoiRecord poiRecord) {

        routeQuery = poiRecord;
        // Kept for enterPage, which reads the plan's address and end points.
        routeResult = routeQuery.getTravelPlan();

        selectedIndex = Integer.MAX_VALUE;
        stops.clear();
        stops.addAll(routeResult.getSegments());

        adapter.notifyDataSetChanged();

        // View 32 is the one switchRouteType shows after drawing a route; if it is on top, it is
        // replaced by view 24.
        if (activity.getCurrentViewId() == 32) {
            activity.dismissView(32);
            activity.showView(24);
        }
    }

    @Override
    public final void unbindListener(ShareTask shareTask) {
        super.unbindListener(shareTask);
        // The task's first item must be a PoiRecord; it goes to
        // TrafficQueryFragment.handleRouteResult with this panel's tag and false.
        TrafficQueryFragment.handleRouteResult(activity, tag, (PoiRecord)shareTask.getFirstItem(), false);
    }

    @Override
    public final void hide() {
        super.hide();
    }

    @Override
    protected final void findViews() {
        super.findViews();

        stopList = (ListView) contentView.findViewById(R.id.stopList);
        container = (LinearLayout) contentView.findViewById(R.id.container);
        // titleRow and filterView come from the header, and payButton and addressText from the
        // footer, so both must be inflated before this runs.
        titleRow = headerView4.findViewById(R.id.traffic_option_title_layout);
        filterView = headerView4.findViewById(R.id.filter_tv);
        titleText = (TextView) titleRow.findViewById(R.id.title_tv);
        payButton = (ImageButton) footerView.findViewById(R.id.pay_btn);
        addressText = (TextView) footerView.findViewById(R.id.address_tv);
    }

    @Override
    protected final void bindListeners() {
        super.bindListeners();

        stopList.setOnItemClickListener(new RouteStepClickListener(this));
        filterView.setOnClickListener(new RouteFilterClickListener(this));
        payButton.setOnClickListener(new RoutePayClickListener(this));
    }

    @Override
    public final void leavePage() {
        super.leavePage();
    }

    @Override
    public final void enterPage() {
        super.enterPage();
        backButton.setVisibility(View.GONE);

        // The popup belongs to the route page and is added to the map view's content on every
        // entry, placed with TrafficQueryFragment.centerLayoutParams.
        radioView = dataHub.getTrafficRoutePage().getPopupView();
        ((ViewGroup)dataHub.getOrCreateMapView().contentView).addView(radioView, TrafficQueryFragment.centerLayoutParams);
        radioGroup = (RadioGroup)radioView.findViewById(R.id.route_type_grp);
        firstRadio = (RadioButton)radioView.findViewById(R.id.radio_type1);
        transferRadio = (RadioButton)radioView.findViewById(R.id.radio_type2);
        walkRadio = (RadioButton)radioView.findViewById(R.id.radio_type3);
        // Each entry checks the first radio and stores "2" under prefs_checked_radiobutton. The
        // first radio gets no touch listener, so a tap on it is never swallowed; the other two
        // share touchListener.
        radioGroup.check(R.id.radio_type1);
        Prefs.putString(activity, "prefs_checked_radiobutton", String.valueOf(2));
        firstRadio.setOnTouchListener(null);
        transferRadio.setOnTouchListener(touchListener);
        walkRadio.setOnTouchListener(touchListener);

        rightButton.setBackgroundColor(activity.getResources().getColor(2131165223));
        container.setVisibility(View.GONE);

        // showRoute must have run before the page is entered, since routeResult is read here; a
        // null address is passed on to setTextOrHide.
        AddressInfo addressInfo = routeResult.getAddress();
        String address = addressInfo == null ? null : addressInfo.toDisplayString();
        BasePanel.setTextOrHide(addressText, address);
        // The title is the start name, then a fixed resource string, then the end name.
        titleText.setText(routeResult.getStartPoint().getName() + activity.getString(2131296552) + routeResult.getEndPoint().getName());

        // active is set by RouteFilterClickListener, so a filter query brings the list back to its
        // top.
        if(active)
            stopList.setSelectionFromTop(0, 0);
    }

    /**
     * Returns the query record passed to showRoute, not the travel plan kept in routeResult.
     */
    public final PoiRecord getRouteResult() {
        return routeQuery;
    }
}
