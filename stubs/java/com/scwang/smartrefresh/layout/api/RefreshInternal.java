// Stands in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh), which no registry serves: what a header and a footer share.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import androidx.annotation.ColorInt;

public interface RefreshInternal {
    View getView();

    void setPrimaryColors(@ColorInt int... colors);

    /** The refresh or load-more this part shows has started. */
    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** It has ended; returns the delay before the part is hidden. */
    int onFinish(RefreshLayout refreshLayout, boolean success);
}
