/*
 * Shows one bus line as a detail page. setData copies the line's stop names into transfers for the
 * list adapter, finds the stop that matches the search keyword and fills the header texts.
 * enterPage then sets up the title bar and, only after a new setData, posts a scroll to the chosen
 * stop. The right button logs the tap with the line's list position and opens the line on the
 * result map. The favourite and alarm buttons and stop taps are handled by separate listener
 * classes that read this fragment's fields.
 */
package com.mirora.ui.traffic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.map.MapOverlayHelper;
import com.mirora.model.EventItem;
import com.mirora.model.StopItem;
import com.mirora.ui.BasePanel;
import com.mirora.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Bus-line detail (panel 18): the line's name, its first/last bus times and fare, and its stops
 * in order. A stop can be shown on the map (TrafficClickListener2), the whole line too (the title
 * bar's right button); the line can be kept as a favourite and an arrival alarm set at one of its
 * stops (FavoriteClickListener).
 */
public final class TrafficAlarmFragment extends BasePanel implements View.OnClickListener {

    /** The line shown; FavoriteClickListener stores it as a favourite. */
    EventItem currentPoi;

    /** The names of the line's stops, in order; TransferListAdapter's rows. */
    final List<String> transfers = new ArrayList<String>();

    ListView listView;
    View favoriteButton;
    private View alarmButton;
    private TextView nameText;
    private TextView timeText;
    private TextView descriptionText;
    private TransferListAdapter adapter;

    /** The stop matching the keyword the line was opened with, -1 for none. */
    private int selectedStop = -1;

    /** The line's position in the list it was opened from, -1 when opened from elsewhere. */
    private int linePosition = -1;

    public TrafficAlarmFragment(Sphinx sphinx) {
        super(sphinx);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflateContent must leave listView found, since the adapter is attached to it right
        // after.
        inflateContent(R.layout.traffic_busline_result_detail, container);
        adapter = new TransferListAdapter(this);
        listView.setAdapter(adapter);
        return contentView;
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        // The tag is the prefix of this page's logged action codes; a map tap, for example, is
        // logged as 'BWZB'.
        tag = "BW";
    }

    @Override
    protected void findViews() {
        super.findViews();
        nameText = (TextView) contentView.findViewById(R.id.name_txv);
        timeText = (TextView) contentView.findViewById(R.id.time_txv);
        descriptionText = (TextView) contentView.findViewById(R.id.description_txv);
        listView = (ListView) contentView.findViewById(R.id.listview);
        alarmButton = contentView.findViewById(R.id.alarm);
        favoriteButton = contentView.findViewById(R.id.favorite);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        // A single listener instance handles both the alarm and the favourite button.
        View.OnClickListener buttonListener = new FavoriteClickListener(this, (byte) 0);
        alarmButton.setOnClickListener(buttonListener);
        favoriteButton.setOnClickListener(buttonListener);
        listView.setOnItemClickListener(new TrafficClickListener2(this));
    }

    /**
     * Shows a line. position is the line's place in the list it was picked from (-1 for none);
     * the stop named keyword, if the line has one, is highlighted and scrolled to.
     */
    public void setData(EventItem line, int position, String keyword) {
        currentPoi = line;
        linePosition = position;
        selectedStop = -1;
        // The list is rebuilt from scratch for each line, so stop names from an earlier line never
        // remain.
        transfers.clear();
        List stops = line.getStops();
        for (int i = 0, size = stops.size(); i < size; i++) {
            String name = ((StopItem) stops.get(i)).getName();
            transfers.add(name);
            // Only the first exact match is kept. For stops 'A', 'B', 'B' and keyword 'B',
            // selectedStop becomes 1. An empty or null keyword leaves it at -1.
            if (selectedStop == -1 && !TextUtils.isEmpty(keyword) && keyword.equals(name)) {
                selectedStop = i;
            }
        }
        adapter.setSelectedPosition(selectedStop);
        adapter.notifyDataSetChanged();
        nameText.setText(line.getName());
        setTextOrHide(timeText, line.getSummary());
        setTextOrHide(descriptionText, line.getDescription(context));
        // A newly set line is scrolled on the next entry.
        active = true;
    }

    @Override
    public void enterPage() {
        super.enterPage();
        // currentPoi is read without a check, so setData must run before the page is first
        // entered.
        backButton.setText(currentPoi.getName());
        rightButton.setText(R.string.map);
        rightButton.setOnClickListener(this);
        rightButton.setVisibility(View.VISIBLE);
        // The favourite mark is read again on every entry, not only in setData.
        DialogUtil.setFavoriteState(activity, favoriteButton, currentPoi.isFavorite(context));
        if (active) {
            // Posted rather than run now, so the scroll happens after enterPage returns. A
            // selectedStop of -1 or 0 scrolls to the top row; 3 scrolls to the fourth.
            activity.getHandler().post(new ScrollToPositionRunnable(this, selectedStop > 0 ? selectedStop : 0));
            active = false;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == rightButton) {
            // linePosition is logged as it is, which is -1 when the line was not opened from a
            // list.
            cache.logFields(tag + "ZB", Integer.valueOf(linePosition));
            showOnMap();
        }
    }

    /**
     * Offers the line's stops for an arrival alarm.
     */
    void setAlarm(EventItem line) {
        // A null line shows no chooser.
        if (line != null) {
            BusLineListFragment.showAlarmChooser(activity, BusLineListFragment.extractNames(line));
        }
    }

    /**
     * Shows the line on the result map (panel 32), its stops as items 1 and on of the map's event
     * overlay.
     */
    void showOnMap() {
        // A missing line, or an overlay call that returns null, shows a not-found tip and stays on
        // this page. The map title and panel switch happen only on success.
        if (currentPoi == null || MapOverlayHelper.showLineOverlay(activity, currentPoi) == null) {
            activity.showTip(R.string.toast_not_found, 0);
            return;
        }
        // The map page gets this page's tag along with the line name.
        dataHub.getResultMapFragment().setTitle(currentPoi.getName(), tag);
        activity.showView(32);
    }
}
