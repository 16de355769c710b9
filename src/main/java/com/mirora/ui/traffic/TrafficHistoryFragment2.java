/*
 * Panel that lists stored traffic history through StopListAdapter and shows a text instead when
 * the history is empty. The constructor builds the history cache, adapter and clear listener once.
 * createView binds them to the inflated views, and enterPage refreshes the list and puts a clear
 * button in the right title slot. updateEmptyState must follow every change in history size, as
 * HistoryClearClickListener does after clearing.
 */
package com.mirora.ui.traffic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.ui.BasePanel;
import com.mirora.util.DialogUtil;

public final class TrafficHistoryFragment2 extends BasePanel {
    ListView listView;
    TextView emptyView;
    HistoryCache history;
    StopListAdapter adapter;
    View.OnClickListener clearListener;

    public TrafficHistoryFragment2(Sphinx sphinx) {
        super(sphinx);
        history = new HistoryCache(activity);
        adapter = new StopListAdapter(this);
        clearListener = new HistoryClearClickListener(this);
    }

    final void updateEmptyState() {
        // A size of zero hides the list and shows the empty text; any other size does the reverse.
        if (history.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public final View createView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        contentView = inflater.inflate(2130903229, viewgroup, false);
        listView = (ListView)contentView.findViewById(R.id.lv);
        emptyView = (TextView)contentView.findViewById(R.id.empty_tv);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new BusLineClickListener(this));
        bindListeners();
        return contentView;
    }

    @Override
    public final void init(Bundle bundle) {
        super.init(bundle);
        // This is the prefix for the panel's log codes, such as "BCBA" for the clear button.
        tag = "BC";
    }

    @Override
    public final void leavePage() {
        super.leavePage();
    }

    @Override
    public final void enterPage() {
        super.enterPage();
        backButton.setText(2131296436);
        // clearAll runs on the cache on every entry; the adapter is then notified and the empty
        // state recomputed, so list and empty text match the cache.
        history.clearAll();
        adapter.notifyDataSetChanged();
        updateEmptyState();
        rightButton.setVisibility(View.VISIBLE);
        DialogUtil.refreshButton(activity, rightButton, null, getString(2131296298), false);
        rightButton.setOnClickListener(clearListener);
        // The active flag scrolls the list back to the top once and is then reset.
        if(active)
        {
            active = false;
            listView.setSelectionFromTop(0, 0);
        }
    }
}
