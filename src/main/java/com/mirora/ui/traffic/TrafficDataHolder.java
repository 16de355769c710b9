/*
 * Holds the current result record and one route list per travel mode, indexed by mode number so
 * callers can use the mode itself as the list index.
 */
package com.mirora.ui.traffic;

import com.mirora.model.PoiRecord;

import java.util.ArrayList;
import java.util.List;

final class TrafficDataHolder {
	PoiRecord data;
	List itemLists;
    final TrafficDetailFragment owner;

	public TrafficDataHolder(final TrafficDetailFragment owner) {
		super();
		this.owner = owner;
		// one list per mode 1..3, slot 0 unused
		this.itemLists = new ArrayList();
		this.itemLists.add(null);
		this.itemLists.add(new ArrayList());
		this.itemLists.add(new ArrayList());
		this.itemLists.add(new ArrayList());
	}

	/**
	 * Valid indexes are 1 to 3; index 0 returns null.
	 */
	public final List getItems(int index) {
		return (List) this.itemLists.get(index);
	}
}
