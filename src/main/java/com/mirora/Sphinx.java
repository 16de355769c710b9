/*
 * Runs the map screen. onCreate wires the views, FragmentCache, MyLocation and every map callback,
 * opens the home panel and schedules startup work on the handler. Navigation goes through
 * showView, which either starts an activity for an R.id.activity_* id or asks a panel to show
 * itself; BasePanel.show and hide call back into showPanelState and hidePanelState, which keep
 * uiStack and currentPage in step, while enterPage and leavePage call pushPanel, popPanel and
 * clearPanel for the title and bottom bars. A new location goes LocationUpdater,
 * LocationFixRunnable, onLocationFix, then the two PositionListeners; MSG_POSITION_CHANGED ends in
 * onPositionChanged. Receivers and the compass sensor are registered in onResume and released in
 * onPause.
 */
package com.mirora;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.render.Overlay2;
import com.a.a.render.OverlayItem;
import com.a.a.render.TrafficOverlay;
import com.mapengine.core.error.MapException;
import com.mirora.android.app.TKActivity;
import com.mirora.android.event.ShareTask;
import com.mirora.android.location.Position;
import com.mirora.app.AppState;
import com.mirora.map.CityInfo;
import com.mirora.map.GeoUtil;
import com.mirora.map.InfoBubbles;
import com.mirora.map.MapCenter;
import com.mirora.map.MapState;
import com.mirora.map.MapUriListener;
import com.mirora.map.MapView;
import com.mirora.map.PositionListener;
import com.mirora.android.app.LocationUpdater;
import com.mirora.app.Config;
import android.graphics.Canvas;
import com.mirora.map.label.Label;
import com.mirora.model.DataQuery;
import com.mirora.model.Poi2;
import com.mirora.model.PushMessage;
import com.mirora.model.Request;
import com.mirora.service.MapStatsService;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.OptionsPanel;
import com.mirora.ui.BasePanel;
import com.mirora.ui.DiscoverCardPager;
import com.mirora.ui.SearchInputPage;
import com.mirora.ui.common.AddPictureActivity;
import com.mirora.ui.common.BrowserActivity;
import com.mirora.ui.common.TakeScreenshotActivity;
import com.mirora.ui.common.ViewImageActivity;
import com.mirora.ui.hotel.HotelIntroActivity;
import com.mirora.ui.more.AboutUsActivity;
import com.mirora.ui.more.AddMerchantActivity;
import com.mirora.ui.more.AppRecommendActivity;
import com.mirora.ui.more.ChangeCityActivity;
import com.mirora.ui.more.FeedbackActivity;
import com.mirora.ui.more.MapDownloadActivity;
import com.mirora.ui.more.MapPathActivity;
import com.mirora.ui.more.SatisfyRateActivity;
import com.mirora.ui.more.SettingActivity;
import com.mirora.ui.poi.CommentListActivity;
import com.mirora.ui.poi.DishActivity;
import com.mirora.ui.poi.EditCommentActivity;
import com.mirora.ui.poi.POIReportErrorActivity;
import com.mirora.ui.traffic.TrafficCompassActivity;
import com.mirora.ui.traffic.TrafficReportErrorActivity;
import com.mirora.ui.user.UserLoginRegistActivity;
import com.mirora.ui.user.UserResetPasswordActivity;
import com.mirora.ui.user.UserUpdateNickNameActivity;
import com.mirora.ui.user.UserUpdatePasswordActivity;
import com.mirora.ui.user.UserUpdatePhoneActivity;
import com.mirora.ui.alarm.AlarmListFragment;
import com.mirora.ui.alarm.AlarmShowActivity;
import com.mirora.util.DialogUtil;
import com.mirora.widget.ZoomControls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The main activity: the map with the app's panels over it. Panels are the BasePanel views that
 * FragmentCache builds under ids 0..46; showView(id) opens one and keeps the ids in a back stack
 * (uiStack). Ids in the R.id.activity_* range open the other activities and serve as their request
 * codes. The map listeners, receivers and runnables beside this class in com.mirora are created
 * and registered here; the handler is SphinxMessageHandler.
 */
public class Sphinx extends TKActivity {

    /** Broadcast on every resume; GuideScreenActivity closes itself when it hears it. */
    public static final String ACTION_ON_RESUME = "com.mirora.Sphinx.onResume";
    /** Broadcast with "extra_city_id" when the map data of a city changed (download, removal). */
    public static final String ACTION_CITY_DATA_CHANGED = "action.com.mirora.map.city.changed";
    /** Broadcast when the logged-in user or the data shown by the panels changed. */
    public static final String ACTION_STATE_CHANGED = "action.com.mirora.state.changed";

    // Messages handled by SphinxMessageHandler.
    public static final int MSG_REFRESH = 1;
    public static final int MSG_LEAVE_VIEW = 2;
    public static final int MSG_RESET_VIEW = 3;
    public static final int MSG_SELECT_VIEW = 4;
    public static final int MSG_REQUEST_ERROR = 5;
    public static final int MSG_SELECT_POINT = 6;
    public static final int MSG_ZOOM_LEVEL = 7;
    public static final int MSG_LONG_CLICK = 8;
    public static final int MSG_POSITION_CHANGED = 9;
    public static final int MSG_REFRESH_MAP = 10;
    public static final int MSG_CLEAR_BACKGROUND = 11;
    public static final int MSG_SET_PENDING = 12;
    public static final int MSG_APPLY_PENDING = 13;
    public static final int MSG_CLEAR_PENDING = 14;
    public static final int MSG_HOTEL_ORDER_DELETED = 15;
    public static final int MSG_HOTEL_ORDER_STATE_CHANGED = 16;
    public static final int ACTIVITY_DATA_RELOAD = 17;
    public static final int MAIN_MENU_ID_REFRESH = 18;

    /** Zoom changes smaller than this hide the scale view instead of updating it. */
    public static final float SCALE_LEVEL_THRESHOLD = 0.0001F;

    /** Id of the home panel (the map with the search bar), the root of the back stack. */
    static final int HOME_VIEW_ID = 4;
    /** Id of the card pager shown over the map for a tapped item. */
    static final int CARD_VIEW_ID = 30;

    /**
     * showView treats every id in this closed range as an activity id. Panel ids (0..46) lie far
     * below it, so the two kinds of id cannot collide.
     */
    private static final int FIRST_ACTIVITY_ID = 2131099662;
    private static final int LAST_ACTIVITY_ID = 2131099738;

    public FragmentCache fragmentCache;
    public MapView mapView;
    /**
     * Any mode other than NORMAL makes the back key reset the map before it touches the panels.
     */
    public MapMode mapMode = MapMode.NORMAL;
    public MapState mapState;
    /** The panel on top of the back stack, or null before the first panel is shown. */
    public BasePanel currentPage;
    /**
     * Held while the back key hides the current panel.
     */
    public final Object uiLock = new Object();

    /** The my-location marker: its mode and the position and city it shows. */
    public MyLocation myLocation;
    public LocationManager locationManager;
    /** Set when a map move ends in compass mode, so the click that ends the move is ignored. */
    public boolean locationModeChanged = false;
    /** While set, new positions are not passed on to the handler. */
    public boolean locationPaused = false;
    /**
     * updateCompass turns the compass view by the negative of this value, so a heading of 90 gives
     * a rotation of -90.
     */
    public float azimuth = 0F;
    public Position lastCityPosition;
    public String lastCityName;
    /** Ids of the cities whose data the map shows now. */
    public final ArrayList<Integer> cityIdList = new ArrayList<Integer>();
    /** The route path drawn by findSelection, or null. */
    public TrafficOverlay selection;
    public int cityShapeId = 0;
    /** Map state to restore once the map is ready, or null. */
    public Bundle pendingState;
    /** A view id to open once the map is ready (MSG_SET_PENDING / MSG_APPLY_PENDING), -1 for none. */
    public int pendingValue = -1;
    private int startMode = 0;
    /** The server time StartupDataLoader hands to DateUtil, 0 while unknown. */
    public long dateConfig = 0;

    public PopupWindow toolsPopup;
    public View toolsButton;
    public View toolsTipView;
    public View featureTipView;
    /** Prefix of the events logged from the feature tip. */
    public String logPrefix = "";
    public View backgroundView;
    /** Which location tip the dialog shows: 1, 2 location off, 4 Wi-Fi off, 8 both. */
    public int locationTipType = 0;

