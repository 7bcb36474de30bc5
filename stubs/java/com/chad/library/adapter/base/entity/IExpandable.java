// Stands in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no registry serves: an item with sub-items that the adapter can expand.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    /** 0 for a top-level item; an item's parent is the nearest item above it of a lower level. */
    int getLevel();
}
