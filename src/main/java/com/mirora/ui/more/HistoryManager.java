/*
 * Keeps the history list in memory and writes each change through to a HistoryStore. Additions are
 * inserted, edits are updated and removals of saved items are deleted. Positions are list indexes
 * as the adapter shows them. Any position at or past size() is ignored, and getItem returns null
 * for it.
 */
package com.mirora.ui.more;

import android.content.Context;

import com.mirora.model.Poi2;
import com.mirora.provider.HistoryItem;
import com.mirora.provider.HistoryStore;

import java.util.LinkedList;
import java.util.List;

/**
 * 历史记录管理器
 */
public final class HistoryManager {

    private List <HistoryItem> items = new LinkedList<HistoryItem>();

    private HistoryStore store;

    Context context;

    public HistoryManager(Context context) {
        this.context = context;
        this.store = new HistoryStore(context);
    }

    public void reload() {
        items.clear();
        int size = store.load(items);
        // An empty store still yields one row: a placeholder with no poi, which addItem also
        // inserts into the store.
        if (size == 0) {
            addItem(new HistoryItem(context.getString(2131296437), null, HistoryItem.TYPE_PLACEHOLDER));
        }
    }

    /**
     * 删除某项历史记录
     * 
     * @param position 存放该项历史记录的position
     * 取值: 0, 1, 2, ... , size() - 1
     */
    public void removeItem(int position) {
        if (position < items.size()) {
            items.get(position).touch();
            // Only saved items leave the list and the store. Any other type, such as the
            // placeholder, stays in the list and is only touched and updated.
            if (items.get(position).type == HistoryItem.TYPE_SAVED) {
                store.delete(items.get(position));
                items.remove(position);
            } else {
                store.update(items.get(position));
            }
        }
    }

    /**
     * 关联Poi
     * 
     * @param position 历史记录中的position
     * @param poi Poi
     */
    public void setItemPoi(int position, Poi2 poi) {
        if (position < items.size()) {
            items.get(position).poi = poi;
            store.update(items.get(position));
        }
    }

    public void setItemName(int position, String name) {
        if (position < items.size()) {
            items.get(position).name = name;
            store.update(items.get(position));
        }
    }

    /**
     * 增加历史记录项
     * 
     * @param item 历史记录项
     */
    public void addItem(HistoryItem item) {
        items.add(item);
        store.insert(item);
    }

    /**
     * 历史记录条数
     * 
     * @return 历史记录条数
     */
    public int size() {
        return items.size();
    }

    /**
     * 返回某项历史记录
     * 
     * @param position 历史记录所在索引位置
     * @return 历史记录项
     */
    public HistoryItem getItem(int position) {
        return position < items.size() ? items.get(position) : null;
    }

    /**
     * 返回历史记录
     * 
     * @return 历史记录列表
     */
    public List<HistoryItem> getItems() {
        // Returns the live list, so changes made through it bypass the store.
        return items;
    }

}
