/*
 * Mirrors a PagedList into the flat item list of a LegoAdapter: each change the list reports
 * rebuilds the whole data list from a snapshot, with the load-more footer appended. setList swaps
 * the observed list, setLoadMoreFooter changes the footer row, and binding rows drives page
 * loading through loadAround.
 */
package com.selvanix.music.common.service.paging;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.paging.PagedList;
import android.support.v7.widget.RecyclerView;

import com.selvanix.music.common.service.paging.loadmore.FooterState;
import com.selvanix.music.common.service.paging.loadmore.LoadMoreFooter;
import com.selvanix.music.uikit.lego.LegoAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A Lego list adapter over a {@link PagedList}: shows its items, then the "load more" row while the
 * footer state is not HIDE. Binding an item near the end asks the list for the next page; new pages
 * show as they arrive.
 */
public class PagedListAdapter extends LegoAdapter {

    public final LoadMoreFooter mLoadMoreFooter = new LoadMoreFooter();

    private PagedList<Object> mPagedList;
    private LifecycleOwner mLifecycleOwner;

    /**
     * Kept in a field because PagedList holds its callbacks only weakly; an inline instance could
     * be collected, and updates would stop.
     */
    private final PagedList.Callback mCallback = new PagedList.Callback() {
        @Override
        public void onChanged(int position, int count) {
            rebuild();
        }

        @Override
        public void onInserted(int position, int count) {
            rebuild();
        }

        @Override
        public void onRemoved(int position, int count) {
            rebuild();
        }
    };

    public PagedListAdapter(Runnable retry) {
        mLoadMoreFooter.retry = retry;
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        mLifecycleOwner = owner;
        if (owner != null) {
            bindLifecycle(owner.getLifecycle());
        }
    }

    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    /** Shows this list (null clears the adapter). */
    @SuppressWarnings("unchecked")
    public void setList(PagedList<?> list) {
        if (mPagedList != null) {
            // Detaching from the old list stops its later loads from rebuilding this adapter.
            mPagedList.removeWeakCallback(mCallback);
        }
        mPagedList = (PagedList<Object>) list;
        if (mPagedList != null) {
            // With no previous snapshot, no catch-up changes are reported, so the rebuild below
            // shows the current contents.
            mPagedList.addWeakCallback(null, mCallback);
        }
        rebuild();
    }

    public PagedList<Object> getCurrentList() {
        return mPagedList;
    }

    public void setLoadMoreFooter(FooterState state) {
        mLoadMoreFooter.state = state == null ? FooterState.HIDE : state;
        rebuild();
    }

    private void rebuild() {
        List<Object> items = new ArrayList<>();
        if (mPagedList != null) {
            items.addAll(mPagedList.snapshot());
        }
        // An empty list gets no footer row, even when the state asks for one.
        if (mLoadMoreFooter.state != FooterState.HIDE && !items.isEmpty()) {
            items.add(mLoadMoreFooter);
        }
        setDataList(items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PagedList<Object> list = mPagedList;
        // Only item positions are passed on, so the footer at position size is skipped; loadAround
        // lets the list fetch the next page when the bound row is near its end.
        if (list != null && position < list.size()) {
            list.loadAround(position);
        }
        super.onBindViewHolder(holder, position);
    }
}
