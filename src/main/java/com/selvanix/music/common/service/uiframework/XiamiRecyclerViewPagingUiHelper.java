/*
 * Connects a paged list page's views to its loading states. onContentViewCreated must run first:
 * it looks up the list view and the state layout by the ids the page gives, keeps whichever it
 * finds, and attaches the helper's own adapter. The show methods then change either the whole-page
 * state layout or the adapter's footer row, and most first end any running pull-to-refresh. State
 * layout and pull-to-refresh calls are skipped when those views were not found.
 */
package com.selvanix.music.common.service.uiframework;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvanix.music.common.service.paging.loadmore.FooterState;
import com.selvanix.music.uikit.pulltorefresh.PullToRefreshBase;
import com.selvanix.music.uikit.statelayout.StateLayout;
import com.selvanix.music.util.NetworkUtil2;

/**
 * Drives a paged list page: finds its pull-to-refresh list (by {@link
 * IRecyclerViewPagingUiInterface#getRecyclerViewId()}) and its state layout, gives the list a
 * {@link PagingRecyclerAdapter}, and shows each loading state: whole-page states in the state
 * layout, next-page states in the "load more" row.
 */
public class XiamiRecyclerViewPagingUiHelper {

    /** Refresh modes for {@link #setRefreshMode(int)}. */
    public static final int MODE_DISABLED = 0;
    /**
     * Any value other than 1, 2 or 3 passed to setRefreshMode, including 0, turns pulling off.
     */
    public static final int MODE_PULL_FROM_START = 1;
    public static final int MODE_PULL_FROM_END = 2;
    public static final int MODE_BOTH = 3;

    private final IRecyclerViewPagingUiInterface mUi;
    /**
     * Owned by the helper from construction, so footer states can be set even before any view is
     * found.
     */
    private final PagingRecyclerAdapter mAdapter = new PagingRecyclerAdapter();
    private PullToRefreshBase<RecyclerView> mPullView;
    private RecyclerView mRecyclerView;
    private StateLayout mStateLayout;

    public XiamiRecyclerViewPagingUiHelper(IRecyclerViewPagingUiInterface ui) {
        mUi = ui;
    }

    public void onContentViewInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    }

    @SuppressWarnings("unchecked")
    public void onContentViewCreated(View view) {
        if (view == null) {
            return;
        }
        // The id may name the pull-to-refresh wrapper, whose inner RecyclerView is then used, or a
        // bare RecyclerView; for any other view, both stay null.
        View list = view.findViewById(mUi.getRecyclerViewId());
        if (list instanceof PullToRefreshBase) {
            mPullView = (PullToRefreshBase<RecyclerView>) list;
            mRecyclerView = mPullView.getRefreshableView();
        } else if (list instanceof RecyclerView) {
            mRecyclerView = (RecyclerView) list;
        }
        if (mRecyclerView != null) {
            // A layout manager already set on the view is kept; without one, a vertical linear
            // list is used.
            if (mRecyclerView.getLayoutManager() == null) {
                mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
            }
            mRecyclerView.setAdapter(mAdapter);
        }
        View state = view.findViewById(mUi.getStateViewId());
        // The state layout is optional; without it, every whole-page state call does nothing.
        if (state instanceof StateLayout) {
            mStateLayout = (StateLayout) state;
        }
    }

    public PagingRecyclerAdapter getRecyclerAdapter() {
        return mAdapter;
    }

    public PullToRefreshBase<RecyclerView> getPullToRefreshBaseView() {
        return mPullView;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public StateLayout getStateLayout() {
        return mStateLayout;
    }

    public void setRefreshMode(int mode) {
        if (mPullView == null) {
            return;
        }
        switch (mode) {
            case MODE_PULL_FROM_START:
                mPullView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                break;
            case MODE_PULL_FROM_END:
                mPullView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                break;
            case MODE_BOTH:
                mPullView.setMode(PullToRefreshBase.Mode.BOTH);
                break;
            default:
                mPullView.setMode(PullToRefreshBase.Mode.DISABLED);
                break;
        }
    }

    private void state(StateLayout.State state) {
        if (mStateLayout != null) {
            mStateLayout.changeState(state);
        }
    }

    public void showLoading() {
        state(StateLayout.State.Loading);
    }

    public void showNoData() {
        // Ending a running refresh first means the pull indicator does not stay active behind the
        // empty state.
        resetRefreshViewStatus();
        state(StateLayout.State.Empty);
    }

    public void showSuccess() {
        resetRefreshViewStatus();
        state(StateLayout.State.INIT);
    }

    public void showNetWorkError() {
        resetRefreshViewStatus();
        // Connectivity is checked at the time of the call: no network shows NoNetwork, otherwise
        // Error.
        state(NetworkUtil2.isNoNetwork() ? StateLayout.State.NoNetwork : StateLayout.State.Error);
    }

    public void showNextPageLoading() {
        mAdapter.setFooterState(FooterState.LOADING);
    }

    public void showNextPageNoNetWork() {
        resetRefreshViewStatus();
        // A missing network and a failed request both show the same FAIL row, which retries when
        // tapped.
        mAdapter.setFooterState(FooterState.FAIL);
    }

    public void showNextPageNetWorkError() {
        resetRefreshViewStatus();
        mAdapter.setFooterState(FooterState.FAIL);
    }

    public void showNextPageSuccess() {
        resetRefreshViewStatus();
        // HIDE drops the row from the list altogether.
        mAdapter.setFooterState(FooterState.HIDE);
    }

    public void allPagesLoaded() {
        resetRefreshViewStatus();
        // END keeps the row, now saying there are no more pages, as long as items exist.
        mAdapter.setFooterState(FooterState.END);
    }

    public void showForceRefreshWithNoData() {
        showNoData();
    }

    public void showForceRefreshWithNoNetWork() {
        // Unlike showNetWorkError, this shows NoNetwork without checking connectivity.
        resetRefreshViewStatus();
        state(StateLayout.State.NoNetwork);
    }

    public void showForceRefreshWithNetWorkError() {
        resetRefreshViewStatus();
        state(StateLayout.State.Error);
    }

    /** Ends a running pull-to-refresh. */
    public void resetRefreshViewStatus() {
        if (mPullView != null) {
            mPullView.onRefreshComplete();
        }
    }
}
