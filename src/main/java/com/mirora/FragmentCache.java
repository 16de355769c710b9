/*
 * Lazily builds and caches one panel per id for the Sphinx activity, plus a single search input
 * view and a single options panel. Every typed getter goes through getOrCreateFragment, which maps
 * an id in 0..46 to a concrete panel class, sets that id on the panel, stores it under the id and
 * runs init(null) once. Lookup and creation run under one lock, so concurrent first calls for the
 * same id share one instance. hasFragment lets callers test for a panel without building it, and
 * removeTrafficDetail makes panel 40 be rebuilt on its next request.
 */
package com.mirora;

import android.view.View;

import com.mirora.ui.BasePanel;
import com.mirora.ui.DetailPanel;
import com.mirora.ui.DiscoverCardPager;
import com.mirora.ui.OptionsPanel;
import com.mirora.ui.SearchInputPage;
import com.mirora.ui.alarm.AlarmListFragment;
import com.mirora.ui.alarm.AlarmModePage;
import com.mirora.ui.common.CommonDialogFragment;
import com.mirora.ui.common.CommonPanelFragment;
import com.mirora.ui.common.ResultMapFragment;
import com.mirora.ui.common.ConfirmFragment;
import com.mirora.ui.discover.CinemaPagerFragment;
import com.mirora.ui.discover.DianyingDetailBinder;
import com.mirora.ui.discover.DianyingPageFragment;
import com.mirora.ui.discover.DiscoverFragment;
import com.mirora.ui.discover.DiscoverPagerView;
import com.mirora.ui.discover.YanchuFragment;
import com.mirora.ui.discover.ZhanlanFragment;
import com.mirora.ui.hotel.HotelGuaranteeFragment;
import com.mirora.ui.hotel.HotelListFragment;
import com.mirora.ui.hotel.HotelOrderDetailFragment;
import com.mirora.ui.hotel.HotelOrderDetailFragment2;
import com.mirora.ui.hotel.HotelPanel;
import com.mirora.ui.hotel.HotelSearchFragment;
import com.mirora.ui.hotel.HotelSearchPage;
import com.mirora.ui.more.FavoriteListFragment;
import com.mirora.ui.more.HistoryFragment;
import com.mirora.ui.more.HistoryListPage;
import com.mirora.ui.more.MoreAboutFragment;
import com.mirora.ui.more.MoreFeedbackFragment;
import com.mirora.ui.more.MoreVoiceFragment;
import com.mirora.ui.poi.CustomCategoryFragment;
import com.mirora.ui.poi.PoiCategoryFragment;
import com.mirora.ui.poi.PoiDetailPage;
import com.mirora.ui.poi.PoiDishFragment;
import com.mirora.ui.poi.PoiPageView;
import com.mirora.ui.poi.PoiResultFragment;
import com.mirora.ui.poi.PoiSearchFragment;
import com.mirora.ui.traffic.BusLineListFragment;
import com.mirora.ui.traffic.BusLineResultFragment;
import com.mirora.ui.traffic.SubwayMapFragment;
import com.mirora.ui.traffic.TrafficAlarmFragment;
import com.mirora.ui.traffic.TrafficDetailFragment;
import com.mirora.ui.traffic.TrafficHistoryFragment;
import com.mirora.ui.traffic.TrafficHistoryFragment2;
import com.mirora.ui.traffic.TrafficQueryFragment;
import com.mirora.ui.traffic.TrafficRouteFragment;
import com.mirora.ui.user.UserAccountFragment;
import com.mirora.ui.user.UserCommentListFragment;

import java.util.HashMap;

public final class FragmentCache {

	/**
	 * Maps the boxed panel id to the panel built for it; removeTrafficDetail is the only place an
	 * entry (id 40) is removed.
	 */
	private HashMap fragmentCache = new HashMap();
	/**
	 * Monitor shared by getOrCreateMapView, getOrCreateInfoView and getOrCreateFragment, so the
	 * check-then-create steps in each cannot interleave.
	 */
	private Object lock = new Object();
	/**
	 * Owner passed to every panel constructor; it also supplies the container that the search
	 * input view is added to.
	 */
	private Sphinx activity;
	/**
	 * Built at most once by getOrCreateMapView and reused after that.
	 */
	private SearchInputPage mapView;
	private OptionsPanel infoView;
	
