// Stands in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh), which no registry serves: the pull-to-refresh header.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
