/*
 * Adds one page of items, content, to a filter reply; subclasses set content after this
 * constructor runs.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * A reply holding one page of items, and the filters of the list (FilterResult); the subclass
 * builds {@link #content} from its own tag.
 */
public class ContainerModel extends FilterResult {

    protected ItemContainer content;

    public ContainerModel(DataReader reader) {
        super(reader);
    }

    /**
     * Null until a subclass sets content.
     */
    public ItemContainer getInfo() {
        return content;
    }
}
