/*
 * Lists stored records of store_type 1 newest first and pages in older ones as the user scrolls to
 * the end. show clears the list and starts a LoadRecordsThread, which queries rows with an _id
 * below the last shown record's id and posts the batch to ResultHandler. The handler appends the
 * batch, re-sorts by record id descending and refreshes the adapter. LoadMoreScrollListener starts
 * the next load when the last row comes into view, and hasMore lets only one load run at a time.
 * Tapping a row hides the panel and hands that record to the nearby POI page.
 */
package com.mirora.ui.traffic;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.model.BaseModel;
import com.mirora.model.Poi2;
import com.mirora.provider.MerchantUris;
import com.mirora.ui.BasePanel;
import com.mirora.util.ContentQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class TrafficHistoryFragment extends BasePanel {

    /**
     * Fixed store_type value that every query filters on.
     */
    private final int listType = 1;

    private ListView listView = null;

    RecordAdapter adapter = null;

    /**
     * Rows on screen, kept sorted by record id descending. The adapter, the scroll listener, the
     * loader thread and the click listener all read this list.
     */
    List<Poi2> records = new ArrayList<Poi2>();
    
    /**
     * Set by ResultHandler from the batch that a LoadRecordsThread sends with message 1; it holds
     * only the latest batch.
     */
    List<Poi2> loadedRecords = new ArrayList<Poi2>();

    /**
     * Blocks scroll loads while a load is running. It is cleared when a load starts and set again
     * only when that load returns rows, so an empty batch stops further loads until show runs.
     */
    boolean hasMore = true;

    View loadingView = null;

    TextView emptyView;
    
    /**
     * Puts larger record ids first, so the last element has the smallest id, which
     * LoadRecordsThread uses as its next upper bound.
     */
    Comparator recordComparator = new RecordTimeComparator();

    Handler resultHandler = new ResultHandler();

    public TrafficHistoryFragment(Sphinx sphinx) {
        super(sphinx);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = this.inflater.inflate(R.layout.traffic_history, container, false);
        findViews();
        bindListeners();
        adapter = new RecordAdapter(context, records);
        listView.setAdapter(adapter);
        
        return contentView;
    }

    /**
     * Only the zero check uses idRecords: the first load (0) shows the loading view and later
     * loads do not. The query bound comes from records, not from this value.
     */
    protected void loadRecords(long idRecords) {
        new LoadRecordsThread().start();
        if (idRecords == 0) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        // Event tag prefix, so row clicks are logged as "BEZG".
        tag = "BE";
    }

    @Override
    public void show() {
        super.show();
        emptyView.setVisibility(View.GONE);

        // Clearing before loadRecords(0) makes the loader's bound Long.MAX_VALUE, so the list is
        // rebuilt starting from the newest row.
        records.clear();
        adapter.notifyDataSetChanged();
        loadRecords(0);
    }

    @Override
    protected void findViews() {
    	super.findViews();
    	listView = (ListView) contentView.findViewById(R.id.list);
        loadingView = (LinearLayout) contentView.findViewById(R.id.ll_progress);
        emptyView = (TextView)contentView.findViewById(R.id.empty);
    }

    @Override
    protected void bindListeners() {
    	super.bindListeners();
    	listView.setOnItemClickListener(new RecordClickListener());
        listView.setOnScrollListener(new LoadMoreScrollListener());
    }

    @Override
    public void leavePage() {
        super.leavePage();
    }

    @Override
    public void enterPage() {
        super.enterPage();
        
        backButton.setText(getString(R.string.traffic_history));
    }
    
    private final class LoadMoreScrollListener implements OnScrollListener {

    	@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Fires when the last row is on screen: for example, with 30 rows and rows 20 to 29
            // visible, 20 + 10 == 30. An empty list never triggers this, so the first page comes
            // only from show.
            if (records.size() > 0 && firstVisibleItem + visibleItemCount == records.size()) {
                if (hasMore) {
                	// Cleared before the load starts, so further scroll callbacks during that load
                	// do not start a second thread.
                	hasMore = false;
                	// last becomes the largest record id; loadRecords only compares it with zero
                	// to decide whether to show the loading view.
                	long last = 0;
            		for(Poi2 poi : records) {
            			if (poi.getRecordId() > last) {
            				last = poi.getRecordId();
            			}
            		}
            		loadRecords(last);        
                }
            }
        }

    	@Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
    	}
	}
    
    private final class RecordAdapter extends ArrayAdapter<Poi2> {

        public RecordAdapter(Context context, List<Poi2> merchants) {
            super(context, R.layout.smart, merchants);
        }

        @Override
        public int getCount() {

            return records.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.smart, parent, false);
            }

            Poi2 record = (Poi2) getItem(position);

            TextView tv = (TextView) convertView.findViewById(R.id.tv_keyword);
            // Rows are numbered from 1, so position 0 shows "1. " followed by the name.
            tv.setText((position + 1) + ". " + record.getName());
            tv.setPadding(10, 10, 10, 10);
            return convertView;
        }
    }
    
    // Loads the records older than the last one shown, then notifies resultHandler
    private final class LoadRecordsThread extends Thread {
        
        @Override
        public void run() {
        	// With no rows yet, the bound is Long.MAX_VALUE, so _id<bound admits every positive
        	// id.
        	long id = Long.MAX_VALUE;
        	Poi2 poi = null;
        	if (records.size() > 0) {
        		// records is sorted descending, so its last element has the smallest id; for
        		// example, ids 9, 8, 7 give _id<7, and only older rows load.
        		poi = records.get(records.size() - 1);
	            id = poi.getRecordId();
        	}
            
            String queryWhere = "(store_type=" + listType + ")";
            queryWhere += " AND (_id>0) AND (_id<" + id +")";
            String queryOrder = "_id DESC";
            Uri uri = MerchantUris.CONTENT_URI;
            
            // Each load fills its own new batch, because ResultHandler treats an empty batch as
            // meaning there are no more rows.
            List<Poi2> batch = new ArrayList<Poi2>();
            
            Cursor cursor = ContentQuery.query(context, context.getContentResolver(), uri, queryWhere, queryOrder);
            if (cursor != null) {
                int count = cursor.getCount();
                
                if (count > 0) {
                    cursor.moveToFirst();
                    for(int i = 0; i < count; i++) {
                    	poi = Poi2.fromCursor(context, cursor);
                    	batch.add(poi);
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
            // Message 1 is sent even when the batch is empty or the cursor was null, so such a
            // query still reaches the handler and hides the loading view.
            resultHandler.obtainMessage(1, batch).sendToTarget();
        }

    }

    private final class RecordTimeComparator implements Comparator<BaseModel> {
    	
        @Override
        public int compare(BaseModel a, BaseModel b) {
            return (int)(b.getRecordId() - a.getRecordId());
        }
    }

    private final class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The what code is not checked; the handler treats every message as a batch.
            loadedRecords = (List<Poi2>) msg.obj;
            if (loadedRecords.size() > 0) {
            	records.addAll(loadedRecords);
                Collections.sort(records, recordComparator);
                adapter.notifyDataSetChanged();
                // Paging is re-enabled only after a non-empty batch. An empty batch leaves hasMore
                // false, so scrolling to the end no longer loads anything.
                hasMore = true;
                emptyView.setVisibility(View.GONE);
            } else {
            	// The no-records text appears only when the list is still empty after a load; an
            	// empty later page just keeps it hidden.
            	if (records.isEmpty()) {
            		emptyView.setText(R.string.no_records);
            		emptyView.setVisibility(View.VISIBLE);
            	} else {
            		emptyView.setVisibility(View.GONE);
            	}
            }
            loadingView.setVisibility(View.GONE);
        }
    }

    private final class RecordClickListener implements OnItemClickListener {
    	
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	// Guards against a position past the end of records, such as a stale tap after show
        	// cleared the list.
        	Poi2 poi2 = records.size() > position ? records.get(position) : null;
            if (poi2 != null) {
                // The event tag is tag plus "ZG", logged together with the row position.
                cache.logFields(tag + "ZG", position);
                hide();
                dataHub.getPoiNearbyPage().onPoiSelected(records.size() > position ? records.get(position) : null);
            }
        }
    }

}
