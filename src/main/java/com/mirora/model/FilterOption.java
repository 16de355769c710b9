/*
 * Selectable filter option whose name and parent id are read from keys 1 and 2. Its id is not
 * parsed; callers assign it, as OptionGroup and OptionGroups do with each option's array position.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

public final class FilterOption extends BaseModel2 {

    int id;
    
    String name;
    
    private int parentId;
    
    /**
     * Free label that copy carries over but equals ignores.
     */
    public String label = null;
    
    public FilterOption() {
    }
    
    public FilterOption(DataReader json) {
        super(json);
        name = getString((byte) 1);
        parentId = (int) getLong((byte) 2);
    }

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final void setParentId(int pid) {
        this.parentId = pid;
    }

    public final int getParentId() {
        return parentId;
    }
    
    /**
     * Returns a new FilterOption built by copy rather than by Object cloning.
     */
    @Override
    public final Object clone() {
        return copy();
    }
    

    /**
     * Copies id, name, parentId and label into a fresh instance made with the no-argument
     * constructor.
     */
    public final FilterOption copy() {
        FilterOption copyOption = new FilterOption();
        copyOption.id = this.id;
        copyOption.name = this.name;
        copyOption.parentId = this.parentId;
        copyOption.label = this.label;

        return copyOption;
    }

    @Override
    public final boolean equals(Object o) {
        if (o != null && o instanceof FilterOption) {
            FilterOption option = (FilterOption) o;
            if (id == option.id && parentId == option.parentId &&
                ((name != null && name.equals(option.name)) || (name == null && option.name == null))) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public final String toString() {
        return "FilterOption[id=" + id + " ,name=" + name + " ,parent=" + parentId + "]";
    }
    
}
