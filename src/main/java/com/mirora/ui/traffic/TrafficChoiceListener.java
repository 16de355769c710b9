/*
 * Handles a pick in a dialog that lists candidate places for an ambiguous start or end. It
 * replaces the newest history record with one holding the picked place, fills the matching point
 * of the query fragment, and logs the pick. It then either offers the end list next or searches
 * the route.
 */
package com.mirora.ui.traffic;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.mirora.model.Leg;
import com.mirora.provider.HistoryRecord;

import java.util.List;

final class TrafficChoiceListener implements AdapterView.OnItemClickListener {
    final TrafficQueryFragment owner;
    final boolean pickFrom;
    final List fromItems;
    final boolean pickTo;
    final List toItems;
    final Dialog dialog;

    TrafficChoiceListener(TrafficQueryFragment fragment, boolean from, List list, boolean to, List list2, Dialog dialog2) {
        owner = fragment;
        pickFrom = from;
        fromItems = list;
        pickTo = to;
        toItems = list2;
        dialog = dialog2;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        Leg leg = null;
        // The first history record holds the pair being resolved. It is removed and rebuilt so
        // that only the picked side changes and the other side carries over.
        HistoryRecord historyrecord = owner.historyList.getItem(0);
        owner.historyList.remove(historyrecord);
        // When both flags are set, the tap belongs to the start list; the end list is offered
        // afterwards through showPoiChoiceDialog.
        if(pickFrom)
        {
            leg = (Leg)fromItems.get(i);
            owner.setStartPoint(leg.getPoi());
            owner.addHistoryEntry(new HistoryRecord(leg.getPoi(), historyrecord.end));
        } else
        if(pickTo)
        {
            leg = (Leg)toItems.get(i);
            owner.setEndPoint(leg.getPoi());
            owner.addHistoryEntry(new HistoryRecord(historyrecord.start, leg.getPoi()));
        }
        // The dialog is dismissed before any next dialog opens or any search starts.
        dialog.dismiss();
        if(leg != null)
        {
            String s2 = "BF";
            String s1;
            // The code is "BFBA" for a start pick or "BFBB" for an end pick, logged with the row
            // index and the place name.
            if(pickFrom)
                s1 = "BA";
            else
                s1 = "BB";
            owner.cache.logFields((new StringBuilder(String.valueOf(s2))).append(s1).toString(), Integer.valueOf(i), leg.getName());
        }
        // Both ends were ambiguous: after the start is chosen, let the user choose the end
        if(pickFrom && pickTo)
            owner.showPoiChoiceDialog(null, toItems);
        else
            owner.searchRoute(owner.startPointHolder.getLocation(), owner.endPointHolder.getLocation());
    }
}
