/*
 * Keeps route history records in an in-memory list, newest first, mirrored to storage through
 * HistoryDao2. Each change is applied to the list and the DAO together, so both stay in step only
 * while callers use these methods. maxSize limits what getVisibleItems returns, not what is
 * stored.
 */
package com.mirora.ui.traffic;

import android.content.Context;

import com.mirora.provider.HistoryDao2;
import com.mirora.provider.HistoryRecord;

import java.util.LinkedList;
import java.util.List;

public final class HistoryCache {
    private List items = new LinkedList();
  
    /**
     * The one-argument constructor sets this to 50.
     */
    int maxSize;
 
    Context context;
    
    private HistoryDao2 historyDao;
 
    public HistoryCache(Context paramContext) {
	    this(paramContext, 50);
    }
 
    public HistoryCache(Context paramContext, int paramInt)
    {
    	this.maxSize = paramInt;
    	this.context = paramContext;
    	this.historyDao = new HistoryDao2(paramContext);
    }
  
    public final HistoryRecord getItem(int paramInt) {
      return (HistoryRecord)this.items.get(paramInt);
    }
 
    /**
     * Empties the list, then refills it from storage through readAll, leaving storage itself
     * unchanged.
     */
    public final void clearAll() {
      this.items.clear();
      this.historyDao.readAll(this.items);
    }
  
    public final void add(HistoryRecord paramHistoryRecord) {
      // A record equal to one already held, by HistoryRecord.equals, replaces it. The old record
      // is removed from the list and from storage, then the new one goes first and is inserted.
      if (this.items.contains(paramHistoryRecord)) {
        int i = this.items.indexOf(paramHistoryRecord);
        HistoryRecord localHistoryRecord = (HistoryRecord)this.items.get(i);
        this.items.remove(localHistoryRecord);
        this.historyDao.delete(localHistoryRecord);
      }
      this.items.add(0, paramHistoryRecord);
      this.historyDao.insert(paramHistoryRecord);
    }
  
    public final void clearHistory() {
      this.historyDao.deleteAll();
      this.items.clear();
    }
 
    public final void remove(HistoryRecord paramHistoryRecord) {
      this.items.remove(paramHistoryRecord);
      this.historyDao.delete(paramHistoryRecord);
    }
 
    public final int size() {
      return this.items.size();
    }
 
    public final void moveToFront(HistoryRecord paramHistoryRecord) {
      // Records with id -1 stay where they are. Others move to the front and are updated in
      // storage.
      if (paramHistoryRecord.getId() != -1L) {
        this.items.remove(paramHistoryRecord);
        this.items.add(0, paramHistoryRecord);
        this.historyDao.update(paramHistoryRecord);
      }
    }
  
    public final int indexOf(HistoryRecord paramHistoryRecord)
    {
      return this.items.indexOf(paramHistoryRecord);
    }
 
    public final List getVisibleItems()
    {
      // Returns a subList view, not a copy. For example, 60 items with maxSize 50 gives items 0 to
      // 49.
      if (this.items.size() > this.maxSize)
        return this.items.subList(0, this.maxSize);
      return this.items;
    }
  }