    /** The overlays the panels put on the map; the location overlay is not among them. */
    private static final String[] RESULT_OVERLAYS = new String[] {
        Overlay2.POI_OVERLAY, Overlay2.FILTER_POI_OVERLAY, Overlay2.FOCUS_OVERLAY,
        Overlay2.POPUP_OVERLAY, Overlay2.FALLING_OVERLAY, Overlay2.ROUTE_OVERLAY,
        Overlay2.LINE_OVERLAY, Overlay2.TRANSFER_OVERLAY, Overlay2.TRAFFIC_OVERLAY,
        Overlay2.TRAFFIC_LINE_OVERLAY, Overlay2.EVENT_OVERLAY, Overlay2.TRANSIENT_OVERLAY,
        Overlay2.TRANSIENT_POINT_OVERLAY, Overlay2.SELECT_POINT_OVERLAY, Overlay2.ITEM_LAYER,
        Overlay2.MARKER_LAYER, Overlay2.ROUTE_LAYER
    };

    /**
     * Back stack of panel ids, bottom first. Each id appears at most once, because showPanelState
     * removes an id before appending it. Reads and writes lock on the list itself.
     */
    private final ArrayList<Integer> uiStack = new ArrayList<Integer>();
    /** Set while uiStackBackTo or clearPageStack hide several panels, so no panel is re-entered. */
    private boolean stackAdjusting = false;

    private ViewGroup panelContainer;
    private ViewGroup mapLayer;
    /** Panel container child 1: the shared title bar over panelBody, which holds the panels. */
    private LinearLayout panelLayer;
    private FrameLayout panelBody;
    private ViewGroup bottomBar;
    private View searchBar;
    private View tabBar;
    private View menuButton;
    private View rightButton;
    private ImageView locationView;
    private ImageView compassView;
    private View selectPointView;
    private View primaryControlView;
    private View secondaryControlView;
    private View extraControlView;
    private View previousStepView;
    private View nextStepView;
    private TextView stepInfoView;
    private TextView scaleView;
    private ZoomControls zoomControls;
    private ViewGroup infoWindow;
    /**
     * The route step marker that moveStep walks from; null while no steps are shown.
     */
    private OverlayItem selectedItem;
    /**
     * The last tip toast. It is cancelled before a new one is made, so tips replace each other
     * instead of queueing.
     */
    private Toast tipToast;
    /**
     * The location tip dialog, set through setShowingDialog; showHint waits for it to close before
     * showing a hint.
     */
    private Dialog showingDialog;

    /**
     * Two fixed slots filled in setupMap. onLocationFix calls both for every new location, so both
     * must be set before the first one arrives.
     */
    private final PositionListener[] positionListeners = new PositionListener[2];
    /**
     * Called by onPositionChanged to move the map with the location in follow and compass mode.
     */
    private SphinxTrackListener trackListener;
    private SensorManager sensorManager;
    /**
     * Non-null exactly while registered with the sensor manager. startCompass and stopCompass use
     * it as the on/off flag, so repeated calls do nothing.
     */
    private CompassSensorListener compassListener;
    /**
     * Made new in each onResume and unregistered in onPause, like stateReceiver.
     */
    private CityChangeReceiver cityChangeReceiver;
    private SphinxStateReceiver stateReceiver;
    /**
     * Posted on each resume and again 30 s after a city change; removed on pause.
     */
    private final Runnable locationUpdateRunnable = new LocationUpdateRunnable(this);
    /**
     * Posted once from onCreate; runDeferred's deferredDone flag keeps its work to a single run.
     */
    private final Runnable deferredRunnable = new DeferredRunnable(this);
    /**
     * onCityChanged removes it before posting it, so several city changes leave one refresh
     * pending.
     */
    private final Runnable refreshRunnable = new RefreshRunnable(this);
    private boolean deferredDone = false;

    /** The R.id.activity_* ids and the activities they open. */
    private static final HashMap<Integer, Class> ACTIVITY_CLASSES = new HashMap<Integer, Class>();
    static {
        // Every id here must also lie between FIRST_ACTIVITY_ID and LAST_ACTIVITY_ID, or showView
        // treats it as a panel id. The two system settings ids are not listed, because
        // startActivityForId gives them an action instead of a class.
        ACTIVITY_CLASSES.put(R.id.activity_poi_report_error, POIReportErrorActivity.class);
        ACTIVITY_CLASSES.put(R.id.activity_more_add_merchant, AddMerchantActivity.class);
        ACTIVITY_CLASSES.put(R.id.activity_more_map_download, MapDownloadActivity.class);
        ACTIVITY_CLASSES.put(R.id.activity_more_change_city, ChangeCityActivity.class);
        ACTIVITY_CLASSES.put(R.id.activity_more_map_path, MapPathActivity.class);
        ACTIVITY_CLASSES.put(R.id.activity_more_about_us, AboutUsActivity.class);
        ACTIVITY_CLASSES.put(R.id.activity_more_satisfy, SatisfyRateActivity.class);
        ACTIVITY_CLASSES.put(R.id.activity_more_feedback, FeedbackActivity.class);
        ACTIVITY_CLASSES.put(R.id.activity_more_setting, SettingActivity.class);
        ACTIVITY_CLASSES.put(R.id.activity_more_app_recommend, AppRecommendActivity.class);
        ACTIVITY_CLASSES.put(R.id.activity_traffic_report_error, TrafficReportErrorActivity.class);
        ACTIVITY_CLASSES.put(R.id.activity_traffic_compass, TrafficCompassActivity.class);
        ACTIVITY_CLASSES.put(R.id.activity_user_login_regist, UserLoginRegistActivity.class);
        ACTIVITY_CLASSES.put(R.id.activity_user_reset_password, UserResetPasswordActivity.class);
        ACTIVITY_CLASSES.put(R.id.activity_alarm_show, AlarmShowActivity.class);
        ACTIVITY_CLASSES.put(R.id.activity_browser, BrowserActivity.class);
        ACTIVITY_CLASSES.put(R.id.activity_poi_comment_list, CommentListActivity.class);
        ACTIVITY_CLASSES.put(R.id.activity_poi_edit_comment, EditCommentActivity.class);
        ACTIVITY_CLASSES.put(R.id.activity_poi_dish, DishActivity.class);
        ACTIVITY_CLASSES.put(R.id.activity_common_add_picture, AddPictureActivity.class);
        ACTIVITY_CLASSES.put(R.id.activity_common_view_image, ViewImageActivity.class);
        ACTIVITY_CLASSES.put(R.id.activity_hotel_intro, HotelIntroActivity.class);
        ACTIVITY_CLASSES.put(R.id.activity_take_screenshot, TakeScreenshotActivity.class);
        ACTIVITY_CLASSES.put(R.id.activity_user_update_nickname, UserUpdateNickNameActivity.class);
        ACTIVITY_CLASSES.put(R.id.activity_user_update_password, UserUpdatePasswordActivity.class);
        ACTIVITY_CLASSES.put(R.id.activity_user_update_phone, UserUpdatePhoneActivity.class);
    }

    // ------------------------------------------------------------------------------------------
    // Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppState.setSphinx(this);
        // The handler must exist before setupMap, whose callbacks send messages to it, and before
        // the posts at the end of onCreate.
        handler = new SphinxMessageHandler(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        // The map engine (mapEngine) is prepared by TKActivity.onResume.
        Label.init();

        setContentView(R.layout.sphinx);
        findViews();
        // findViews must come first: FragmentCache is built after the views are found,
        // setupTitleBar moves the title bar it creates into panelLayer, and MyLocation needs
        // mapView.
        fragmentCache = new FragmentCache(this);
        myLocation = new MyLocation(mapView, getResources());
        setupTitleBar();
        setupMap();
        bindListeners();

        // The home panel is the root of the back stack.
        showView(HOME_VIEW_ID);
        // Needs the zoomControls taken from the map in setupMap, so it must follow setupMap.
        updateZoomButtons();
        updateZoomState();

        // The loader runs on a plain thread. The three delayed tasks run on the handler 5, 8 and
        // 10 seconds after creation, and deferredRunnable runs as soon as the queue reaches it.
        new Thread(new StartupDataLoader(this)).start();
        handler.postDelayed(new SubwayCheckRunnable(this), 10000);
        handler.postDelayed(new SphinxTaskRunnable(this), 5000);
        handler.postDelayed(new SphinxToastRunnable(this), 8000);
        handler.post(deferredRunnable);

        // Handled last, once the home panel is on the stack, so that a restart's
        // uiStackBackTo(HOME_VIEW_ID) and a push's showView find it there.
        handleIntent(getIntent());
    }

