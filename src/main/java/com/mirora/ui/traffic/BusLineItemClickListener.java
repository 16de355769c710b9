/*
 * Handles taps on BusLineListFragment's list. If the activity's UI stack contains 19, a tap on a
 * loaded line opens a stop chooser for an alarm. Otherwise the line, its index and the query key
 * go to the alarm page and view 18 is shown. A tap past the last line, on the footer, resends the
 * original data query without its ext parameter, but only while springback is off.
 */
package com.mirora.ui.traffic;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.R;
import com.mirora.model.DataQuery;
import com.mirora.model.EventItem;

import java.util.List;

    final class BusLineItemClickListener implements AdapterView.OnItemClickListener {
        final BusLineListFragment owner;

        BusLineItemClickListener(BusLineListFragment paramBusLineListFragment) {
        	this.owner = paramBusLineListFragment;
        }

        @Override
        public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
          // Footer rows sit at or past lines.size(). With 10 lines the footer is position 10, so
          // it falls through to the else branch.
          if ((this.owner.lines != null) && (this.owner.lines.size() > paramInt)) {
            this.owner.cache.logFields(this.owner.tag + "ZG", Integer.valueOf(paramInt));
            if (this.owner.activity.uiStackContains(19)) {
              List list = BusLineListFragment.extractNames((EventItem)this.owner.lines.get(paramInt));
              BusLineListFragment.showAlarmChooser(this.owner.activity, list);
            } else {
              this.owner.selectedIndex = paramInt;
              this.owner.dataHub.getAlarmPage().setData((EventItem)this.owner.lines.get(paramInt), paramInt, this.owner.currentQuery.getKey());
              this.owner.activity.showView(18);
            }
          } else if ((!this.owner.listView.isFooterSpringback()) && (this.owner.dataQuery != null)) {
          	this.owner.cache.logFields(this.owner.tag + "BA");
            DataQuery localDataQuery = new DataQuery(this.owner.dataQuery);
            localDataQuery.removeParameter("ext");
            // The copy leaves owner.dataQuery untouched. It reports back to this panel's id and
            // shows the loading text while it runs.
            localDataQuery.setup(owner.getId(), owner.getId(), owner.getString(R.string.loading), false, false, this.owner.dataQuery.getCityId());
            this.owner.activity.sendRequest(localDataQuery);
          }
        }
      }
