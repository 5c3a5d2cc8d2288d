/*
 * Builds a paged list page on the base fragment. onCreate makes the presenter, and the content is
 * inflated from getContentLayoutId. Then onContentViewCreated lets a shared helper find the list
 * and state layout before the subclass's layout manager and adapter go onto the list. Every
 * loading-state call from the interface goes to that helper, while setData and appendData fill the
 * fragment's own adapter.
 */
package com.selvanix.music.common.service.uiframework;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvanix.music.common.service.R;
import com.selvanix.music.common.service.business.mvp.PagingPresenter;
import com.selvanix.music.uikit.lego.LegoAdapter;
import com.selvanix.music.uikit.pulltorefresh.PullToRefreshBase;

import java.util.List;

/**
 * A page fragment with a pull-to-refresh list loaded by a {@link PagingPresenter}: its layout
 * ({@link #getContentLayoutId()}) holds the list (id refresh_recycler) and a state layout (id
 * layout_state); the list gets {@link #createLayoutManager()} and {@link #createRecyclerViewAdapter()}.
 */
public abstract class XiamiRecyclerViewPagingFragment extends XiamiUiBaseFragment implements IRecyclerViewPagingUiInterface {

    protected PullToRefreshBase<RecyclerView> pullRecyclerView;
    protected LegoAdapter recyclerAdapter;
    protected PagingPresenter presenter;
    /**
     * Built with this fragment, so the helper finds its views through getRecyclerViewId and
     * getStateViewId below.
     */
    private final XiamiRecyclerViewPagingUiHelper mHelper = new XiamiRecyclerViewPagingUiHelper(this);

    public abstract int getContentLayoutId();

    public abstract RecyclerView.LayoutManager createLayoutManager();

    public abstract LegoAdapter createRecyclerViewAdapter();

    public abstract PagingPresenter createPresenter();

    /** The view shown when the list is empty (null: the state layout's own). */
    public View getEmptyView() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter exists from onCreate on, before the content view is built.
        presenter = createPresenter();
    }

    @Override
    public View onContentViewInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getContentLayoutId(), container, false);
    }

    @Override
    public void onContentViewCreated(View view) {
        super.onContentViewCreated(view);
        // The helper must run first, since the fields below come from what it found. It also
        // attaches its own adapter, and a LinearLayoutManager when none is set, and the two calls
        // below then replace both on the same list.
        mHelper.onContentViewCreated(view);
        pullRecyclerView = mHelper.getPullToRefreshBaseView();
        RecyclerView list = mHelper.getRecyclerView();
        recyclerAdapter = createRecyclerViewAdapter();
        if (list != null) {
            list.setLayoutManager(createLayoutManager());
            list.setAdapter(recyclerAdapter);
        }
        View empty = getEmptyView();
        // A custom empty view needs the state layout to have been found by the helper; otherwise
        // it is dropped.
        if (empty != null && mHelper.getStateLayout() != null) {
            mHelper.getStateLayout().setEmptyLayout(empty);
        }
    }

    /** All items loaded so far. */
    public void setData(List<Object> data) {
        if (recyclerAdapter != null) {
            // Replaces everything the adapter shows; before the content view is created, nothing
            // happens.
            recyclerAdapter.setDataList(data);
        }
    }

    public void setRefreshMode(int mode) {
        mHelper.setRefreshMode(mode);
    }

    @Override
    public int getRecyclerViewId() {
        return R.id.refresh_recycler;
    }

    @Override
    public int getStateViewId() {
        return R.id.layout_state;
    }

    @Override
    public void setTotal(int total) {
    }

    @Override
    public void appendData(List<Object> data) {
        if (recyclerAdapter != null && data != null) {
            // Copies what the adapter holds and adds the new page. For example, 20 shown and 10
            // new give a list of 30, passed back in one setDataList call.
            List<Object> all = new java.util.ArrayList<>(recyclerAdapter.getDataList());
            all.addAll(data);
            recyclerAdapter.setDataList(all);
        }
    }

    /**
     * Every state call below forwards to the helper unchanged.
     */
    @Override public void showLoading() { mHelper.showLoading(); }
    @Override public void showNoData() { mHelper.showNoData(); }
    @Override public void showSuccess() { mHelper.showSuccess(); }
    @Override public void showNetWorkError() { mHelper.showNetWorkError(); }
    @Override public void showNextPageLoading() { mHelper.showNextPageLoading(); }
    @Override public void showNextPageNoNetWork() { mHelper.showNextPageNoNetWork(); }
    @Override public void showNextPageNetWorkError() { mHelper.showNextPageNetWorkError(); }
    @Override public void showNextPageSuccess() { mHelper.showNextPageSuccess(); }
    @Override public void allPagesLoaded() { mHelper.allPagesLoaded(); }
    @Override public void showForceRefreshWithNoData() { mHelper.showForceRefreshWithNoData(); }
    @Override public void showForceRefreshWithNoNetWork() { mHelper.showForceRefreshWithNoNetWork(); }
    @Override public void showForceRefreshWithNetWorkError() { mHelper.showForceRefreshWithNetWorkError(); }
    @Override public void resetRefreshViewStatus() { mHelper.resetRefreshViewStatus(); }
}
