/*
 * Handles a tap on the discover fragment's list. It looks up the tapped object in the fragment's
 * current list, logs it with tag plus "ZG", switches the activity's view and hands a type-specific
 * list with the index to that type's detail screen. Deal, Yanchu, Dianying, Zhanlan and CinemaInfo
 * each go to their own view and list; null items and other types do nothing.
 */
package com.mirora.ui.discover;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.model.CinemaInfo;
import com.mirora.model.Deal;
import com.mirora.model.Dianying;
import com.mirora.model.Yanchu;
import com.mirora.model.Zhanlan;

import java.util.List;

final class DiscoverItemClickListener implements AdapterView.OnItemClickListener {

    final DiscoverFragment fragment;

    DiscoverItemClickListener(DiscoverFragment discoverFragment) {
        fragment = discoverFragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view,
            int pos, long id) {
        // The row id replaces the adapter position as the index, so it must equal the item's index
        // in getCurrentList; id 3 selects list.get(3) whichever row was tapped.
        pos = (int) id;
        final List list = fragment.getCurrentList();
        // A null list, a negative id or an id at or past the list's size is ignored.
        if (list != null && pos >= 0 && pos < list.size()) {
            Object obj = list.get(pos);
            if (obj != null) {
                // Each branch passes pos with its own list (typeOneList for Deal, typeThreeList
                // for Yanchu, typeTwoList for Dianying, typeFourList for Zhanlan, typeFiveList for
                // CinemaInfo) and the fragment itself as the tip.
                if (obj instanceof Deal) {
                    Deal deal2 = (Deal)obj;
                    
                    fragment.cache.logFields(fragment.tag + "ZG", pos, deal2.getUid());
                    fragment.activity.showView(1);
                    fragment.dataHub.getDiscoverPage().setItems(fragment.typeOneList, pos, fragment);

                } else if(obj instanceof Yanchu){
                    Yanchu yanchu = (Yanchu) obj;
                    fragment.cache.logFields(fragment.tag + "ZG", pos, yanchu.getUid());
                    fragment.activity.showView(38);
                    fragment.dataHub.getDiscoverSearch().setData(fragment.typeThreeList, pos, fragment);
                }else if(obj instanceof Dianying){
                    Dianying dianying = (Dianying) obj;
                    fragment.cache.logFields(fragment.tag + "ZG", pos, dianying.getUid());
                    fragment.activity.showView(39);
                    fragment.dataHub.getDiscoverCity().setDianyings(fragment.typeTwoList, pos, fragment);
                }else if(obj instanceof Zhanlan){
                    Zhanlan zhanlan = (Zhanlan) obj;
                    fragment.cache.logFields(fragment.tag + "ZG", pos, zhanlan.getUid());
                    fragment.activity.showView(37);
                    fragment.dataHub.getDiscoverRecommend().setData(fragment.typeFourList, pos, fragment);
                }else if(obj instanceof CinemaInfo){
                    
                    CinemaInfo cinemaInfo = (CinemaInfo) obj;
                    fragment.cache.logFields(fragment.tag + "ZG", pos, cinemaInfo.getUid());
                    fragment.activity.showView(31);
                    // The cinema pager is fetched from dataHub by the same number passed to
                    // showView and cast to CinemaPagerFragment.
                    CinemaPagerFragment cinemaFragment = (CinemaPagerFragment) fragment.dataHub.getFragment(31);
                    cinemaFragment.setItems(fragment.typeFiveList, pos, fragment);
                }
            }
        }
    }

}