	public FragmentCache(Sphinx activity) {
		this.activity = activity;
	}
	
	/**
	 * On the first call, builds the SearchInputPage, runs init(null), hides it and adds it to the
	 * activity's panel container. Later calls return that same attached view, whatever its
	 * visibility is by then.
	 */
	public final SearchInputPage getOrCreateMapView() {
		synchronized(lock) {
			if (mapView == null) {
			    SearchInputPage sphinxMapView = new SearchInputPage(activity);
			    sphinxMapView.init(null);
			    // Set to GONE before it is added, so attaching it does not make it appear.
			    sphinxMapView.setVisibility(View.GONE);
				activity.getPanelContainer().addView(sphinxMapView);
				// Assigned only after setup and attachment, so if init or addView throws, the
				// field stays null and the next call builds a new view.
				mapView = sphinxMapView;
			}
			return mapView;
		}
	}
	
	/**
	 * Uses the same once-only pattern as the map view, but this view is not attached to any
	 * container here.
	 */
	public final OptionsPanel getOrCreateInfoView() {
		synchronized(lock) {
			if (infoView == null) {
			    OptionsPanel v = new OptionsPanel(activity);
				v.init(null);
				infoView = v;
			}
			
			return infoView;
		}
	}
	
	/**
	 * Each typed getter passes a fixed id and casts the result. The id must build the getter's
	 * return class in the switch below (for example, 0 builds HotelListFragment), or the cast
	 * throws ClassCastException.
	 */
	public final HotelListFragment getHotelListPage() {
		return (HotelListFragment) getOrCreateFragment(0);
	}
	
	public final DiscoverPagerView getDiscoverPage() {
		return (DiscoverPagerView) getOrCreateFragment(1);
	}
	
	public final DiscoverFragment getDiscoverHome() {
		return (DiscoverFragment) getOrCreateFragment(3);
	}
	
	public final DetailPanel getNavigatePanel() {
		return (DetailPanel) getOrCreateFragment(4);
	}
	
	public final PoiDetailPage getPoiSearchPage() {
		return (PoiDetailPage) getOrCreateFragment(5);
	}
	
	public final HotelSearchPage getHotelDetailPage() {
		return (HotelSearchPage) getOrCreateFragment(7);
	}
	
	public final BusLineListFragment getBusRoutePage() {
		return (BusLineListFragment) getOrCreateFragment(8);
	}
	
	public final PoiPageView getPoiMapPage() {
		return (PoiPageView) getOrCreateFragment(13);
	}
	
	public final TrafficRouteFragment getTransferPage() {
		return (TrafficRouteFragment) getOrCreateFragment(14);
	}
	
	/**
	 * Ids 16 and 21 both build HotelOrderDetailFragment2 but are cached under separate keys, so
	 * this getter and getHotelResultPage return two distinct instances.
	 */
	public final HotelOrderDetailFragment2 getHotelMapPage() {
		return (HotelOrderDetailFragment2) getOrCreateFragment(16);
	}
	
	public final DianyingDetailBinder getDiscoverNearby() {
		return (DianyingDetailBinder) getOrCreateFragment(17);
	}
	
	public final TrafficAlarmFragment getAlarmPage() {
		return (TrafficAlarmFragment) getOrCreateFragment(18);
	}
	
	public final HotelOrderDetailFragment2 getHotelResultPage() {
		return (HotelOrderDetailFragment2) getOrCreateFragment(21);
	}
	
	public final SubwayMapFragment getSubwayMapPage() {
		return (SubwayMapFragment) getOrCreateFragment(22);
	}
	
	public final CommonDialogFragment getCommonDialog() {
		return (CommonDialogFragment) getOrCreateFragment(23);
	}
	
	public final TrafficQueryFragment getTrafficRoutePage() {
		return (TrafficQueryFragment) getOrCreateFragment(24);
	}
	
