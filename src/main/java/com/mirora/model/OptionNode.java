/*
 * Node of a filter option tree with a type, a title, an optional FilterOption, a checked flag and
 * ordered children. copy builds a deep copy, and equals compares nodes by structure.
 */
package com.mirora.model;

import java.util.ArrayList;
import java.util.List;

public final class OptionNode {

    byte type;
    boolean checked = false;
    String title;
    FilterOption option;
    /**
     * copy casts every element, so this list should hold only OptionNode instances.
     */
    List children = new ArrayList();

    @Override
    public final Object clone() {
        return copy();
    }
    
    public final byte getType() {
        return type;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public final boolean isChecked() {
        return checked;
    }

    public final String getTitle() {
        return title;
    }

    public final FilterOption getOption() {
        return option;
    }

    public final List getChildren() {
        return children;
    }
    
    @Override
    public final boolean equals(Object o) {
        // Nodes match when type, title and option match (both null or equal) and their children
        // match pairwise in order; checked is not compared, so a checked node can equal an
        // unchecked one.
        if (o == null) {
            return false;
        }
        if (o instanceof OptionNode) {
            OptionNode node = (OptionNode) o;
            if (type == node.type &&
                ((title != null && title.equals(node.title)) || (title == null && node.title == null)) &&
                ((option != null && option.equals(node.option)) || (option == null && node.option == null))) {
                
                if(children.size() == node.children.size()) {
                    // The walk runs backwards, but any mismatched pair returns false, so the
                    // direction does not change the result.
                    for(int i = children.size() - 1; i >=0; i--) {
                        if(!children.get(i).equals(node.children.get(i))) {
                            return false;
                        }
                    }
                    return true;
                }
            }
        }
        
        return false;
    }
    
    /**
     * The option and every child are copied recursively, so changing checked flags on the copy
     * leaves the original tree unchanged.
     */
    public final OptionNode copy() {
        OptionNode copyNode = new OptionNode();
        copyNode.type = this.type;
        copyNode.checked = this.checked;
        copyNode.title = this.title;
        if (this.option != null) {
            copyNode.option = this.option.copy();
        }
        for(Object child : children) {
            copyNode.children.add(((OptionNode)child).copy());
        }
        
        return copyNode;
    }
}