    /**
     * Must run after setContentView, which builds the views these ids name.
     */
    private void findViews() {
        backgroundView = findViewById(R.id.bg_imv);
        mapView = (MapView) findViewById(R.id.mapview);
        panelContainer = (ViewGroup) findViewById(R.id.panel_container);
        mapLayer = (ViewGroup) findViewById(R.id.map_layer);
        panelLayer = (LinearLayout) findViewById(R.id.panel_layer);
        panelBody = (FrameLayout) findViewById(R.id.panel_body);
        bottomBar = (ViewGroup) findViewById(R.id.bottom_bar);
        searchBar = findViewById(R.id.search_bar);
        tabBar = findViewById(R.id.tab_bar);
        menuButton = findViewById(R.id.menu_btn);
        rightButton = findViewById(R.id.home_right_btn);
        locationView = (ImageView) findViewById(R.id.location_btn);
        compassView = (ImageView) findViewById(R.id.compass_imv);
        selectPointView = findViewById(R.id.select_point_view);
        primaryControlView = findViewById(R.id.map_zoom_view);
        secondaryControlView = findViewById(R.id.secondary_controls);
        extraControlView = findViewById(R.id.extra_controls);
        previousStepView = findViewById(R.id.prev_imv);
        nextStepView = findViewById(R.id.next_imv);
        stepInfoView = (TextView) findViewById(R.id.step_txv);
        scaleView = (TextView) findViewById(R.id.scale_txv);
        toolsButton = findViewById(R.id.map_tools_btn);
        toolsTipView = findViewById(R.id.tools_tip);
        featureTipView = findViewById(R.id.feature_view);
    }

