/*
 * Handles a tap on a comment row's title, whose tag holds the row position. The tap is logged
 * first, and a negative cache-days value only shows a message. Otherwise, if the commented POI
 * already has a photo URL it is shown at once in the POI search page. If not, an ApiRequest for
 * its data is sent, and UserCommentListFragment.unbindListener later finds the entry by data id
 * and shows it the same way.
 */
package com.mirora.ui.user;

import android.view.View;

import com.mirora.app.AppState;
import com.mirora.model.ApiRequest;
import com.mirora.model.Poi;
import com.mirora.model.Poi2;
import com.mirora.util.DialogUtil;

final class CommentActionClickListener implements View.OnClickListener {
    final UserCommentListFragment fragment;

    CommentActionClickListener(UserCommentListFragment mainView) {
        this.fragment = mainView;
    }

    @Override
    public void onClick(View v) {
        int position = ((Integer) v.getTag()).intValue();
        Poi poi = (Poi) fragment.comments.get(position);
        fragment.cache.logFields(fragment.tag + "BA", position, poi.getAddress());
        long days = poi.getCacheDays();
        if (days >= 0) {
            Poi2 o = poi.getPoi();
            if (o.getPhotoUrl() == null) {
                ApiRequest request = new ApiRequest(fragment.activity);
                request.addParameter("dty", "1");
                request.addParameter("subty", "0");
                request.addParameter("op", "r");
                request.addParameter("dataid", o.getUUID());
                request.addParameter("nf", "0001030405060708090a0b121314151617185658");
                // The category code replaces the default city id only when it parses as an
                // integer; null or "abc" throws, is caught, and keeps the default.
                int cityId = AppState.getDefaultCity(fragment.activity).getId();
                try{
                    cityId = Integer.parseInt(poi.getCategoryCode());
                }catch (Exception e) {
                }
                request.setup(fragment.getId(), fragment.getId(), fragment.getString(2131296359));
                request.setCityId(cityId);
                fragment.activity.sendRequest(request);
            } else {
                fragment.activity.showView(5);
                fragment.dataHub.getPoiSearchPage().showPoiWithSource(o, position);
            }
        } else {
            DialogUtil.showMessage(fragment.activity, fragment.getString(2131296895));
        }
    }

}
