// Stands in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh), which no registry serves: told of the header's moves.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public interface OnMultiPurposeListener {
    /** The header was let go and its refresh starts. */
    void onHeaderReleased(RefreshHeader header, int headerHeight, int maxDragHeight);
}
