/*
 * Loads the next page when the list footer is pulled, reading the binder's shared query and
 * pageInfo under a lock on the binder.
 */
package com.mirora.ui.discover;

import com.mirora.model.DataQuery;
import com.mirora.model.ListModel;
import com.mirora.widget.SpringbackListener;

final class FooterRefreshListener implements SpringbackListener {
    final DianyingDetailBinder outer;
    
    FooterRefreshListener(DianyingDetailBinder outer) {
        this.outer = outer;
    }
    
    @Override
    public void onSpringback(boolean springback) {
        synchronized(outer) {
            DataQuery query = outer.query;
            ListModel pageInfo = outer.pageInfo;
            if (pageInfo != null && outer.listView.isFooterSpringback() && query != null) {
                // When every result is loaded, footer state 3 marks the end; otherwise state 2
                // shows loading while the request is out.
                if (pageInfo.getTotal() <= outer.currentList().size()) {
                    outer.listView.setFooterState(false, 3);
                } else {
                    outer.listView.setFooterState(false, 2);
                    outer.cache.logFields(outer.tag + "ZK");
                    query = new DataQuery(query);
                    // The offset is the loaded count, e.g. 20 rows of 30 requests i=20; the new
                    // query is built from the last answered one.
                    query.addParameter("i", String.valueOf(outer.currentList().size()));
                    query.setup(outer.getId(), outer.getId(), null, true, false, query.getCenterPoi());
                    outer.activity.sendRequest(query);
                }
            }
        }
    }
}
