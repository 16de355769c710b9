/*
 * Panel that shows the history list. The constructor builds one HistoryManager, the adapter, two
 * search callbacks and the delete listener. Each of these keeps this panel as its owner and works
 * through its package fields, not state of its own. createView inflates the layout and wires the
 * list. enterPage reloads from the store each time the page is shown.
 */
package com.mirora.ui.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.ui.BasePanel;
import com.mirora.ui.poi.PoiResultCallback;

public final class HistoryFragment extends BasePanel {

    private ListView listView;

    HistoryManager history;
    HistoryAdapter adapter;
    /**
     * Row last tapped. HistoryItemClickListener sets it before opening the search, and
     * HistoryPoiCallback reads it when the result arrives.
     */
    int clickedPosition;

    PoiResultCallback itemSearchListener;
    PoiResultCallback addSearchListener;
    View.OnClickListener deleteClickListener;

    public HistoryFragment(Sphinx sphinx) {
        super(sphinx);
        
        history = new HistoryManager(this.activity);
        adapter = new HistoryAdapter(this);
        itemSearchListener = new HistoryPoiCallback(this);
        addSearchListener = new HistoryCreateCallback(this);
        deleteClickListener = new HistoryDeleteClickListener(this);
        
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = this.inflater.inflate(R.layout.s_history, container, false);
        // findViews must run before bindListeners and setAdapter, because both use listView.
        findViews();
        bindListeners();
        listView.setAdapter(adapter);
        return contentView;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        tag = "BD";
    }

    @Override
    protected void findViews() {
        super.findViews();
        listView = (ListView)contentView.findViewById(R.id.history_list);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        
        listView.setOnItemClickListener(new HistoryItemClickListener(this));
    }

    @Override
    public void enterPage() {
        super.enterPage();
        backButton.setText(R.string.back);
        rightButton.setText(R.string.common_place_add);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new AddHistoryClickListener(this));
        // Reloads and refreshes on every entry, then scrolls back to the first row.
        history.reload();
        adapter.notifyDataSetChanged();
        listView.setSelectionFromTop(0, 0);
    }

}