	public final TrafficDetailFragment getTrafficPage() {
		// Id 40 is out of numeric order among the getters; it is the id that removeTrafficDetail
		// evicts.
		return (TrafficDetailFragment) getOrCreateFragment(40);
	}
	
	public final HotelGuaranteeFragment getHotelOrderPage() {
		return (HotelGuaranteeFragment) getOrCreateFragment(27);
	}
	
	public final UserAccountFragment getUserHomeFragment() {
		return (UserAccountFragment) getOrCreateFragment(28);
	}
	
	public final DiscoverCardPager getSettingsPage() {
		return (DiscoverCardPager) getOrCreateFragment(30);
	}
	
	public final ResultMapFragment getResultMapFragment() {
		return (ResultMapFragment) getOrCreateFragment(32);
	}
	
	public final HotelSearchFragment getHotelFilterPage() {
		return (HotelSearchFragment) getOrCreateFragment(33);
	}
	
	public final MoreAboutFragment getMorePage() {
		return (MoreAboutFragment) getOrCreateFragment(34);
	}
	
	public final PoiSearchFragment getPoiNearbyPage() {
		return (PoiSearchFragment) getOrCreateFragment(35);
	}
	
	public final MoreFeedbackFragment getMoreFeedbackPage() {
		return (MoreFeedbackFragment) getOrCreateFragment(36);
	}
	
	public final ZhanlanFragment getDiscoverRecommend() {
		return (ZhanlanFragment) getOrCreateFragment(37);
	}
	
	public final YanchuFragment getDiscoverSearch() {
		return (YanchuFragment) getOrCreateFragment(38);
	}
	
	public final DianyingPageFragment getDiscoverCity() {
		return (DianyingPageFragment) getOrCreateFragment(39);
	}
	
	/**
	 * The only way to reach ids without a typed getter (2, 6, 9 to 12, 15, 19, 20, 25, 26, 29, 31,
	 * 44). Returns null for ids outside 0..46.
	 */
	public final BasePanel getFragment(int id) {
		return (BasePanel) getOrCreateFragment(id);
	}
	
	public final CommonPanelFragment getCommonPanel() {
		return (CommonPanelFragment) getOrCreateFragment(41);
	}
	
	public final HotelPanel getHotelPanel() {
		return (HotelPanel) getOrCreateFragment(42);
	}
	
	public final PoiCategoryFragment getPoiPage() {
		return (PoiCategoryFragment) getOrCreateFragment(43);
	}
	
	public final PoiResultFragment getPoiListPanel() {
		return (PoiResultFragment) getOrCreateFragment(45);
	}
	
	public final ConfirmFragment getRoutePage() {
		return (ConfirmFragment) getOrCreateFragment(46);
	}
	
	/**
	 * Drops the cached panel for id 40, so the next getTrafficPage builds a new
	 * TrafficDetailFragment and runs init on it again. The int is boxed to an Integer that matches
	 * the stored key.
	 */
	public final void removeTrafficDetail() {
		fragmentCache.remove(40);
	}
	
