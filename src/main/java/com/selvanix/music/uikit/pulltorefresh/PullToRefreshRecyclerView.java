/*
 * Supplies a RecyclerView to the pull-to-refresh base and answers its readiness checks from
 * whether the list can still scroll up or down. A scroll listener added at creation starts a
 * pull-up refresh when a downward scroll reaches the bottom. That happens only when auto load is
 * on, more is said to come, no refresh is running and the mode is not DISABLED.
 */
package com.selvanix.music.uikit.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Pull-to-refresh around a RecyclerView. With auto load on and more pages to come, reaching the
 * end of the list starts a pull-up refresh by itself.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {
    private boolean mHasMore = true;
    private boolean mAutoLoadEnable;

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshRecyclerView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshRecyclerView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // dy > 0 means the content moved toward its end. The isRefreshing check allows one
                // load per bottom hit, because setRefreshing(false) shows the footer bar and calls
                // the pull-up listener.
                if (dy > 0 && mAutoLoadEnable && mHasMore && !isRefreshing()
                        && getMode() != Mode.DISABLED && isReadyForPullEnd()) {
                    setRefreshing(false);
                }
            }
        });
        return recyclerView;
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    public boolean hasMore() {
        return mHasMore;
    }

    public void setAutoLoadEnable(boolean autoLoadEnable) {
        mAutoLoadEnable = autoLoadEnable;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // canScrollVertically(-1) is false at the top of the list, which is when a downward pull
        // may begin; the end check uses 1 for the bottom.
        return !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollVertically(1);
    }
}
