/*
 * Dispatches the Sphinx activity's messages by their what value, sending each message to at most
 * one branch. The branches cover point selection, long-press markers, zoom, network error toasts,
 * background clearing, a one-slot pending view, hotel order updates, refreshes, view switching and
 * data reload.
 */
package com.mirora;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.a.a.render.Overlay2;
import com.mirora.android.location.Position;
import com.mirora.map.MapOverlayHelper;
import com.mirora.model.Poi2;
import com.mirora.ui.DiscoverCardPager;
import com.mirora.ui.hotel.HotelOrderDetailFragment2;

final class SphinxMessageHandler extends Handler {

    final Sphinx activity;
    
    SphinxMessageHandler(Sphinx sphinx) {
        activity = sphinx;
    }
  
    @Override
    public final void handleMessage(Message msg) {
        // This check runs before any branch, so even pending-view and refresh messages are dropped
        // while mapView is null.
        if (activity.mapView == null) {
            return;
        }
        
        if (msg.what == Sphinx.MSG_SELECT_POINT) {
            if (activity.mapMode.equals(MapMode.CLICK_SELECT_POINT)) {
                Overlay2 cardList = activity.fragmentCache.getSettingsPage().getCardList();
                // Re-shows the select point only when the settings page's card list holds exactly
                // one item, using that item's message.
                if (cardList != null && cardList.size() == 1) {
                    MapOverlayHelper.showSelectPoint(activity, cardList.getItem(0).getMessage());
                }
            }
        } else if (msg.what == Sphinx.MSG_LONG_CLICK) {
            // obj must be a Position; it is cast before the mode check, so an object of another
            // type throws ClassCastException even in modes that ignore the press.
            Position position = (Position)msg.obj;
            if (!activity.mapMode.equals(MapMode.CLICK_SELECT_POINT) 
                    && !activity.mapMode.equals(MapMode.MEASURE_DISTANCE)) {
                DiscoverCardPager panel = activity.fragmentCache.getSettingsPage();
                // Long presses are ignored while the settings page is on screen with a route, line
                // or transfer card list.
                if (panel == activity.currentPage) {
                    String cardId = panel.getCardList().getName();
                    if (Overlay2.ROUTE_OVERLAY.equals(cardId) ||
                        Overlay2.LINE_OVERLAY.equals(cardId) ||
                        Overlay2.TRANSFER_OVERLAY.equals(cardId)) {
                        return;
                    }
                }
                // Old markers are cleared first. Then the mode changes, and a Poi2 carrying the
                // loading text and source type 13 is shown as the falling marker, whereas
                // SphinxMapPopupListener uses source type 16 for its popup.
                activity.mapView.deleteOverlay(Overlay2.FALLING_OVERLAY);
                activity.mapView.deleteOverlay(Overlay2.POPUP_OVERLAY);
                activity.setMapMode(MapMode.LONG_CLICK_SELECT_POINT);
                Poi2 poi = activity.createPoi(position, activity.getString(R.string.maker_loading_detail));
                poi.setSourceType(13);
                MapOverlayHelper.showNamedItem(Overlay2.FALLING_OVERLAY, activity, poi, "FALLING_ITEM");
                activity.statistics.logFields("FBBC");
            }
        } else if (msg.what == Sphinx.MSG_ZOOM_LEVEL) {
            int level = msg.arg1;
            activity.mapView.setZoomLevel(level);
        } else if (msg.what == Sphinx.MSG_REQUEST_ERROR) {
            int fragmentId = activity.getCurrentViewId();
            // Only panels 24, 32 and 46 (traffic query, common web, confirm) show the network
            // error toast.
            if (fragmentId == 24 || fragmentId == 32 || fragmentId == 46) {
                Toast.makeText(activity, R.string.network_error, Toast.LENGTH_LONG).show();
            }
        } else if (msg.what == Sphinx.MSG_CLEAR_BACKGROUND) {
            activity.hideBackgroundView();
            activity.backgroundView.setBackgroundDrawable(null);
        } else if (msg.what == Sphinx.MSG_SET_PENDING) {
            // In the one-slot pending view, SET stores arg1, APPLY shows it once and resets it to
            // -1, and CLEAR resets it without showing anything. Example: SET with 7 followed by
            // APPLY calls showView(7); a second APPLY does nothing because the value is now -1.
            activity.pendingValue = msg.arg1;
        } else if (msg.what == Sphinx.MSG_APPLY_PENDING) {
            if (activity.pendingValue != -1) {
                activity.showView(activity.pendingValue);
            }
            activity.pendingValue = -1;
        } else if (msg.what == Sphinx.MSG_CLEAR_PENDING) {
            activity.pendingValue = -1;
        } else if (activity.fragmentCache.hasFragment(21) 
                && (msg.what == Sphinx.MSG_HOTEL_ORDER_STATE_CHANGED || msg.what == Sphinx.MSG_HOTEL_ORDER_DELETED)) {
            // The hasFragment(21) test keeps these hotel order messages from building that panel
            // just to deliver them; when panel 21 is not cached, the message goes on to the later
            // checks.
            HotelOrderDetailFragment2 hotelDetailPanel = activity.fragmentCache.getHotelResultPage();
            hotelDetailPanel.handleMessage(msg);
        } else if (msg.what == Sphinx.MSG_POSITION_CHANGED) {
            activity.onPositionChanged((Position) msg.obj);
        } else if (msg.what == Sphinx.MSG_REFRESH_MAP) {
            activity.mapView.refresh();
        } else if (msg.what == Sphinx.MSG_REFRESH || msg.what == Sphinx.MAIN_MENU_ID_REFRESH) {
            activity.refreshViews();
        } else if (msg.what == Sphinx.MSG_SELECT_VIEW) {
            activity.showView(msg.arg1);
        } else if (msg.what == Sphinx.MSG_LEAVE_VIEW) {
            // The category page (43, the one sender) steps aside for the result of its query or
            // for the panel it opened (the hotel search); the query goes on (hide would cancel
            // it) and its result still comes back to that page.
            if (activity.uiStackContains(43)) {
                activity.fragmentCache.getFragment(43).setListener(null);
                activity.dismissView(43);
            }
        } else if (msg.what == Sphinx.MSG_RESET_VIEW) {
            // The panel on top stays, straight above the home panel.
            activity.resetPageStack();
        } else if (msg.what == Sphinx.ACTIVITY_DATA_RELOAD) {
            // The panel arg1 names sends its requests again if they are waiting for a refresh.
            if (activity.fragmentCache.hasFragment(msg.arg1)) {
                // The hasFragment guard keeps a panel that was never built from being created just
                // to reload it, which getFragment on its own would do, init included.
                activity.fragmentCache.getFragment(msg.arg1).commitPending();
            }
        }
    }
}
