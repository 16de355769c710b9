/*
 * Shows the merchant-table places of one store type in a list and opens the review editor for a
 * tapped place. The tab buttons pick storeType, and every tab change or page entry rereads the
 * rows through loadPlaces into the places list, which the inner PlaceAdapter reads directly. A tap
 * checks the place's comment status first, then hands the place to EditCommentActivity in new or
 * edit mode depending on whether the user's own comment exists.
 */
package com.mirora.ui.more;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.model.BaseModel;
import com.mirora.model.Poi2;
import com.mirora.provider.MerchantUris;
import com.mirora.ui.BasePanel;
import com.mirora.ui.poi.EditCommentActivity;
import com.mirora.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Write a review (panel 12, from the "More" page): the places the user has looked at, or those
 * kept as favourites (two tabs), newest first; a tap opens the review editor for the place, to
 * write a review or edit the one already written.
 */
public final class MoreVoiceFragment extends BasePanel implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private Button historyTab;
    private Button favoriteTab;
    private ListView listView;
    private TextView emptyText;

    /**
     * Owned by this fragment and read by PlaceAdapter. Only loadPlaces changes it, and each change
     * is followed by notifyDataSetChanged.
     */
    private final List<Poi2> places = new ArrayList<Poi2>();
    private final PlaceAdapter adapter = new PlaceAdapter();

    /** The store type listed: BaseModel.STORE_HISTORY or STORE_FAVORITE. */
    private int storeType = BaseModel.STORE_HISTORY;

    public MoreVoiceFragment(Sphinx sphinx) {
        super(sphinx);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflateContent(R.layout.more_go_comment, container);
        listView.setAdapter(adapter);
        return contentView;
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        tag = "EK";
    }

    @Override
    protected void findViews() {
        super.findViews();
        ViewGroup tabView = (ViewGroup) contentView.findViewById(R.id.tab_view);
        // The tabs are taken by position within tab_view: child 0 is history and child 1 is
        // favourites.
        historyTab = (Button) tabView.getChildAt(0);
        favoriteTab = (Button) tabView.getChildAt(1);
        listView = (ListView) contentView.findViewById(R.id.poi_lsv);
        emptyText = (TextView) contentView.findViewById(R.id.empty_txv);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        historyTab.setOnClickListener(this);
        favoriteTab.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void enterPage() {
        super.enterPage();
        backButton.setText(R.string.write_review_hint);
        loadPlaces();
    }

    @Override
    public void onClick(View view) {
        // Any view other than the favourites tab counts as the history tab. Tapping the tab
        // already shown does nothing, so it neither logs nor reloads.
        int type = view == favoriteTab ? BaseModel.STORE_FAVORITE : BaseModel.STORE_HISTORY;
        if (type != storeType) {
            cache.logFields(tag + (type == BaseModel.STORE_FAVORITE ? "BB" : "BA"));
            storeType = type;
            loadPlaces();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes places directly, so the list rows and places must stay in the same
        // order.
        Poi2 poi = places.get(position);
        cache.logFields(tag + "BC", Integer.valueOf(position));
        // As on the place's detail page, a negative comment status blocks the editor.
        if (poi.getCommentStatus() < 0) {
            DialogUtil.showMessage(activity, getString(poi.getMyComment() != null
                    ? R.string.review_edit_not_allowed : R.string.review_not_allowed));
        } else {
            // An existing own comment opens the editor in edit mode, otherwise in new mode. The
            // place and this panel's id are handed to EditCommentActivity before it is shown.
            EditCommentActivity.setPoi(poi, getId(), poi.getMyComment() != null
                    ? EditCommentActivity.MODE_EDIT : EditCommentActivity.MODE_NEW);
            activity.showView(R.id.activity_poi_edit_comment);
        }
    }

    /**
     * Reads the places of the current tab, newest first.
     */
    private void loadPlaces() {
        historyTab.setSelected(storeType == BaseModel.STORE_HISTORY);
        favoriteTab.setSelected(storeType == BaseModel.STORE_FAVORITE);
        places.clear();
        // Rows of the current store type come newest first by _datetime, with the type bound as a
        // string argument.
        Cursor cursor = context.getContentResolver().query(MerchantUris.CONTENT_URI, null, "store_type=?",
                new String[] {String.valueOf(storeType)}, "_datetime DESC");
        if (cursor != null) {
            try {
                for (boolean more = cursor.moveToFirst(); more; more = cursor.moveToNext()) {
                    Poi2 poi = Poi2.fromCursor(context, cursor);
                    // Rows that yield no Poi2 are skipped, and a place already listed (by equals)
                    // is not added again. Each duplicate therefore keeps its newest position.
                    if (poi != null && !places.contains(poi)) {
                        places.add(poi);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        adapter.notifyDataSetChanged();
        // The list jumps back to the top on every reload, including a tab switch.
        listView.setSelectionFromTop(0, 0);
        // The empty text matches the current tab and shows only when no place was read.
        emptyText.setText(storeType == BaseModel.STORE_FAVORITE ? R.string.store_empty : R.string.history_empty);
        emptyText.setVisibility(places.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * A place's name over its address.
     */
    private final class PlaceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return places.size();
        }

        @Override
        public Object getItem(int position) {
            return places.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions stand in for ids, so an id does not follow a place across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Each row uses the platform's two-line item layout, inflated once and then reused
                // through convertView.
                convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            Poi2 poi = places.get(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(poi.getName());
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(poi.getAddress());
            return convertView;
        }
    }
}
