// Stands in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh), which no registry serves: an empty OnMultiPurposeListener to override in part.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class SimpleMultiPurposeListener implements OnMultiPurposeListener {
    @Override
    public void onHeaderReleased(RefreshHeader header, int headerHeight, int maxDragHeight) {
    }
}
