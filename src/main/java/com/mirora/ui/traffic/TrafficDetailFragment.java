/*
 * Shows one selected route as a list of steps framed by start and end rows, under a summary header
 * and above footer buttons for favorite, share, error report and stop alarms. Callers store route
 * lists per mode with setData and pick one with selectItem or selectType, or pass a route straight
 * to selectSummary. Each of these paths ends in showRoute, which rebuilds the parallel labels and
 * iconTypes lists that the adapter reads. mode (1, 2 or 3) sets the back-button title, the visible
 * footer buttons, the map title and the icon table.
 */
package com.mirora.ui.traffic;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.a.a.render.Overlay2;
import com.a.a.render.OverlayItem;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.location.Position;
import com.mirora.map.MapOverlayHelper;
import com.mirora.map.MapState;
import com.mirora.map.MapView;
import com.mirora.model.Alarm;
import com.mirora.model.LineStation;
import com.mirora.model.PoiRecord;
import com.mirora.model.Poi2;
import com.mirora.model.RouteSection;
import com.mirora.share.ShareHelper;
import com.mirora.ui.BasePanel;
import com.mirora.util.DialogUtil;
import com.mirora.util.RouteUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TrafficDetailFragment extends BasePanel implements View.OnClickListener {
    private TrafficListAdapter adapter;
    /**
     * Icon type codes, one for each entry in labels at the same index; getIcon turns them into
     * drawables.
     */
    private List iconTypes = new ArrayList();
    /**
     * Row texts read by TrafficListAdapter; after showRoute, index 0 is the start point and the
     * last entry is the end point.
     */
    List labels = new ArrayList();
    ListView listView = null;
    ViewGroup favoriteButton = null;
    private ViewGroup shareButton = null;
    private ViewGroup reportErrorButton = null;
    private ViewGroup detailButton = null;
    private LinearLayout footerLayout;
    private View headerView3;
    /**
     * Current travel mode: -1 before any selection, 1 to 3 once a route is shown, and 0 after
     * clearData.
     */
    private int mode = -1;
    RouteSection selectedRoute = null;
    int itemLayoutId = R.layout.selector_option_item;
    private TrafficDataHolder dataHolder = new TrafficDataHolder(this);
    /**
     * Position of the selected route in its mode's list, or -1 when the route came from
     * selectSummary.
     */
    private int selectedIndex = -1;

    public TrafficDetailFragment(Sphinx activity) {
        super(activity);
    }

    /**
     * Rebuilds the rows for a route. Step texts and icon ids come from the route, then a start row
     * with type 6 goes first and an end row with type 7 goes last. Both lists must end up the same
     * length, or getLabel and getIcon drift out of step; e.g. three steps give five rows.
     */
    private void showRoute(RouteSection routeSection) {
        selectedRoute = routeSection;
        // Both lists are cleared together so no rows from an earlier route remain.
        labels.clear();
        iconTypes.clear();
        List labelList = RouteUtil.getStepTexts(activity, routeSection);
        labels.addAll(labelList);
        List collectIconIds = routeSection.collectIconIds(this.context);
        iconTypes.addAll(collectIconIds);
        // start point row
        labels.add(0, routeSection.getStartPoint().getName());
        iconTypes.add(0, Integer.valueOf(6));
        // end point row
        labels.add(routeSection.getEndPoint().getName());
        iconTypes.add(Integer.valueOf(7));
        adapter.notifyDataSetChanged();
        // active makes the next enterPage post the scroll-to-top task once.
        active = true;
        // The header is rebound as a multi-line summary without stop tags.
        TrafficItemBinder.bind(this.activity, routeSection, this.headerView3, false, false);
        routeSection.persist(this.context);
    }

    /**
     * Switches to the result map with a title chosen by mode and draws the selected route's
     * overlay; does nothing without a selected route.
     */
    final void showOnMap() {
        if (this.selectedRoute != null) {
            String loc1 = null;
            String loc2  = "";
            // Only mode 2 passes a text title. Modes 1 and 3 pass null with their own code, and
            // any other mode passes null with an empty code.
            switch (mode) {
                case 1:
                    loc2 = "BP";
                    break;
                case 2:
                    loc2 = "BN";
                    loc1 = getString(R.string.selected_drive_mode);
                    break;
                case 3:
                    loc2 = "BO";
                    break;
            }
            this.dataHub.getResultMapFragment().setTitle(loc1, loc2);
            this.activity.showView(32);
            MapOverlayHelper.showRouteOverlay(this.activity, this.selectedRoute);
        }
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = this.inflater.inflate(R.layout.activity_traffic_detial, container, false);
        // findViews needs contentView to be set, and bindListeners uses the list and detail button
        // that findViews finds, so this order is required.
        findViews();
        bindListeners();
        favoriteButton.setOnClickListener(new TrafficClickListener(this, (byte)0));
        shareButton.setOnClickListener(new TrafficClickListener(this, (byte)0));
        reportErrorButton.setOnClickListener(new TrafficClickListener(this, (byte)0));
        // The header is added before setAdapter, since older Android ListViews reject headers
        // added after an adapter; it becomes list position 0.
        listView.addHeaderView(headerView3);
        this.adapter = new TrafficListAdapter(this);
        listView.setAdapter(this.adapter);
        return contentView;

    }

    /**
     * Shows the route at index in the given mode's stored list and does nothing when that list is
     * empty. mode must be 1 to 3, and index is not range-checked.
     */
    public final void selectItem(int mode, int index) {
        if (hasItems(mode)) {
            this.mode = mode;
            this.selectedIndex = index;
            this.selectedRoute = (RouteSection)dataHolder.getItems(mode).get(this.selectedIndex);
            showRoute(this.selectedRoute);
        }
    }

    @Override
    public final void init(Bundle data) {
        super.init(data);
        // tag prefixes every event code this page logs, e.g. "BH" plus "YA" for a share.
        tag = "BH";
    }

    /**
     * Shows a route that is not taken from the stored lists, forcing mode 3 and clearing
     * selectedIndex; a null route is ignored.
     */
    public final void selectSummary(RouteSection routeSection) {
        if (routeSection != null) {
            mode = 3;
            selectedIndex = -1;
            showRoute(routeSection);
        }
    }

    /**
     * Always replaces the record. For modes 1 to 3 with non-null items, it empties that mode's
     * stored list and fills it with items' elements instead of keeping the caller's list. Any
     * other mode, or null items, leaves the lists unchanged.
     */
    public final void setData(PoiRecord data, int mode, List items) {
        dataHolder.data = data;
        if (items != null && (mode == 2 || mode == 3 || mode == 1)) {
            List list = (List) dataHolder.itemLists.get(mode);
            if (list == null) {
                list = new ArrayList();
            }
            list.clear();
            list.addAll(items);
        }
    }

    /**
     * Moves to the first route of another mode. Choosing the current mode again keeps the present
     * selection, and a mode with no routes is ignored.
     */
    public final void selectType(int mode) {
        if (hasItems(mode)) {
            if (this.mode != mode) {
                this.mode = mode;
                this.selectedIndex = 0;
                this.selectedRoute = (RouteSection)dataHolder.getItems(mode).get(this.selectedIndex);
                showRoute(this.selectedRoute);
            }
        }
    }

    public final void shareRoute(RouteSection routeSection) {
        if (routeSection != null) {
            this.activity.closeInfoWindow();
            this.activity.clearOverlays();
            // The map state is captured before the route is drawn and zoomed, and it is passed to
            // ShareHelper together with the zoom position.
            MapState origMapState = this.activity.getMapView().getMapState();
            MapOverlayHelper.showRouteOverlay(this.activity, routeSection);
            Position pos = MapOverlayHelper.zoomToRoute(routeSection, this.activity);
            ShareHelper.share(this.activity, routeSection, pos, origMapState, tag);
        }
    }

    public final List getItems(int mode) {
        return dataHolder.getItems(mode);
    }

    /**
     * mode must be 1 to 3; slot 0 holds null, so size() would throw.
     */
    public final boolean hasItems(int mode) {
        return dataHolder.getItems(mode).size() != 0;
    }

    /**
     * Searches only the mode-3 list, from last to first, comparing each route's rank with id, and
     * returns null when none match. E.g. ranks [4, 7, 4] with id 4 return the third route.
     */
    public final RouteSection findItemById(int id) {
        List routeList = dataHolder.getItems(3);
        for (int i = routeList.size() - 1; i >= 0; i--) {
            RouteSection route = (RouteSection)routeList.get(i);
            if (route.getRank() == id) {
                return route;
            }
        }
        return null;
    }

    @Override
    protected final void findViews() {
        super.findViews();
        listView = (ListView) this.contentView.findViewById(R.id.listView);
        this.footerLayout = (LinearLayout) contentView.findViewById(R.id.footer);
        this.reportErrorButton = (ViewGroup) contentView.findViewById(R.id.violationButton);
        this.favoriteButton = (ViewGroup) contentView.findViewById(R.id.favoriteButton);
        this.shareButton = (ViewGroup) contentView.findViewById(R.id.shareButton);
        // The detail button sits in the footer; its first child is a TextView that receives the
        // label and a map icon on its left.
        this.detailButton = (ViewGroup) footerLayout.findViewById(R.id.detailButton);
        TextView labelView = (TextView) detailButton.getChildAt(0);
        labelView.setText(R.string.detail_line);
        Drawable mapIcon = this.getResources().getDrawable(R.drawable.ic_option_map_line);
        // setCompoundDrawables draws nothing without bounds, so they are set to the icon's
        // intrinsic size.
        mapIcon.setBounds(0, 0, mapIcon.getIntrinsicWidth(), mapIcon.getIntrinsicHeight());
        labelView.setCompoundDrawables(mapIcon, null, null, null);
        // The header uses the same layout that TrafficItemBinder binds, padded 12dp left and right
        // and 16dp at the bottom.
        headerView3 = (View) inflater.inflate(R.layout.list_route_item, null);
        headerView3.setBackgroundResource(R.drawable.bg_list_item_selector);
        headerView3.setPadding(DialogUtil.dipToPx(activity, 12.0f), 0, DialogUtil.dipToPx(activity, 12.0f), DialogUtil
                .dipToPx( activity, 16.0f));
    }

    public final CharSequence getLabel(int index) {
        return (CharSequence)this.labels.get(index);
    }

    @Override
    protected final void bindListeners() {
        super.bindListeners();
        // List taps go to RouteItemClickListener; both the detail button and the go button are
        // handled by this fragment's onClick.
        this.listView.setOnItemClickListener(new RouteItemClickListener(this));
        detailButton.setOnClickListener(this);
    }

    /**
     * Maps a row's icon type to a drawable. Mode 2 has its own table for types 1, 2, 6 and 7,
     * while other modes handle 6, 7 and 11 to 16. The start and end types 6 and 7 get the same
     * drawable in both tables, and unknown types fall back to each table's default. Entries must
     * be non-null because the switch unboxes them.
     */
    public final Drawable getIcon(int index) {
        Integer iconId = (Integer)iconTypes.get(index);
        int resId;
        if (this.mode == 2) {
            switch (iconId) {
                case 1:
                    resId = 2130838196;
                    break;
                case 2:
                    resId = 2130838187;
                    break;
                case 6:
                    resId = 2130838195;
                    break;
                case 7:
                    resId = 2130838194;
                    break;
                default:
                    resId = 2130838187;
                    break;
            }
        } else {
            switch (iconId) {
                case 6:
                    resId = 2130838195;
                    break;
                case 7:
                    resId = 2130838194;
                    break;
                case 11:
                    resId = 2130838189;
                    break;
                case 12:
                    resId = 2130838188;
                    break;
                case 13:
                    resId = 2130838190;
                    break;
                case 14:
                    resId = 2130838192;
                    break;
                case 15:
                    resId = 2130838191;
                    break;
                case 16:
                    resId = 2130838193;
                    break;
                default:
                    resId = 2130838189;
                    break;
            }
        }
        return context.getResources().getDrawable(resId);
    }

    @Override
    public final void leavePage() {
        super.leavePage();
    }

    @Override
    public final void enterPage() {
        super.enterPage();
        // Mode 2 shows all four footer buttons with a weight sum of 4. Modes 1 and 3 hide detail
        // and report error and use 2, so the two remaining buttons fill the row.
        switch (mode) {
            case 1:
                backButton.setText(getString(R.string.title_drive));
                this.detailButton.setVisibility(View.GONE);
                this.reportErrorButton.setVisibility(View.GONE);
                this.footerLayout.setWeightSum(2.0F);
                break;
            case 2:
                backButton.setText(getString(R.string.title_bus));
                this.detailButton.setVisibility(View.VISIBLE);
                this.reportErrorButton.setVisibility(View.VISIBLE);
                this.footerLayout.setWeightSum(4.0F);
                break;
            case 3:
                backButton.setText(getString(R.string.title_walk));
                this.detailButton.setVisibility(View.GONE);
                this.reportErrorButton.setVisibility(View.GONE);
                this.footerLayout.setWeightSum(2.0F);
                break;
        }
        this.rightButton.setText(R.string.go);
        this.rightButton.setOnClickListener(this);
        this.rightButton.setVisibility(View.VISIBLE);
        // selectedRoute must be set before the page is entered, or this call throws.
        DialogUtil.setFavoriteState(this.activity, this.favoriteButton, this.selectedRoute
                .isFavorite(this.context));
        // After a showRoute, the list is scrolled to the header 200 ms later. Clearing active
        // stops later entries from scrolling again.
        if (this.active) {
            this.activity.getHandler().postDelayed(new ScrollToTopTask(this), 200L);
            this.active = false;
        }

    }

    /**
     * Drops the record and empties all three mode lists in place. Setting mode to 0 makes a later
     * selectType of any mode load its first route again.
     */
    public final void clearData() {
        final TrafficDataHolder dataHolder = this.dataHolder;
        dataHolder.data = null;
        ((ArrayList)dataHolder.itemLists.get(3)).clear();
        ((ArrayList)dataHolder.itemLists.get(2)).clear();
        ((ArrayList)dataHolder.itemLists.get(1)).clear();
        dataHolder.owner.mode = 0;
    }

    public final PoiRecord getData() {
        return dataHolder.data;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // Go button: shows the route on the map, zooms to it, then focuses item 0 of the route
        // overlay and opens its info window.
        if(id == R.id.right_btn) {
            this.cache.logFields(tag + "ZB");
            showOnMap();
            MapOverlayHelper.zoomToRoute(selectedRoute, this.activity);
            final Sphinx activity = this.activity;
            final MapView activityMapView = activity.getMapView();
            Overlay2 routeOsl = activityMapView.getOverlay(Overlay2.ROUTE_LAYER);
            OverlayItem custom = routeOsl.getItem(0);
            routeOsl.setFocusedItem(custom);
            activity.showInfoWindow(custom);
        }else if(id == R.id.detailButton) {
            // Detail button: builds the stop list for the alarm chooser from type-2 steps that
            // have positions. Each such step adds its start name at its first position and its end
            // name at its last.
            this.logEvent("YP");
            List stopsList = new ArrayList();
            // Every step is cast to LineStation, so getSteps must hold only LineStation objects.
            Iterator i = selectedRoute.getSteps().iterator();
            while (i.hasNext()) {
                LineStation station = (LineStation) i.next();
                if (station.getType() == 2) {
                    List positions = ((LineStation)station).getPositions();
                    if (positions != null && positions.size() > 0) {
                        String stopName = station.getStartName();
                        if (stopName != null) {
                            boolean found = false;
                            Poi2 lp = new Poi2();
                            lp.setName(stopName);
                            lp.setPosition((Position)positions.get(0));
                            // skip a stop already listed with the same name nearby
                            int tmp = stopsList.size() -1;
                            // A stop counts as already listed only when both the name matches and
                            // it lies within Alarm.defaultRange. The same name farther away is added as
                            // a separate stop. The scan stops at the first match.
                            while (tmp >= 0) {
                                if (((Poi2)stopsList.get(tmp)).getName().equals(lp.getName())) {
                                    if (Position.distanceMeters(((Poi2)stopsList.get(tmp)).getPosition(), lp.getPosition()) <= Alarm.defaultRange) {
                                        found = true;
                                    } else {
                                        found = false;
                                    }
                                    if (found) {
                                        break;
                                    }
                                }
                                tmp--;
                            }
                            // E.g. when one line ends at the stop where the next line starts, and
                            // the two points lie within Alarm.defaultRange, that stop is listed
                            // once.
                            if (!found) {
                                stopsList.add(lp);
                            }
                        }

                        // The end stop repeats the same check at the last position, so it can also
                        // match the start stop just added for this step.
                        String stopName2 = ((LineStation)station).getEndName();
                        if (stopName2 != null) {
                            boolean found2 = false;
                            Poi2 lp2 = new Poi2();
                            lp2.setName(stopName2);
                            lp2.setPosition((Position)positions.get(positions.size() - 1));
                            int tmp = stopsList.size() -1;
                            while (tmp >= 0) {
                                if (((Poi2)stopsList.get(tmp)).getName().equals(lp2.getName())) {
                                    if (Position.distanceMeters(((Poi2)stopsList.get(tmp)).getPosition(), lp2.getPosition()) <= Alarm.defaultRange) {
                                        found2 = true;
                                    } else {
                                        found2 = false;
                                    }
                                    if (found2) {
                                        break;
                                    }
                                }
                                tmp--;
                            }
                            if (!found2) {
                                stopsList.add(lp2);
                            }
                        }
                    }
                }
            }
            // Steps without names or positions add nothing, so the chooser may receive an empty
            // list.
            BusLineListFragment.showAlarmChooser(this.activity, (List)stopsList);
        }

    }
}
