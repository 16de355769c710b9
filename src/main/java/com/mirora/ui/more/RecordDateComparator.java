/*
 * Orders BaseModel items by getTime, newest first.
 */
package com.mirora.ui.more;

import java.util.Comparator;

import com.mirora.model.BaseModel;

final class RecordDateComparator implements Comparator {



    final HistoryListPage owner;
    
    RecordDateComparator(HistoryListPage page) {
      owner = page;
    }
    @Override
    public final int compare(Object object1, Object object2) {
        final BaseModel item1 = (BaseModel)object1;
        final BaseModel item2 = (BaseModel)object2;
        // Example: times 100 and 200 give 200 - 100 = 100 > 0, so 1 is returned and the first item
        // sorts after the second.
        final long time = item2.getTime() - item1.getTime();
        return time > 0 ? 1 : (time < 0 ? -1 : 0);
    }
}
