// Stands in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh), which no registry serves: the layout.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Hosts its one content child with the header over its top and the footer over its bottom. A
 * pull down at the content's top refreshes, a pull up at its end loads more, and so does a
 * RecyclerView content scrolled to its end; autoRefresh and autoLoadMore start them from code.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;
    private static DefaultRefreshInitializer sRefreshInitializer;

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private int state = IDLE;
    private boolean noMoreData;
    private boolean enableLoadMore;
    private boolean enableAutoLoadMore = true;
    private boolean enableLoadMoreWhenContentNotFull = true;
    private int[] primaryColors;
    private View content;
    private RefreshHeader header;
    private RefreshFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnMultiPurposeListener multiPurposeListener;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (sRefreshInitializer != null) {
            sRefreshInitializer.initialize(context, this);
        }
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    public static void setDefaultRefreshInitializer(DefaultRefreshInitializer initializer) {
        sRefreshInitializer = initializer;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child 0 is taken as the content, and a header and footer are always built here, while
        // the library also accepts header and footer views given as children in the layout file.
        content = getChildCount() > 0 ? getChildAt(0) : null;
        header = sHeaderCreator != null ? sHeaderCreator.createRefreshHeader(getContext(), this) : new MaterialHeader(getContext());
        footer = sFooterCreator != null ? sFooterCreator.createRefreshFooter(getContext(), this) : new ClassicsFooter(getContext());
        addView(header.getView(), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        header.getView().setVisibility(GONE);
        footer.getView().setVisibility(GONE);
        if (primaryColors != null) {
            header.setPrimaryColors(primaryColors);
            footer.setPrimaryColors(primaryColors);
        }
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && enableAutoLoadMore && !recyclerView.canScrollVertically(1)) {
                        autoLoadMore();
                    }
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return pullDirection(event.getY() - downY) != 0;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int direction = pullDirection(event.getY() - downY);
            if (direction > 0) {
                autoRefresh();
            } else if (direction < 0) {
                autoLoadMore();
            }
        }
        return true;
    }

    /** 1 for a pull down that can refresh, -1 for a pull up that can load more, else 0. */
    private int pullDirection(float dy) {
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        if (state != IDLE || content == null) return 0;
        // Any pull past the touch slop counts, and only on release; the library's header follows
        // the finger and refreshes only when dragged past its trigger height.
        if (dy > slop && !content.canScrollVertically(-1)) return 1;
        boolean full = content.canScrollVertically(-1);
        if (dy < -slop && enableLoadMore && !content.canScrollVertically(1) && (full || enableLoadMoreWhenContentNotFull)) return -1;
        return 0;
    }

    /** Kept for the callers; this layout draws no over-scroll bounce either way. */
    @Override
    public RefreshLayout setEnableOverScrollBounce(boolean enabled) {
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        enableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... primaryColorId) {
        primaryColors = new int[primaryColorId.length];
        for (int i = 0; i < primaryColorId.length; i++) {
            primaryColors[i] = ContextCompat.getColor(getContext(), primaryColorId[i]);
        }
        if (header != null) header.setPrimaryColors(primaryColors);
        if (footer != null) footer.setPrimaryColors(primaryColors);
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** A load-more listener turns load-more on. */
    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        enableLoadMore = enableLoadMore || listener != null;
        return this;
    }

    @Override
    public RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        multiPurposeListener = listener;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (state != IDLE || header == null) return false;
        state = REFRESHING;
        View view = header.getView();
        view.setVisibility(VISIBLE);
        header.onStartAnimator(this, view.getHeight(), view.getHeight());
        if (multiPurposeListener != null) multiPurposeListener.onHeaderReleased(header, view.getHeight(), view.getHeight());
        // The listener is called at once with no opening animation, where the library first slides
        // the header open.
        if (refreshListener != null) refreshListener.onRefresh(this);
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == REFRESHING) {
            state = IDLE;
            // The delay this returns is ignored, the header hides at once and success is always
            // true; the library keeps the part shown for that delay and has overloads that report
            // a failure.
            header.onFinish(this, true);
            header.getView().setVisibility(GONE);
        }
        return this;
    }

    /** Starts a load-more unless one is running, load-more is off or there is no more data. */
    @Override
    public boolean autoLoadMore() {
        if (state != IDLE || !enableLoadMore || noMoreData || footer == null) return false;
        state = LOADING;
        View view = footer.getView();
        view.setVisibility(VISIBLE);
        footer.onStartAnimator(this, view.getHeight(), view.getHeight());
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
        return true;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == LOADING) {
            state = IDLE;
            // As in finishRefresh, the returned delay is ignored and success is always true.
            footer.onFinish(this, true);
            footer.getView().setVisibility(GONE);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        noMoreData = true;
        if (footer != null) footer.setNoMoreData(true);
        return this;
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        noMoreData = false;
        if (footer != null) footer.setNoMoreData(false);
        return this;
    }

    @Override
    public RefreshFooter getRefreshFooter() {
        return footer;
    }
}
