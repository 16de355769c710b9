/*
 * Handles a tap on a movie row: it logs the section tag plus a fixed suffix, then builds two
 * ApiRequests for a Dianying tag and loads them together through the section. The first reads the
 * item itself (dty 4), and the second reads its Yingxun (dty 3). MovieSection.onTaskFinished
 * attaches the dty 3 result to the item from the dty 4 result, so the pair is added in that order.
 */
package com.mirora.ui.poi;

import android.view.View;

import com.mirora.app.AppState;
import com.mapengine.core.geo.TileMath;
import com.mirora.model.ApiRequest;
import com.mirora.model.Dianying;

import java.util.ArrayList;

final class MovieItemClickListener implements android.view.View.OnClickListener {
    final MovieSection section;

    MovieItemClickListener(MovieSection moviesection) {
        section = moviesection;
    }

    @Override
    public final void onClick(View view) {
        Object obj = view.getTag();
        // Rows without a tag are ignored before anything is logged.
        if (obj == null) {
            return;
        }
        section.detail.cache.logFields((new StringBuilder(String.valueOf(section.detail.tag))).append("BO").toString());
        if (obj instanceof Dianying) {
            Dianying dianying = (Dianying)obj;
            ArrayList arraylist = new ArrayList();
            ApiRequest apirequest = new ApiRequest(section.activity);
            apirequest.addParameter("dty", "4");
            apirequest.addParameter("op", "r");
            apirequest.addParameter("dataid", dianying.getUid());
            // The nf and pic values are built from fixed strings, TileMath.toHex results and
            // AppState size keys, and are passed on exactly as built.
            apirequest.addParameter("nf", (new StringBuilder("000102030414060708090a0b0c0d")).append(TileMath.toHex((byte)5)).toString());
            apirequest.addParameter("pic", (new StringBuilder()).append(TileMath.toHex((byte)4)).append(":").append(AppState.getSizeKey(3)).append("_").append("[0]").append(";").append(TileMath.toHex((byte)20)).append(":").append(AppState.getSizeKey(6)).append("_").append("[0]").toString());
            apirequest.setup(section.detail.getId(), section.detail.getId(), section.getText(2131296359));
            arraylist.add(apirequest);
            ApiRequest apirequest1 = new ApiRequest(section.activity);
            apirequest1.addParameter("dty", "3");
            apirequest1.addParameter("op", "r");
            apirequest1.addParameter("dataid", dianying.getYingxun().getUid());
            apirequest1.addParameter("nf", "20262728292a2b2c");
            apirequest1.setup(section.detail.getId(), section.detail.getId(), section.getText(2131296359));
            arraylist.add(apirequest1);
            section.loadList(arraylist);
            return;
        }
    }
}