	/**
	 * Returns the cached panel for fragmentId, or builds one: range check, cache lookup,
	 * construction by id, then setId, caching and init(null), all under the lock. Example: the
	 * first getOrCreateFragment(5) builds a PoiDetailPage, sets its id to 5, stores it under 5 and
	 * runs init; a second call returns that same object without running init again. An id of 47 or
	 * -1 returns null and caches nothing.
	 */
	public final Object getOrCreateFragment(int fragmentId) {
		Object fragment = null;
		synchronized(lock) {
			// Only ids 0..46 are valid; anything else returns null before the map is read or
			// written.
			if (fragmentId >= 47 || fragmentId < 0) {
				return null;
			}
			// Boxed once, so containsKey, get and put all use the same Integer key.
			Integer key = fragmentId;
			// The key test means a cached panel is returned as stored and never rebuilt or
			// re-initialised.
			if (fragmentCache.containsKey(key)) {
				fragment = fragmentCache.get(key);
			} else {
				// Every id from 0 to 46 has its own case, so after the range check fragment is
				// never null when setId runs.
				switch (fragmentId) {
				case 0:
					fragment = new HotelListFragment(activity);
					break;
				case 1:
					fragment = new DiscoverPagerView(activity);
					break;
				case 2:
					fragment = new UserCommentListFragment(activity);
					break;
				case 3:
					fragment = new DiscoverFragment(activity);
					break;
				case 4:
					fragment = new DetailPanel(activity);
					break;
				case 5:
					fragment = new PoiDetailPage(activity);
					break;
				case 6:
					fragment = new FavoriteListFragment(activity);
					break;
				case 7:
					fragment = new HotelSearchPage(activity);
					break;
				case 8:
					fragment = new BusLineListFragment(activity);
					break;
				case 9:
					fragment = new TrafficHistoryFragment2(activity);
					break;
				case 10:
					fragment = new HistoryFragment(activity);
					break;
				case 11:
					fragment = new HistoryListPage(activity);
					break;
				case 12:
					fragment = new MoreVoiceFragment(activity);
					break;
				case 13:
					fragment = new PoiPageView(activity);
					break;
				case 14:
					fragment = new TrafficRouteFragment(activity);
					break;
				case 15:
					fragment = new PoiDishFragment(activity);
					break;
				case 16:
					fragment = new HotelOrderDetailFragment2(activity);
					break;
				case 17:
					fragment = new DianyingDetailBinder(activity);
					break;
				case 18:
					fragment = new TrafficAlarmFragment(activity);
					break;
				case 19:
					fragment = new AlarmModePage(activity);
					break;
				case 20:
					fragment = new CustomCategoryFragment(activity);
					break;
				case 21:
					fragment = new HotelOrderDetailFragment2(activity);
					break;
				case 22:
					fragment = new SubwayMapFragment(activity);
					break;
				case 23:
					fragment = new CommonDialogFragment(activity);
					break;
				case 24:
					fragment = new TrafficQueryFragment(activity);
					break;
				case 25:
					fragment = new TrafficHistoryFragment(activity);
					break;
				case 26:
					fragment = new BusLineResultFragment(activity);
					break;
				case 27:
					fragment = new HotelGuaranteeFragment(activity);
					break;
				case 28:
					fragment = new UserAccountFragment(activity);
					break;
				case 29:
					fragment = new AlarmListFragment(activity);
					break;
				case 30:
					fragment = new DiscoverCardPager(activity);
					break;
				case 31:
					fragment = new CinemaPagerFragment(activity);
					break;
				case 32:
					fragment = new ResultMapFragment(activity);
					break;
				case 33:
					fragment = new HotelSearchFragment(activity);
					break;
				case 34:
					fragment = new MoreAboutFragment(activity);
					break;
				case 35:
					fragment = new PoiSearchFragment(activity);
					break;
				case 36:
					fragment = new MoreFeedbackFragment(activity);
					break;
				case 37:
					fragment = new ZhanlanFragment(activity);
					break;
				case 38:
					fragment = new YanchuFragment(activity);
					break;
				case 39:
					fragment = new DianyingPageFragment(activity);
					break;
				case 40:
					fragment = new TrafficDetailFragment(activity);
					break;
				case 41:
					fragment = new CommonPanelFragment(activity);
					break;
				case 42:
					fragment = new HotelPanel(activity);
					break;
				case 43:
					fragment = new PoiCategoryFragment(activity);
					break;
				case 44:
					fragment = new HotelOrderDetailFragment(activity);
					break;
				case 45:
					fragment = new PoiResultFragment(activity);
					break;
				case 46:
					fragment = new ConfirmFragment(activity);
					break;
				default:
				}
				
				((BasePanel)fragment).setId(fragmentId);
				// Stored before init(null) runs. Java monitors are reentrant, so if init asks for
				// this same id again it gets this instance instead of building a second one. The
				// id is set before caching, so the stored panel already carries its id.
				fragmentCache.put(key, fragment);
				((BasePanel)fragment).init(null);
			}
			
			return fragment;
		}
	}

	/**
	 * Reads only the map and never builds a panel, so callers can test for a panel without
	 * creating it. It is true only for ids already requested, and for id 40 only until
	 * removeTrafficDetail runs.
	 */
	public final boolean hasFragment(int fragmentId) {
		return fragmentCache.containsKey(fragmentId);
	}

}
