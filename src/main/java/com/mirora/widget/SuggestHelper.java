/*
 * Builds the search suggestion list from stored history. Each refresh reads the history of the
 * current kind, filters it by city and typed text, and appends a clear row when anything matched.
 * It then sets a fresh adapter on the list and hides the list when nothing matched. The kind is
 * kept in a field that refresh(TKEditText, int) replaces, so it also governs later refresh(int)
 * and getWordPosition calls.
 */
package com.mirora.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.android.location.Position;
import com.mirora.android.widget.TKEditText;
import com.mirora.map.CityInfo;
import com.mirora.map.GeoUtil;
import com.mirora.model.SearchKey;
import com.mirora.provider.HistoryDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a search page's list with the search history of one kind (0 places, 1 hotels) that
 * matches the text typed so far, newest first, and a last row (type 0) that clears the history.
 * A row's fill button hands its key to the HistoryListener; tapping the row is the page's own
 * item click.
 */
public final class SuggestHelper {

    private final Activity activity;
    private final ListView listView;
    private final TKEditText searchEdit;
    private final HistoryListener listener;
    private int type;

    public SuggestHelper(Activity activity, ListView listView, TKEditText searchEdit, HistoryListener listener, int type) {
        this.activity = activity;
        this.listView = listView;
        this.searchEdit = searchEdit;
        this.listener = listener;
        this.type = type;
    }

    /**
     * Shows the history of kind {@code type} that matches the text of {@code edit}.
     */
    public void refresh(TKEditText edit, int type) {
        this.type = type;
        // No city filter on this path: entries from every city can match.
        show(edit.getText().toString().trim(), null);
    }

    /**
     * Shows the history entries of this page's kind for the city (or for no city) that match
     * the typed text.
     */
    public void refresh(int cityId) {
        CityInfo city = GeoUtil.getCityInfo(cityId);
        // An unknown city id gives no city name and so no city filter.
        show(searchEdit.getText().toString().trim(), city == null ? null : city.getName());
    }

    /**
     * The position stored with the newest history entry of this page's kind named word, or null.
     */
    public Position getWordPosition(String word) {
        List history = HistoryDao.getHistory(activity, type);
        if (history != null) {
            // The first match wins, so with history newest first an older entry of the same name
            // is never returned; a null word matches nothing.
            for (Object object : history) {
                SearchKey key = (SearchKey) object;
                if (word != null && word.equals(key.name)) {
                    return key.position;
                }
            }
        }
        return null;
    }

    private void show(String text, String cityName) {
        List<SearchKey> rows = new ArrayList<SearchKey>();
        List history = HistoryDao.getHistory(activity, type);
        if (history != null) {
            for (Object object : history) {
                SearchKey key = (SearchKey) object;
                // Entries with no name cannot be shown or matched, so they are skipped.
                if (key.name == null) {
                    continue;
                }
                // Entries with no city pass the city filter, as do all entries when no city name
                // is given.
                if (cityName != null && key.city != null && !cityName.equals(key.city)) {
                    continue;
                }
                // Case-insensitive substring match, and empty text keeps every entry; for example,
                // typed "ai" matches an entry named "Airport".
                if (text.length() == 0 || key.name.toLowerCase().contains(text.toLowerCase())) {
                    rows.add(key);
                }
            }
        }
        // The clear row is only added after a match, so the list is never shown holding the clear
        // row alone.
        if (!rows.isEmpty()) {
            rows.add(new SearchKey(0, activity.getString(R.string.clear)));
        }
        listView.setAdapter(new RowAdapter(activity, rows));
        listView.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** History rows; each but the clear row has a fill button at its end. */
    private final class RowAdapter extends ArrayAdapter<SearchKey> {

        RowAdapter(Context context, List<SearchKey> rows) {
            super(context, R.layout.single_choice_list_item, R.id.single_text_txv, rows);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // The row text is then replaced with the key's name, over what ArrayAdapter wrote from
            // the key's toString.
            final SearchKey key = getItem(position);
            ((TextView) view.findViewById(R.id.single_text_txv)).setText(key.name);
            View fill = view.findViewById(R.id.single_icon_imv);
            if (fill != null) {
                // Hidden where the key's type is 0, as the clear row's is; the listener is set on
                // every bind since a recycled row may have held another key.
                fill.setVisibility(key.type == 0 ? View.GONE : View.VISIBLE);
                fill.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemSelected(key, position);
                        }
                    }
                });
            }
            return view;
        }
    }
}
