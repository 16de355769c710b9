/*
 * Loads the next page when the list springs back without refresh: when state is 3, more POIs
 * remain, a query exists and the footer springs back, it copies the query, offsets it by the POIs
 * already shown, refreshes any filter parameter and sends it, storing the returned task as the
 * fragment's listener. Otherwise the footer is set to state 3. It holds the fragment's lock while
 * checking and sending.
 */
package com.mirora.ui.poi;

import com.mirora.model.DataQuery;
import com.mirora.model.Poi2;
import com.mirora.widget.SpringbackListener;

final class SpringbackListenerImpl implements SpringbackListener {
    final PoiResultFragment outer;

    SpringbackListenerImpl(PoiResultFragment that) {
        this.outer = that;
    }
    
    @Override
    public void onSpringback(boolean canRefresh) {
        if (!canRefresh) {
            synchronized(outer) {
                DataQuery query = outer.query;
                if (outer.state == 3 && outer.hasMore() && query != null && 
                        outer.listView.isFooterSpringback()) {
                    outer.listView.setFooterState(false, 2);
                    outer.cache.logFields(outer.tag + "ZK");
                    DataQuery q = new DataQuery(query);
                    Poi2 poi = query.getCenterPoi();
                    // The start index is the number already loaded; for example, 20 POIs shown
                    // requests from index 20.
                    q.addParameter("i", String.valueOf(outer.poiList.size()));
                    // flt is rewritten from the current filterList only when the copied query
                    // already has it.
                    if (q.hasParameter("flt")) {
                        q.addParameter("flt", DataQuery.encodeFilters(outer.filterList));
                    }
                    q.setup(outer.getId(), outer.getId(), null, true, false, poi);
                    
                    // 执行加载更多操作
                    outer.listener = outer.activity.sendRequest(q);
                } else {
                    outer.listView.setFooterState(false, 3);
                }
            }
        }
    }
}
