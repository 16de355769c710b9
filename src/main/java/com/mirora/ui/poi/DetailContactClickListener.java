/*
 * Handles a tap on a contact's phone number. It logs the tap, records the number in search
 * history, then starts a query for it in the POI's city through the owning PoiDetailSection, whose
 * onTaskFinished receives the result.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.widget.TextView;

import com.mirora.map.GeoUtil;
import com.mirora.model.BusLineQuery;
import com.mirora.model.SearchKey;
import com.mirora.provider.HistoryDao;

final class DetailContactClickListener implements View.OnClickListener {
   final DetailContactAdapter adapter;
   final TextView phoneView;

   DetailContactClickListener(DetailContactAdapter paramDetailContactAdapter, TextView paramTextView) {
      this.adapter = paramDetailContactAdapter;
      this.phoneView = paramTextView;
   }

   @Override
   public final void onClick(View paramView) {
      this.adapter.owner.detail.cache.logFields(this.adapter.owner.detail.tag + "CD", this.phoneView.getText().toString());
      int i = GeoUtil.getCityId(this.adapter.owner.currentPoi.getPosition());
      // The number is read from the tapped view at click time, so it is whatever bindView last put
      // there.
      String str = this.phoneView.getText().toString();
      HistoryDao.addHistory(this.adapter.owner.activity, new SearchKey(1, str), 2);
      BusLineQuery localQuery = new BusLineQuery(this.adapter.owner.detail.activity);
      localQuery.setParams(str, 0, false, 24, this.adapter.owner.getText(2131296359));
      localQuery.setCityId(i);
      this.adapter.owner.loadSingle(localQuery);
   }
}
