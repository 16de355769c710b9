/*
 * Runnable that hands one shared texture cache to each label's setup in list order, so their
 * textures exist before drawing; a null list does nothing.
 */
package com.mirora.map.label;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 为一组标签预先生成文字纹理。
 */
public final class LabelLoader implements Runnable {
    private LinkedHashMap cache;
    private List labels;

    public LabelLoader(LinkedHashMap cache, List labels) {
        this.cache = cache;
        this.labels = labels;
    }

    @Override
    public final void run() {
        if (labels != null) {
            Iterator i = labels.iterator();
            while (i.hasNext()) {
                Label l = (Label) i.next();
                l.setup(cache);
            }
        }
    }
}
