package com.mirora.ui.poi;

import android.view.View;

import com.mirora.model.Poi2;

final class RecommendItemClickListener implements View.OnClickListener {
   final RecommendItemAdapter adapter;
   final Poi2 comment;
   final int position;

   RecommendItemClickListener(RecommendItemAdapter paramRecommendItemAdapter, Poi2 paramPoi2, int paramInt) {
      this.adapter = paramRecommendItemAdapter;
      this.comment = paramPoi2;
      this.position = paramInt;
   }

   @Override
   public final void onClick(View paramView) {
      // The detail panel goes back to its top, then is given the POI and its list position. No
      // view switch is made here, unlike the related-item click.
      this.adapter.owner.controller.getPoiSearchPage().scrollToTop();
      this.adapter.owner.controller.getPoiSearchPage().showPoiWithSource(this.comment, this.position);
      // The click is recorded under the detail tag plus "CF" with the POI's id and name.
      this.adapter.owner.detail.cache.logFields(this.adapter.owner.detail.tag + "CF", this.comment.getUUID(), this.comment.getName());
   }
}