    /**
     * FragmentCache adds the shared title bar at the end of the panel container; it belongs at the
     * top of the panel layer, above the panel body.
     */
    private void setupTitleBar() {
        SearchInputPage titleBar = fragmentCache.getOrCreateMapView();
        ViewParent parent = titleBar.getParent();
        // The title bar has to be removed from its current parent, because addView throws
        // IllegalStateException for a view that already has one.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(titleBar);
        }
        // Index 0 puts the title bar above panelBody in the vertical panel layer.
        panelLayer.addView(titleBar, 0, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void setupMap() {
        // setCityId is only called for a saved city that is available; a MapException from it is
        // ignored.
        CityInfo cityInfo = AppState.loadCityInfo(activityContext, true);
        if (cityInfo != null && cityInfo.isAvailable()) {
            try {
                mapView.setCityId(cityInfo.getId());
            } catch (MapException e) {
            }
        }
        mapState = mapView.getMapState();
        zoomControls = mapView.getZoomControls();
        // The zoom buttons zoom by one level through the zoom listener.
        final SphinxZoomChangeListener zoomListener = new SphinxZoomChangeListener(this);
        zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zoomListener.onZoom(1F);
            }
        });
        zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zoomListener.onZoom(-1F);
            }
        });
        ((ViewGroup) primaryControlView).addView(zoomControls);

        mapView.addMapTouchCallback(MapView.TOUCH_DOWN, new SphinxMoveStartListener(this));
        mapView.addMapTouchCallback(MapView.TOUCH_UP, new SphinxMoveEndListener(this));
        mapView.addMapTouchCallback(MapView.CLICK, new SphinxClickSelectListener(this));
        mapView.addMapTouchCallback(MapView.ITEM_CLICK, new SphinxMeasureListener(this));
        mapView.addMapTouchCallback(MapView.LONG_PRESS, new LongPressCallback(this));
        mapView.addMapSelectCallback(new SphinxSelectPointListener(this));
        mapView.addMapSelectCallback(new SphinxPanelResetListener(this));
        mapView.addMapCallback(new SphinxScaleListener(this));
        mapView.addZoomLevelListener(new SphinxScaleListener2(this));
        mapView.addMapErrorCallback(new SphinxNetworkErrorListener(this));
        mapView.addMapChangeListener(new SphinxMapListener(this));
        mapView.addMapClickCallback(new SphinxMapPopupListener(this));
        mapView.addMapReadyListener(new MapReadyCallback(this));
        mapView.addMapRefreshListener(new MapRefreshCallback(this));

        // New fixes reach the location listeners through the location updater's callback.
        positionListeners[0] = new PositionCallback(this);
        positionListeners[1] = new SphinxLocationListener(this);
        trackListener = new SphinxTrackListener(this);
        // locationListener is a TKActivity field. The updater runs LocationFixRunnable after each
        // new location, which brings it back to onLocationFix.
        locationListener = new LocationUpdater(this, new LocationFixRunnable(this));
    }

    /** Passes the last fix, as a map position, to the location listeners. */
    final void onLocationFix() {
        // AppState.lastLocation holds the latest location; it is null before the first one
        // arrives.
        Location location = AppState.lastLocation;
        if (location == null) {
            return;
        }
        // The latitude and longitude go through GeoUtil.transform into map coordinates; a null
        // result drops this update.
        Position position = GeoUtil.getInstance().transform(
                new Position(location.getLatitude(), location.getLongitude()));
        if (position == null) {
            return;
        }
        // Slot 0 (PositionCallback) is called before slot 1 (SphinxLocationListener), for every
        // update.
        for (PositionListener listener : positionListeners) {
            listener.onPositionChanged(position);
        }
    }

    /** MSG_POSITION_CHANGED: my location moved; the map follows it in follow and compass mode. */
    final void onPositionChanged(Position position) {
        // A MapException leaves the map marker as it was, but the mode logic below still runs.
        try {
            myLocation.setPosition(position);
        } catch (MapException e) {
        }
        // The first position turns NONE into LOCATED and sets the button image level to match;
        // FOLLOW and COMPASS move the map through trackListener; LOCATED changes nothing more.
        if (myLocation.mode == MyLocation.MODE_NONE) {
            myLocation.mode = MyLocation.MODE_LOCATED;
            locationView.setImageLevel(MyLocation.MODE_LOCATED);
        } else if (myLocation.mode == MyLocation.MODE_FOLLOW || myLocation.mode == MyLocation.MODE_COMPASS) {
            trackListener.onTrack(position);
        }
    }

    private void bindListeners() {
        mapView.setOnClickListener(new MapViewClickListener(this));
        toolsButton.setOnClickListener(new ToolsMenuClickListener(this));
        locationView.setOnClickListener(new NetworkCheckClickListener(this));
        compassView.setOnClickListener(new StateToggleClickListener(this));
        findViewById(R.id.refresh_btn).setOnClickListener(new RefreshClickListener(this));
        findViewById(R.id.reset_btn).setOnClickListener(new ResetClickListener(this));
        findViewById(R.id.feature_tip_close).setOnClickListener(new DismissClickListener(this));
        findViewById(R.id.feature_tip_action).setOnClickListener(new HideViewClickListener(this));
        // One listener serves both arrows: the clicked view decides the direction.
        View.OnClickListener stepListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveStep(view == nextStepView);
            }
        };
        previousStepView.setOnClickListener(stepListener);
        nextStepView.setOnClickListener(stepListener);
        // Once prefs_map_tools holds any value, the tools tip stays hidden.
        if (!TextUtils.isEmpty(Prefs.getString(activityContext, "prefs_map_tools"))) {
            toolsTipView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendBroadcast(new Intent(ACTION_ON_RESUME));
        // New receivers on every resume, paired with the unregister calls in onPause, so they only
        // receive broadcasts while the screen is in front.
        cityChangeReceiver = new CityChangeReceiver(this);
        registerReceiver(cityChangeReceiver, new IntentFilter(ACTION_CITY_DATA_CHANGED));
        stateReceiver = new SphinxStateReceiver(this);
        registerReceiver(stateReceiver, new IntentFilter(ACTION_STATE_CHANGED));
        locationPaused = false;
        // The compass sensor runs only in compass mode; onPause stopped it, so it is started again
        // here.
        if (myLocation.mode == MyLocation.MODE_COMPASS) {
            startCompass();
        }
        // Posted rather than run inline, so it runs after the rest of onResume.
        handler.post(locationUpdateRunnable);
        updateZoomButtons();
        // currentPage is null only before a panel has been shown or in the middle of a hide; then
        // nothing is committed.
        if (currentPage != null) {
            currentPage.commitPending();
        }
    }

    @Override
    protected void onPause() {
        // Set first, so positions arriving during the teardown are held back.
        locationPaused = true;
        stopCompass();
        handler.removeCallbacks(locationUpdateRunnable);
        // These calls must stay paired with the registrations in onResume: unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(cityChangeReceiver);
        unregisterReceiver(stateReceiver);
        if (toolsPopup != null && toolsPopup.isShowing()) {
            toolsPopup.dismiss();
        }
        hideSoftInput();
        // The map's place, which AppState.loadCityInfo reads back at the next start.
        Position center = mapView.getCenterPosition();
        if (center != null) {
            Prefs.putString(activityContext, "prefs_last_lat", String.valueOf(center.getLatitude()));
            Prefs.putString(activityContext, "prefs_last_lon", String.valueOf(center.getLongitude()));
            // The zoom is rounded to a whole level, so 14.6 is stored as "15"; latitude and
            // longitude keep full precision as decimal text.
            Prefs.putString(activityContext, "prefs_last_zoom_level", String.valueOf(Math.round(mapView.getZoomLevel())));
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Null removes every pending callback and message, so no delayed task from onCreate or
        // onCityChanged runs after destruction.
        handler.removeCallbacksAndMessages(null);
        AppState.clearSphinx();
        // With the map screen gone, the next launch from the home screen starts the app again.
        LauncherActivity.prevMapPath = null;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // From now on getIntent returns the new intent.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * A restart (login expired, login finished) returns to the home panel; a push message that
     * opened the app is logged, and one of a film (type 1), a show (3) or an exhibition (4) opens
     * that item's page, which loads it from the server.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // The current mode is the default, so an intent without the extra keeps the previous mode.
        startMode = intent.getIntExtra("extra_start_mode", startMode);
        if (intent.getBooleanExtra(BaseActivity.EXTRA_RESTART, false)) {
            uiStackBackTo(HOME_VIEW_ID);
            // Posted, so the refresh runs after handleIntent returns and the back stack has
            // settled.
            handler.post(new RefreshUserPagesRunnable(this));
        }
        PushMessage message = intent.getParcelableExtra("extra_pull_message");
        if (message != null) {
            statistics.logFields("FBBW", String.valueOf(message.getId()));
            // Each handled push type first gives the message to its page, then shows panel 39, 38
            // or 37; any other type is only logged.
            if (message.getType() == 1) {
                fragmentCache.getDiscoverCity().sendPush(message);
                showView(39);
            } else if (message.getType() == 3) {
                fragmentCache.getDiscoverSearch().onPush(message);
                showView(38);
            } else if (message.getType() == 4) {
                fragmentCache.getDiscoverRecommend().onPush(message);
                showView(37);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is the id that startActivityForId passed to startActivityForResult.
        if (requestCode == R.id.activity_user_login_regist) {
            // Login or logout changes the user pages, whatever the result.
            handler.post(new RefreshUserPagesRunnable(this));
        } else if (requestCode == R.id.activity_more_change_city
                || requestCode == R.id.activity_more_map_download) {
            // The chosen city comes back as "cityinfo": for the hotel search only, or for the map.
            CityInfo cityInfo = resultCode == RESULT_OK && data != null
                    ? (CityInfo) data.getParcelableExtra("cityinfo") : null;
            // A hotel-only result ends here and leaves the map's city as it was.
            if (cityInfo != null && data.getBooleanExtra("only_change_hotel_city", false)) {
                fragmentCache.getHotelDetailPage().setCity(cityInfo);
                return;
            }
            // A cancelled or empty result still reaches onCityChanged, which reads the default
            // city again.
            if (cityInfo != null) {
                try {
                    mapView.setCityId(cityInfo.getId());
                } catch (MapException e) {
                }
            }
            onCityChanged();
        } else if (requestCode == R.id.activity_setting_location
                || requestCode == R.id.activity_setting_wifi) {
            // After the system location or Wi-Fi settings, location is requested again whatever
            // the result was.
            requestLocation();
        } else if (requestCode == 29 && resultCode == RESULT_OK && data != null) {
            // The ringtone Alarm.pickRingtone asked for on the alarm list (panel 29); null is silent.
            ((AlarmListFragment) fragmentCache.getFragment(29)).saveRingtone(
                    (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI));
        }
    }

    /** A context menu's item (favourites, history) goes to the panel that built the menu. */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        BasePanel panel = currentPage;
        // The panel gets its own id with the item; false passes the item on to the default
        // handling.
        if (panel != null && panel.onMenuItem(panel.getId(), item)) {
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here. The checks go from the innermost state outward: the tools
        // popup, then a special map mode, then a panel above home, and only then the app closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            statistics.logFields("ZA");
            if (toolsPopup != null && toolsPopup.isShowing()) {
                toolsPopup.dismiss();
                return true;
            }
            if (mapMode != MapMode.NORMAL) {
                resetMapState();
                return true;
            }
            if (currentPage != null && uiStack.size() > 1) {
                synchronized (uiLock) {
                    // hide() on the top panel reaches hidePanelState, which shows the panel below
                    // it.
                    currentPage.hide();
                }
                return true;
            }
            // Back on the home panel leaves the app.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // ------------------------------------------------------------------------------------------
    // Requests: results go back to the panel that sent them (the request's target view).

    @Override
    public void onTaskFinished(ShareTask task) {
        super.onTaskFinished(task);
        // Looks up the panel the same way sendRequests does: from the task's first request.
        BasePanel panel = getTargetPanel(task);
        if (panel != null) {
            panel.unbindListener(task);
        }
    }

    @Override
    public void onTaskCancelled(ShareTask task) {
        super.onTaskCancelled(task);
        BasePanel panel = getTargetPanel(task);
        if (panel != null) {
            panel.clearListener(task);
        }
    }

    /**
     * The task is handed to the panel the requests are for, which cancels it when it is hidden.
     */
    @Override
    public ShareTask sendRequests(List list, boolean showMessage) {
        ShareTask task = super.sendRequests(list, showMessage);
        if (task != null) {
            BasePanel panel = getTargetPanel(task);
            if (panel != null) {
                panel.setListener(task);
                // Kept so that commitPending can send them again, after a login for instance.
                panel.setItems(list);
            }
        }
        return task;
    }

    private BasePanel getTargetPanel(ShareTask task) {
        List items = task.getItems();
        // Only the first request decides the panel; an empty task has none.
        if (items == null || items.isEmpty()) {
            return null;
        }
        Request request = (Request) items.get(0);
        int id = request.getTargetViewId();
        // A target id outside 0..46 (for example -1) falls back to the request's source view id,
        // which is used as it is.
        if (id < 0 || id > 46) {
            id = request.getSourceViewId();
        }
        // Callers check the result for null before using it.
        return fragmentCache.getFragment(id);
    }

    // ------------------------------------------------------------------------------------------
    // Panels and the back stack

    public final ViewGroup getPanelContainer() {
        return panelContainer;
    }

    public final Handler getHandler() {
        return handler;
    }

    public final MapView getMapView() {
        return mapView;
    }

    public final BasePanel getCurrentPanel() {
        return currentPage;
    }

    /** The id on top of the back stack, or -1 when it is empty. */
    public final int getCurrentViewId() {
        synchronized (uiStack) {
            return uiStack.isEmpty() ? -1 : uiStack.get(uiStack.size() - 1);
        }
    }

    public final boolean uiStackContains(int id) {
        synchronized (uiStack) {
            return uiStack.contains(id);
        }
    }

    public final void showView(int id) {
        showView(id, null);
    }

    /**
     * Opens panel id (0..46) on top of the back stack, or the activity an R.id.activity_* id
     * names, with intent (may be null) carrying its data; the id is the request code. A panel that
     * is on top already stays as it is; one lower in the stack is moved to the top.
     */
    public final void showView(int id, Intent intent) {
        // Activity ids are checked first, because they never name a panel.
        if (id >= FIRST_ACTIVITY_ID && id <= LAST_ACTIVITY_ID) {
            startActivityForId(id, intent);
            return;
        }
        BasePanel panel = fragmentCache.getFragment(id);
        // An unknown id gives no panel and does nothing.
        if (panel == null || panel == currentPage) {
            return;
        }
        // Closes the keyboard of the panel being left.
        hideSoftInput();
        BasePanel current = currentPage;
        // Opening the card pager leaves the current panel visible underneath it; opening any other
        // panel leaves what is showing.
        if (current != null && id != CARD_VIEW_ID) {
            // The card pager lies over the panel below it, so that one is left as well.
            if (current.getId() == CARD_VIEW_ID) {
                leaveVisiblePanel(current);
                // The entry below the top: with the stack [4, 12, 30] it is 12, which is left
                // together with the cards.
                int below = uiStack.size() - 2;
                if (below >= 0) {
                    BasePanel under = fragmentCache.getFragment(uiStack.get(below));
                    // Only a panel that is still visible is left, so leavePage does not run twice
                    // for a panel already hidden.
                    if (under != null && under.getVisibility() == View.VISIBLE) {
                        leaveVisiblePanel(under);
                    }
                }
            } else {
                leaveVisiblePanel(current);
            }
        }
        // From here BasePanel.show takes over; uiStack and currentPage change only through its
        // call to showPanelState.
        panel.show();
    }

    private void leaveVisiblePanel(BasePanel panel) {
        // leavePage runs before the view is hidden. The id stays in uiStack, so back still returns
        // to this panel.
        panel.leavePage();
        panel.setVisibility(View.GONE);
    }

    private void startActivityForId(int id, Intent intent) {
        if (intent == null) {
            // A new empty intent is used when the caller passes none.
            intent = new Intent();
        }
        // The two settings ids open system screens by action; every other id's class comes from
        // ACTIVITY_CLASSES.
        if (id == R.id.activity_setting_location) {
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        } else if (id == R.id.activity_setting_wifi) {
            intent.setAction(Settings.ACTION_WIFI_SETTINGS);
        } else {
            intent.setClass(this, ACTIVITY_CLASSES.get(id));
        }
        try {
            // The id doubles as the request code that onActivityResult tests.
            startActivityForResult(intent, id);
        } catch (android.content.ActivityNotFoundException e) {
            // A device without the target screen gets a short tip instead of a crash.
            showTip(R.string.not_support_function, Toast.LENGTH_SHORT);
        }
    }

    /**
     * BasePanel.show calls this before enterPage: the panel's view is attached to the panel layer
     * and shown, and its id goes to the top of the back stack.
     */
    public final void showPanelState(int id) {
        BasePanel panel = fragmentCache.getFragment(id);
        if (panel == null) {
            return;
        }
        synchronized (uiStack) {
            // Removing the id and then appending it keeps each id once and moves an existing one
            // to the top: [4, 12, 20] showing 12 becomes [4, 20, 12]. Integer.valueOf makes remove
            // drop the value, not the element at that index.
            uiStack.remove(Integer.valueOf(id));
            uiStack.add(id);
        }
        // A panel is attached only on its first show and stays attached; later shows just change
        // its visibility.
        if (panel.getParent() == null) {
            if (id == HOME_VIEW_ID) {
                // The home panel belongs to the map layer (panel container child 0), which
                // BasePanel.enterPage shows for it while it hides the panel layer.
                mapLayer.addView(panel, 0, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                // The card pager sits at the bottom so the map stays visible above it; other
                // panels start at the top.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        id == CARD_VIEW_ID ? Gravity.BOTTOM : Gravity.TOP);
                panelBody.addView(panel, params);
            }
        }
        panel.setVisibility(View.VISIBLE);
        if (id == 32 || id == 46) {
            // The result map and the measuring show the map through the panel layer.
            panelBody.setBackgroundColor(Color.TRANSPARENT);
        } else if (id != CARD_VIEW_ID) {
            // The card pager keeps whatever background the panel below it set.
            panelBody.setBackgroundResource(R.color.normal_background);
        }
        if (id == CARD_VIEW_ID) {
            // The cards lie over the panel below them, the home panel too, whose enterPage hid
            // the panel layer.
            panelLayer.setVisibility(View.VISIBLE);
            panel.bringToFront();
        }
        // Set last, once the panel is attached and visible.
        currentPage = panel;
    }

    /**
     * BasePanel.hide calls this after leavePage: the panel leaves the back stack and its view is
     * hidden. When it was on top, the panel below it is shown again.
     */
    public final void hidePanelState(int id) {
        BasePanel panel = fragmentCache.getFragment(id);
        if (panel == null) {
            return;
        }
        boolean wasTop;
        synchronized (uiStack) {
            // wasTop is read under the same lock as the removal, so the two agree.
            wasTop = !uiStack.isEmpty() && uiStack.get(uiStack.size() - 1) == id;
            uiStack.remove(Integer.valueOf(id));
        }
        // The view stays attached and is only hidden.
        panel.setVisibility(View.GONE);
        if (!wasTop) {
            // Hiding a panel below the top changes only the stack; currentPage is untouched.
            return;
        }
        currentPage = null;
        int top = getCurrentViewId();
        // While stackAdjusting is set the new top is not shown, so uiStackBackTo and dropBelowTop
        // can hide several panels without each one below briefly showing.
        if (!stackAdjusting && top != -1) {
            BasePanel below = fragmentCache.getFragment(top);
            // show() on the new top calls showPanelState, which sets currentPage again.
            below.show();
        }
    }

    /** Takes panel id off the back stack (hiding it); the panel below a top one is shown. */
    public final void dismissView(int id) {
        // An id that is not in the stack is ignored, so a second dismiss of the same panel does
        // nothing.
        if (uiStackContains(id)) {
            BasePanel panel = fragmentCache.getFragment(id);
            panel.hide();
        }
    }

    /**
     * Hides every panel above id and shows id. Returns false, changing nothing, when id is not in
     * the back stack.
     */
    public final boolean uiStackBackTo(int id) {
        if (!uiStackContains(id)) {
            return false;
        }
        stackAdjusting = true;
        try {
            // Hides the top until id is on top. Example: with [4, 12, 20, 25], going back to 12
            // hides 25 and then 20.
            while (getCurrentViewId() != id) {
                fragmentCache.getFragment(getCurrentViewId()).hide();
            }
        } finally {
            // The finally block clears the flag even when a hide throws, so later hides show their
            // lower panel again.
            stackAdjusting = false;
        }
        BasePanel panel = fragmentCache.getFragment(id);
        // Shown explicitly, because the flag held back the automatic show; it is already current
        // only if it was on top at the start.
        if (panel != currentPage) {
            panel.show();
        }
        return true;
    }

    /** Drops every panel below the top one from the back stack; the home panel calls it. */
    public final void clearPageStack() {
        dropBelowTop(0);
    }

    /** Drops the panels between the home panel and the top one from the back stack. */
    public final void resetPageStack() {
        // Starts at index 1 when the home panel is in the stack: [4, 12, 20, 25] drops 12 and 20
        // and keeps 4 and 25.
        dropBelowTop(uiStackContains(HOME_VIEW_ID) ? 1 : 0);
    }

    private void dropBelowTop(int from) {
        ArrayList<Integer> below;
        synchronized (uiStack) {
            // There is nothing to drop when the stack holds no more than from + 1 ids.
            if (uiStack.size() <= from + 1) {
                return;
            }
            // A copy, because each hide changes uiStack while the loop runs.
            below = new ArrayList<Integer>(uiStack.subList(from, uiStack.size() - 1));
        }
        stackAdjusting = true;
        try {
            // Hidden from the top down; the top panel is never touched and stays current.
            for (int i = below.size() - 1; i >= 0; i--) {
                fragmentCache.getFragment(below.get(i)).hide();
            }
        } finally {
            stackAdjusting = false;
        }
    }

    /**
     * BasePanel.enterPage calls this first: the shared title bar shows for every panel but the
     * home panel and the card pager, which keep the one beneath them.
     */
    public final void pushPanel(BasePanel panel) {
        int id = panel.getId();
        if (id == CARD_VIEW_ID) {
            return;
        }
        SearchInputPage titleBar = fragmentCache.getOrCreateMapView();
        titleBar.setVisibility(id == HOME_VIEW_ID ? View.GONE : View.VISIBLE);
    }

    /** Puts the panel's sub page (the home panel's options) in the bottom bar. */
    public final void popPanel(BasePanel panel) {
        // The bottom bar holds at most one sub page, so it is emptied first.
        clearPanel();
        BasePanel subPage = panel.subPage;
        if (subPage != null) {
            ViewParent parent = subPage.getParent();
            // Detached from any earlier parent, because addView needs a view without one.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(subPage);
            }
            bottomBar.addView(subPage);
            subPage.setVisibility(View.VISIBLE);
            if (subPage instanceof OptionsPanel) {
                // The options row hides itself when it opens the More page.
                ((OptionsPanel) subPage).getPanelView().setVisibility(View.VISIBLE);
            }
        }
    }

    /** Empties the bottom bar; BasePanel.leavePage calls it. */
    public final void clearPanel() {
        bottomBar.removeAllViews();
    }

    /** The card pager sizes itself to its cards so the map stays visible above them. */
    public final void setPanelHeight(int height) {
        BasePanel panel = currentPage;
        // Applies only to the top panel, and only once it has layout params, which it gets when it
        // is attached.
        if (panel != null && panel.getLayoutParams() != null) {
            panel.getLayoutParams().height = height;
            panel.requestLayout();
        }
    }

    /** Lays the panels out again after the card pager changed its pages. */
    public final void refreshPanelState() {
        panelLayer.requestLayout();
        panelLayer.invalidate();
    }

    /** Calls refreshViews on the UI thread. */
    public final void refreshViews() {
        // Redraws the top panel and the map, then checks the zoom button limits again.
        if (currentPage != null) {
            currentPage.invalidate();
        }
        mapView.refresh();
        updateZoomState();
    }

    /** Runs once, after the first layout: the home hint and the feature and tools tips. */
    public final void runDeferred() {
        if (deferredDone) {
            return;
        }
        deferredDone = true;
        // The start background goes half a second later, through the handler.
        handler.sendEmptyMessageDelayed(MSG_CLEAR_BACKGROUND, 500);
        showHint("PREFS_HINT_HOME", R.layout.toast_hint);
        CityInfo cityInfo = AppState.getDefaultCity(activityContext);
        // Offers the offline map while the city has none.
        if (cityInfo != null && GeoUtil.getInstance().getDataCount(cityInfo.getId()) <= 0
                && TextUtils.isEmpty(Prefs.getString(activityContext, "prefs_feature_tip"))) {
            featureTipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the server time saved with the last answer (setting "prefs_server_time"); 0 when none
     * was saved, which leaves DateUtil on its stored clock offset.
     */
    final void loadDateConfig() {
        try {
            // The default "0" covers a missing value; a malformed one falls back to 0 through the
            // catch.
            dateConfig = Long.parseLong(Prefs.getString(activityContext, "prefs_server_time", "0"));
        } catch (NumberFormatException e) {
            dateConfig = 0;
        }
    }

    /** The background shown while the map starts is taken away. */
    public final void hideBackgroundView() {
        backgroundView.setVisibility(View.GONE);
    }

    /** The feature tip is not offered again. */
    public final void dismissTip() {
        Prefs.putString(activityContext, "prefs_feature_tip", "1");
    }

    /**
     * Shows the hint layout once: when the pref key is unset it is shown over the screen and the
     * key is set.
     */
    public final void showHint(String key, int layoutId) {
        // Skipped once the key holds a value, or when the activity is finishing and a dialog
        // cannot be shown.
        if (!TextUtils.isEmpty(Prefs.getString(activityContext, key)) || isFinishing()) {
            return;
        }
        // While another dialog is up, the hint waits: HomeHintDismissListener is set on that
        // dialog, replacing any listener it had, and the key stays unset.
        if (showingDialog != null && showingDialog.isShowing()) {
            showingDialog.setOnDismissListener(new HomeHintDismissListener(this));
            return;
        }
        // The key is written before the dialog shows, so the hint shows at most once even if the
        // dialog is not closed by a tap.
        Prefs.putString(activityContext, key, "1");
        View view = getLayoutInflater().inflate(layoutId, null, false);
        final Dialog dialog = DialogUtil.createDialog(this, view);
        // A tap anywhere on the hint closes it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks to turn on location (types 1, 2), Wi-Fi (4) or both (8), unless the user asked not to
     * be told again for this type.
     */
    public final void showLocationTip(int type) {
        // Type 1 uses the bare key and other types add their number, so type 4 reads
        // show_location_settings_tip4.
        String key = "show_location_settings_tip" + (type != 1 ? String.valueOf(type) : "");
        // Any stored value under that key suppresses the tip for that type.
        if (!TextUtils.isEmpty(Prefs.getString(activityContext, key))) {
            return;
        }
        // Stored for the dialog's listeners to read.
        locationTipType = type;
        View view = getLayoutInflater().inflate(R.layout.alert_setting_location, null, false);
        TextView message = (TextView) view.findViewById(R.id.message);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_chb);
        checkBox.setOnCheckedChangeListener(new LocationTipCheckListener(this));
        View network = view.findViewById(R.id.setting_network);
        View gps = view.findViewById(R.id.setting_gps);
        Dialog dialog;
        // Type 8 uses the layout's own network and GPS buttons in a custom dialog; other types
        // hide those buttons and use an AlertDialog with Cancel and Settings, where the null
        // listener on Cancel just closes the dialog.
        if (type == 8) {
            message.setText(R.string.tip_open_location_and_wifi);
            dialog = DialogUtil.createDialog(this, view);
            DialogButtonClickListener listener = new DialogButtonClickListener(this, dialog);
            network.setOnClickListener(listener);
            gps.setOnClickListener(listener);
        } else {
            message.setText(type == 4 ? R.string.tip_open_wifi : R.string.tip_open_location);
            network.setVisibility(View.GONE);
            gps.setVisibility(View.GONE);
            dialog = new AlertDialog.Builder(this)
                    .setView(view)
                    .setPositiveButton(R.string.cancel, null)
                    .setNegativeButton(R.string.settings, new LocationDialogClickListener(this))
                    .create();
        }
        // Recorded so that showHint can wait for this dialog.
        setShowingDialog(dialog);
        dialog.setOnDismissListener(new LogDismissListener(this));
        dialog.show();
    }

    public final void setShowingDialog(Dialog dialog) {
        showingDialog = dialog;
    }

    /** The dialog TKActivity builds for id (the progress dialog), or null. */
    public final Dialog createDialog(int id) {
        return onCreateDialog(id);
    }

    public final void showTip(int resId, int duration) {
        showTip(getString(resId), duration);
    }

    public final void showTip(String text, int duration) {
        // Empty or null text shows nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (tipToast != null) {
            tipToast.cancel();
        }
        tipToast = Toast.makeText(this, text, duration);
        tipToast.show();
    }

    // ------------------------------------------------------------------------------------------
    // The map

    public final MapMode getMapMode() {
        return mapMode;
    }

    /** Leaving point selection or measuring restores the map controls. */
    public final void setMapMode(MapMode mode) {
        // Setting the same mode changes nothing.
        if (mapMode == mode) {
            return;
        }
        // Only leaving CLICK_SELECT_POINT or MEASURE_DISTANCE restores the controls; moving
        // between other modes leaves them as they are.
        if (mapMode == MapMode.CLICK_SELECT_POINT || mapMode == MapMode.MEASURE_DISTANCE) {
            selectPointView.setVisibility(View.INVISIBLE);
            primaryControlView.setVisibility(View.VISIBLE);
            secondaryControlView.setVisibility(View.VISIBLE);
            extraControlView.setVisibility(View.VISIBLE);
        }
        mapMode = mode;
    }

    public final View getLocationView() {
        return locationView;
    }

    public final View getSelectPointView() {
        return selectPointView;
    }

    public final View getPrimaryControlView() {
        return primaryControlView;
    }

    public final View getSecondaryControlView() {
        return secondaryControlView;
    }

    public final View getExtraControlView() {
        return extraControlView;
    }

    public final View getPreviousStepView() {
        return previousStepView;
    }

    public final View getNextStepView() {
        return nextStepView;
    }

    public final TextView getStepInfoView() {
        return stepInfoView;
    }

    public final View getSearchBar() {
        return searchBar;
    }

    public final View getTabBar() {
        return tabBar;
    }

    public final View getMenuButton() {
        return menuButton;
    }

    public final View getRightButton() {
        return rightButton;
    }

    public final ViewGroup getBottomBar() {
        return bottomBar;
    }

    /** Shows the search bar of the home panel again. */
    public final void resetSearchBar() {
        searchBar.setVisibility(View.VISIBLE);
    }

    /** Takes the app's overlays and shapes off the map; the location marker stays. */
    public final void clearOverlays() {
        // The bubble closes first. Every overlay in RESULT_OVERLAYS and the three named shapes are
        // deleted.
        closeInfoWindow();
        for (String name : RESULT_OVERLAYS) {
            mapView.deleteOverlay(name);
        }
        mapView.deleteShape(Overlay2.SELECTION_KEY);
        mapView.deleteShape("traffic");
        mapView.deleteShape("highlight");
        // selection and selectedItem pointed at what was just removed, so they are cleared too.
        selection = null;
        selectedItem = null;
        mapView.refresh();
    }

    /**
     * Back to plain map browsing: the info window and the route steps close, the selection is
     * dropped and the map mode is normal.
     */
    public final void resetMapState() {
        closeInfoWindow();
        // The selection shape is deleted only when one was drawn.
        if (selection != null) {
            mapView.deleteShape(Overlay2.SELECTION_KEY);
            selection = null;
        }
        selectedItem = null;
        previousStepView.setVisibility(View.GONE);
        nextStepView.setVisibility(View.GONE);
        stepInfoView.setVisibility(View.GONE);
        // The location button comes back, because setSelectedItem hid it while route steps showed.
        locationView.setVisibility(View.VISIBLE);
        setMapMode(MapMode.NORMAL);
    }

    /** Draws the path on the map as the selection and returns it; null for an empty path. */
    public final TrafficOverlay findSelection(ArrayList<Position> path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        // Added under SELECTION_KEY, the key that clearOverlays and resetMapState delete.
        TrafficOverlay shape = new TrafficOverlay(path, Overlay2.SELECTION_KEY);
        mapView.addShape(shape);
        return shape;
    }

    /** Opens the info window (the bubble) over item. */
    public final void showInfoWindow(OverlayItem item) {
        if (item == null) {
            return;
        }
        // The bubble layout is inflated once and reused; only its text changes.
        if (infoWindow == null) {
            infoWindow = (ViewGroup) getLayoutInflater().inflate(R.layout.info_window, null, false);
        }
        TextView text = (TextView) infoWindow.findViewById(R.id.info_window_txv);
        text.setText(item.getMessage());
        InfoBubbles.showBubble(mapView, item, infoWindow);
    }

    public final void closeInfoWindow() {
        InfoBubbles.dismissBubble(mapView);
    }

    /**
     * Focuses item and shows it in the card pager over panel viewId. A null item shows nothing.
     */
    public final void showItemInView(int viewId, OverlayItem item) {
        if (item == null) {
            return;
        }
        // An item without an overlay cannot be focused or paged, so it shows nothing.
        Overlay2 overlay = item.getOverlay();
        if (overlay == null) {
            return;
        }
        if (viewId == CARD_VIEW_ID) {
            // An item shown from over the cards changes them in place, over the same panel.
            viewId = fragmentCache.getSettingsPage().getIndex();
        }
        // Focus is set on the overlay before the pager reads it.
        overlay.setFocusedItem(item);
        BasePanel owner = fragmentCache.getFragment(viewId);
        DiscoverCardPager pager = fragmentCache.getSettingsPage();
        // The owner's tag is passed when that panel exists, and null otherwise.
        pager.setData(viewId, overlay, owner != null ? owner.tag : null);
        // showView comes first, so the pager is currentPage when setPanelHeight sizes it to its
        // measured height.
        showView(CARD_VIEW_ID);
        setPanelHeight(pager.measuredHeight);
    }

    /** The marker of the route step shown now; the step buttons move it along its overlay. */
    public final void setSelectedItem(OverlayItem item) {
        selectedItem = item;
        boolean steps = item != null;
        // INVISIBLE keeps the location button's space while the steps show; GONE removes the step
        // views from the layout.
        locationView.setVisibility(steps ? View.INVISIBLE : View.VISIBLE);
        previousStepView.setVisibility(steps ? View.VISIBLE : View.GONE);
        nextStepView.setVisibility(steps ? View.VISIBLE : View.GONE);
        stepInfoView.setVisibility(steps ? View.VISIBLE : View.GONE);
        if (steps) {
            stepInfoView.setText(item.getMessage());
        }
    }

    /** Moves the route step selection forward or back by one marker. */
    final void moveStep(boolean forward) {
        if (selectedItem == null) {
            return;
        }
        Overlay2 overlay = selectedItem.getOverlay();
        int size = overlay.size();
        int index = -1;
        // Finds the marker by identity in its own overlay.
        for (int i = 0; i < size; i++) {
            if (overlay.getItem(i) == selectedItem) {
                index = i;
                break;
            }
        }
        int next = forward ? index + 1 : index - 1;
        // Stops at either end: with 5 markers, forward from index 4 gives 5 and nothing happens.
        // An item no longer in its overlay (index -1) also does nothing.
        if (index < 0 || next < 0 || next >= size) {
            return;
        }
        OverlayItem item = overlay.getItem(next);
        // Focus, step bar, map centre and bubble all move to the new marker.
        overlay.setFocusedItem(item);
        setSelectedItem(item);
        mapView.panToPosition(item.getPosition());
        showInfoWindow(item);
    }

    /**
     * A query about the centre of the map: in the current city, centred on my location when it is
     * known, otherwise on the map centre.
     */
    public final DataQuery getCurrentQuery() {
        Poi2 center = AppState.getLocationPoi(activityContext, false);
        if (center == null) {
            Position position = mapView.getCenterPosition();
            // The name comes from the map engine for the centre; without a centre or a name, the
            // fallback string resource is used.
            String name = position != null ? mapEngine.getPositionName(position) : null;
            center = createPoi(position, name != null ? name : getString(2131296465));
        }
        return getCurrentQuery(center);
    }

    /**
     * A query centred on center, in the current city; the panels add their data type and keyword.
     */
    public final DataQuery getCurrentQuery(Poi2 center) {
        DataQuery query = new DataQuery(activityContext);
        // setup receives the centre; the city id and the position parameters are added afterwards
        // when they are known.
        query.setup(-1, -1, null, false, false, center);
        CityInfo cityInfo = AppState.getDefaultCity(activityContext);
        if (cityInfo != null) {
            query.setCityId(cityInfo.getId());
        }
        // A centre without a position adds no position parameters.
        if (center != null && center.getPosition() != null) {
            query.addParameter(GeoUtil.positionParams(center.getPosition()));
        }
        return query;
    }

    /** How Sphinx was started (the intent's "extra_start_mode"), 0 for a plain start. */
    public final int getStartMode() {
        return startMode;
    }

    /** The line that ends every shared text: where it was shared from. */
    public final String getShareExtra() {
        return getString(R.string.share_from_app);
    }

    /** Redraws the panel viewId when it has been built. */
    public final void refreshMenu(int viewId) {
        // Only panels that are already built are redrawn.
        if (fragmentCache.hasFragment(viewId)) {
            fragmentCache.getFragment(viewId).invalidate();
        }
    }

    /** A POI at position with the given name, for markers the user places on the map. */
    public final Poi2 createPoi(Position position, String name) {
        Poi2 poi = new Poi2();
        poi.setPosition(position);
        poi.setName(name);
        return poi;
    }

    /** The map changed: the city list, the scale and the zoom buttons follow it. */
    public final void updateMapInfo(String mapInfo) {
        mapState = mapView.getMapState();
        Position center = mapView.getCenterPosition();
        if (center != null) {
            // The list is replaced by the single city under the map centre; readers lock on
            // cityIdList, as this code does.
            int cityId = GeoUtil.getCityId(center);
            synchronized (cityIdList) {
                cityIdList.clear();
                cityIdList.add(cityId);
            }
        }
        updateZoomState();
    }

    /** The map moved or zoomed: the map info follows and the current panel is drawn again. */
    public final void updatePanel() {
        updateMapInfo(mapView.getMapInfo());
        if (currentPage != null) {
            currentPage.invalidate();
        }
    }

    public final void updateScaleView(float level) {
        CityInfo cityInfo = AppState.getDefaultCity(activityContext);
        // Metres per 100 screen pixels at this zoom: 156543 m per pixel at zoom 0 on the equator.
        double latitude = cityInfo != null && cityInfo.getPosition() != null
                ? cityInfo.getPosition().getLatitude() : 0;
        // Uses the default city's latitude, not the map centre's. Example: at level 10 on the
        // equator, 100 × 156543.03392 / 1024 ≈ 15287 m, shown as "15km"; at 45° latitude cos ≈
        // 0.707, giving about 10810 m, shown as "11km".
        double metres = 100 * 156543.03392 * Math.cos(Math.toRadians(latitude)) / Math.pow(2, level);
        // Below 1000 m the value is shown in whole metres, otherwise in rounded kilometres.
        String text = metres >= 1000 ? Math.round(metres / 1000) + "km" : Math.round(metres) + "m";
        scaleView.setText(text);
        scaleView.setVisibility(View.VISIBLE);
    }

    public final void hideScaleView() {
        // INVISIBLE keeps the view's space in the layout.
        scaleView.setVisibility(View.INVISIBLE);
    }

    /** A zoom by gesture or button leaves the compass mode's follow. */
    public final void onMapZoomed() {
        updateZoomState();
    }

    /** Zoom in and out are enabled while the map can still zoom that way. */
    public final void updateZoomState() {
        float zoom = mapView.getZoomLevel();
        // The comparisons are strict: exactly at Config.maxZoom zoom in is off, and exactly at
        // Config.minZoom zoom out is off.
        zoomControls.setIsZoomInEnabled(zoom < Config.maxZoom);
        zoomControls.setIsZoomOutEnabled(zoom > Config.minZoom);
    }

    /** The zoom buttons show unless the user turned them off in the tools menu. */
    public final void updateZoomButtons() {
        // Any value under prefs_show_zoom_button hides the buttons; an unset or empty key shows
        // them.
        boolean show = !Prefs.isSet(activityContext, "prefs_show_zoom_button");
        zoomControls.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Moves the map back to a state saved by onSaveInstanceState. */
    public final void restoreState(Bundle state) {
        // onSaveInstanceState writes all three keys together or none, so testing two of them is
        // enough.
        if (state.containsKey("map_lat") && state.containsKey("map_zoom")) {
            Position position = new Position(state.getDouble("map_lat"), state.getDouble("map_lon"));
            mapView.moveTo(position, state.getFloat("map_zoom"));
        }
    }

    public final void clearPendingState() {
        pendingState = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is written without a map or a centre; restoreState then moves nothing.
        Position center = mapView != null ? mapView.getCenterPosition() : null;
        if (center != null) {
            outState.putDouble("map_lat", center.getLatitude());
            outState.putDouble("map_lon", center.getLongitude());
            outState.putFloat("map_zoom", mapView.getZoomLevel());
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restored once the map reports ready (MapReadyCallback).
        pendingState = savedInstanceState;
    }

    /** Takes the city shape with this id off the map. */
    public final void removeCityShape(int id) {
        // Example: id 3 deletes the shape "city_shift_shape3".
        mapView.deleteShape("city_shift_shape" + id);
    }

    /** Draws the map as it is now into a file and hands its URI to callback (null on failure). */
    public final void captureMapUri(MapUriListener callback, float zoom, MapCenter center) {
        // The map is moved to the given centre and zoom before it is drawn, and it stays there
        // afterwards.
        mapView.setCenter(center);
        mapView.setZoomLevel(zoom);
        Uri uri = null;
        Bitmap bitmap = null;
        // A map that has not been laid out yet (zero width or height) gives no bitmap, and the
        // callback gets null.
        if (mapView.getWidth() > 0 && mapView.getHeight() > 0) {
            bitmap = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
            mapView.draw(new Canvas(bitmap));
        }
        if (bitmap != null) {
            // One fixed file in the cache folder: each capture overwrites the last, so a URI stays
            // valid only until the next capture.
            File file = new File(getCacheDir(), "map_capture.png");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // PNG is lossless, so the quality argument 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                uri = Uri.fromFile(file);
            } catch (IOException e) {
                uri = null;
            } finally {
                // The stream is closed in finally even when compress fails; an error while closing
                // is ignored, since the URI is already decided.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        // Called on every path, with null when nothing was written.
        callback.onMapUri(uri);
    }

    /** Whether the map shows an overlay of this name. */
    public final boolean hasOverlay(String name) {
        return mapView.getOverlay(name) != null;
    }

    /** Whether the overlay of this name is on the map and has a focused item. */
    public final boolean hasFocusedOverlay(String name) {
        Overlay2 overlay = mapView.getOverlay(name);
        return overlay != null && overlay.getFocusedItem() != null;
    }

    // ------------------------------------------------------------------------------------------
    // My location and the compass

    /**
     * Modes: 0 not located, 1 located, 2 the map follows the location, 3 the map also turns with
     * the compass.
     */
    public final void setLocationMode(int mode) {
        myLocation.mode = mode;
        // The button's image level equals the mode number, 0 to 3.
        locationView.setImageLevel(mode);
        Position position = myLocation.getPosition();
        // Centres the map only in the following modes, and only when a position is known.
        if ((mode == MyLocation.MODE_FOLLOW || mode == MyLocation.MODE_COMPASS) && position != null) {
            mapView.centerOn(position);
        }
        // The sensor runs in compass mode only; every other mode stops it, and stopCompass does
        // nothing if it is already stopped.
        if (mode == MyLocation.MODE_COMPASS) {
            startCompass();
        } else {
            stopCompass();
        }
        // The compass button toggles between follow and compass mode, so it shows in both.
        compassView.setVisibility(mode == MyLocation.MODE_FOLLOW || mode == MyLocation.MODE_COMPASS
                ? View.VISIBLE : View.INVISIBLE);
    }

    /** Leaves the compass mode: the map turns north again. */
    public final void leaveRotateMode() {
        stopCompass();
        // myLocation.mode is left as it is.
        mapView.reset();
        compassView.setRotation(0F);
    }

    /**
     * The location button: without a location it asks for one; otherwise it steps through follow
     * and compass mode.
     */
    public final void toggleLocationState() {
        if (myLocation.getPosition() == null) {
            requestLocation();
            return;
        }
        int mode = myLocation.mode;
        // FOLLOW moves to COMPASS only on a device with an orientation sensor; NONE, LOCATED,
        // COMPASS, and FOLLOW without the sensor all lead to FOLLOW. Repeated taps therefore
        // alternate between FOLLOW and COMPASS.
        if (mode == MyLocation.MODE_FOLLOW && sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null) {
            setLocationMode(MyLocation.MODE_COMPASS);
        } else {
            setLocationMode(MyLocation.MODE_FOLLOW);
        }
    }

    /** Takes the last fix, if any, as my location and follows it. */
    public final void requestLocation() {
        // startAll is called first, whatever happens next.
        locator.startAll();
        Location location = AppState.lastLocation;
        // No location yet, or one GeoUtil cannot map, sets mode NONE, which also stops the compass
        // and hides its button.
        if (location == null) {
            setLocationMode(MyLocation.MODE_NONE);
            return;
        }
        Position position = GeoUtil.getInstance().transform(
                new Position(location.getLatitude(), location.getLongitude()));
        if (position == null) {
            setLocationMode(MyLocation.MODE_NONE);
            return;
        }
        try {
            myLocation.setPosition(position);
        } catch (MapException e) {
        }
        // MyLocation stores the position before it touches the map, so even after a MapException
        // setLocationMode centres on the new position.
        setLocationMode(MyLocation.MODE_FOLLOW);
    }

    /** Turns the compass needle with azimuth while in compass mode. */
    public final void updateCompass() {
        if (myLocation.mode != MyLocation.MODE_COMPASS) {
            return;
        }
        // Rotated by minus the azimuth: a heading of 90 turns the image to -90.
        compassView.setRotation(-azimuth);
    }

    private void startCompass() {
        // Already registered, so there is nothing to do.
        if (compassListener != null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // Without an orientation sensor compassListener stays null, so stopCompass has nothing to
        // undo.
        if (sensor != null) {
            compassListener = new CompassSensorListener(this);
            sensorManager.registerListener(compassListener, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    private void stopCompass() {
        if (compassListener != null) {
            sensorManager.unregisterListener(compassListener);
            compassListener = null;
        }
    }

    /** The current city changed: its data and name are shown and the map moves there. */
    public final void onCityChanged() {
        CityInfo cityInfo = AppState.getDefaultCity(activityContext);
        // An unavailable city changes nothing.
        if (cityInfo == null || !cityInfo.isAvailable()) {
            return;
        }
        try {
            mapView.setCityId(cityInfo.getId());
        } catch (MapException e) {
        }
        fragmentCache.getMorePage().refreshCity();
        // Removing before posting keeps a single refresh pending however often the city changes.
        handler.removeCallbacks(refreshRunnable);
        handler.post(refreshRunnable);
        handler.postDelayed(locationUpdateRunnable, 30000);
    }

    // ------------------------------------------------------------------------------------------
    // Statics

    /**
     * Looks for newer offline map data: on Wi-Fi, MapStatsService fetches the city list with the
     * server's data versions, and MapDownloadActivity offers the updates it finds.
     */
    public static void versionCheck(Sphinx sphinx) {
        // Runs only for an activity that is not finishing and only when the network's type name is
        // "WIFI".
        if (sphinx.isFinishing() || !"WIFI".equals(Prefs.getNetworkType(sphinx))) {
            return;
        }
        CityInfo cityInfo = AppState.getDefaultCity(sphinx.activityContext);
        // A city without offline data has nothing to update.
        if (cityInfo == null || GeoUtil.getInstance().getDataCount(cityInfo.getId()) <= 0) {
            return;
        }
        // The service is started with an explicit class and this action.
        Intent intent = new Intent("action.com.mirora.stats.download.city.list");
        intent.setClass(sphinx, MapStatsService.class);
        sphinx.startService(intent);
    }
}
