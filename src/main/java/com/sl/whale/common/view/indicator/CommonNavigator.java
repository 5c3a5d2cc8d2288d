/*
 * init builds the view tree: a HorizontalScrollView holding a frame with the indicator layer and a
 * horizontal row of title views, all recreated on each call. init runs on attaching to an
 * indicator, on notifyDataSetChanged, on any adapter data change, and from setAdapter once the
 * tree exists. After each layout, the titles' bounds become PositionData for the indicator. The
 * pager callbacks then drive the indicator, the title states and the horizontal scroll that keeps
 * the current title centred.
 */
package com.sl.whale.common.view.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrollable row of tab titles with an indicator behind them, both given by a
 * CommonNavigatorAdapter. It follows the pager through the CommonPagerIndicator it is set on:
 * the selected title gets onSelected, the others onDeselected, and while the pager scrolls the
 * page going away gets onLeave and the page coming in onEnter.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private FrameLayout mIndicatorContainer;
    private IPagerIndicator mIndicator;
    private CommonNavigatorAdapter mAdapter;
    /**
     * This list holds the bounds of each title view, rebuilt after every layout. Entry i describes
     * the row's child i, and the indicator and scrollToShow both read it.
     */
    private final List<PositionData> mPositionDataList = new ArrayList<>();
    /**
     * This is the adapter count read in the last init. The title row can hold fewer children when
     * the adapter returns title views that are not Views.
     */
    private int mTotalCount;
    /**
     * The selected page survives init and is pulled back to the last title when the count shrinks.
     */
    private int mCurrentIndex;
    /**
     * This is the last state reported by the pager. onLayout and onPageSelected snap the indicator
     * and the scroll only while it is idle.
     */
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
    /**
     * This is position + offset from the previous onPageScrolled, used to tell the scroll
     * direction. A value of -1 means there was no earlier call, so the first call fires no enter
     * or leave.
     */
    private float mLastPositionOffsetSum = -1f;

    /**
     * Any adapter data change rebuilds every view from scratch.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            init();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        // Setting the same adapter again is ignored, so the observer is never registered twice on
        // it.
        if (mAdapter == adapter) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // The tabs are built once the navigator is on its indicator; before that only the
        // adapter is kept, so each title view is made once.
        if (mTitleContainer != null) {
            init();
        }
    }

    /** The title view at index, or null when there is none. */
    public IPagerTitleView getPagerTitleView(int index) {
        // The check uses the row's child count, not mTotalCount, because the row can be shorter.
        if (mTitleContainer == null || index < 0 || index >= mTitleContainer.getChildCount()) {
            return null;
        }
        return (IPagerTitleView) mTitleContainer.getChildAt(index);
    }

    public IPagerIndicator getPagerIndicator() {
        return mIndicator;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    private void init() {
        // Views from an earlier init are dropped, and the adapter is asked for new title and
        // indicator views.
        removeAllViews();
        mScrollView = new HorizontalScrollView(getContext());
        mScrollView.setHorizontalScrollBarEnabled(false);
        FrameLayout content = new FrameLayout(getContext());
        mIndicatorContainer = new FrameLayout(getContext());
        mTitleContainer = new LinearLayout(getContext());
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The indicator frame is added first, so it is drawn beneath the titles.
        content.addView(mIndicatorContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(mTitleContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mScrollView.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // fillViewport stretches the content to the scroll view's width when the titles are
        // narrower.
        mScrollView.setFillViewport(true);
        addView(mScrollView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mTotalCount = mAdapter == null ? 0 : mAdapter.getCount();
        // For example, a selection of 4 with a new count of 3 becomes 2, and a count of 0 gives 0.
        if (mCurrentIndex >= mTotalCount) {
            mCurrentIndex = Math.max(0, mTotalCount - 1);
        }
        mIndicator = null;
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mTotalCount; i++) {
            IPagerTitleView titleView = mAdapter.getTitleView(getContext(), i);
            // A title that is not a View is skipped, so the row's later children sit one index
            // lower than their adapter position.
            if (titleView instanceof View) {
                mTitleContainer.addView((View) titleView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        mIndicator = mAdapter.getIndicator(getContext());
        if (mIndicator instanceof View) {
            mIndicatorContainer.addView((View) mIndicator, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Every existing title gets its starting state: the current one selected, all others
        // deselected.
        for (int i = 0; i < mTotalCount; i++) {
            IPagerTitleView titleView = getPagerTitleView(i);
            if (titleView == null) {
                continue;
            }
            if (i == mCurrentIndex) {
                onSelected(i, mTotalCount);
            } else {
                onDeselected(i, mTotalCount);
            }
        }
        // The new children need a layout pass, and onLayout then gives their positions to the
        // indicator.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        // Positions are read after super.onLayout, so the title views already have their final
        // bounds.
        preparePositionData();
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mPositionDataList);
            // Only when idle does the indicator jump to the current page at offset 0. During a
            // scroll, the pager's own onPageScrolled calls position it.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mIndicator.onPageSelected(mCurrentIndex);
                mIndicator.onPageScrolled(mCurrentIndex, 0f, 0);
            }
        }
    }

    private void preparePositionData() {
        mPositionDataList.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.left = v.getLeft();
            data.top = v.getTop();
            data.right = v.getRight();
            data.bottom = v.getBottom();
            // A title implementing IMeasurablePagerTitleView supplies its own content bounds.
            // Other titles use the whole view's bounds as their content.
            if (v instanceof IMeasurablePagerTitleView) {
                IMeasurablePagerTitleView view = (IMeasurablePagerTitleView) v;
                data.contentLeft = view.getContentLeft();
                data.contentTop = view.getContentTop();
                data.contentRight = view.getContentRight();
                data.contentBottom = view.getContentBottom();
            } else {
                data.contentLeft = data.left;
                data.contentTop = data.top;
                data.contentRight = data.right;
                data.contentBottom = data.bottom;
            }
            mPositionDataList.add(data);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mAdapter == null) {
            return;
        }
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // The sum grows while moving toward the next page. For example, 1.3 then 1.5 reads as
        // leftToRight, and a following 1.4 reads as the other way.
        float sum = position + positionOffset;
        // Enter and leave fire only while the pager moves, with a nonzero offset and a page to the
        // right. At offset 0 the page has settled, and onPageSelected handles it.
        if (mLastPositionOffsetSum >= 0 && mScrollState != ViewPager.SCROLL_STATE_IDLE
                && positionOffset > 0f && position + 1 < mTotalCount) {
            boolean leftToRight = sum >= mLastPositionOffsetSum;
            // Going right, position leaves and position + 1 enters, both by the offset. Going left
            // the roles swap and both use 1 - offset, so an offset of 0.3 gives 0.7.
            if (leftToRight) {
                onLeave(position, mTotalCount, positionOffset, true);
                onEnter(position + 1, mTotalCount, positionOffset, true);
            } else {
                onLeave(position + 1, mTotalCount, 1f - positionOffset, false);
                onEnter(position, mTotalCount, 1f - positionOffset, false);
            }
        }
        // The sum is stored even when idle, so the first step of the next drag is compared against
        // the settled position.
        mLastPositionOffsetSum = sum;
        // The row follows every scroll step, centring on a point between the two titles.
        scrollToShow(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        if (mAdapter == null) {
            return;
        }
        int previous = mCurrentIndex;
        mCurrentIndex = position;
        // The old title is deselected only when it differs and still exists. Selecting the same
        // page again just repeats onSelected.
        if (previous != position && getPagerTitleView(previous) != null) {
            onDeselected(previous, mTotalCount);
        }
        if (getPagerTitleView(position) != null) {
            onSelected(position, mTotalCount);
        }
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
        // While the pager moves, onPageScrolled already moves the row, so only a selection made
        // while idle scrolls here.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            scrollToShow(position, 0f);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }

    private void scrollToShow(int position, float positionOffset) {
        if (mScrollView == null || mPositionDataList.isEmpty()) {
            return;
        }
        // Position is clamped into the list. At the last title, next equals current, so the offset
        // has no effect.
        int current = Math.min(mPositionDataList.size() - 1, Math.max(0, position));
        int next = Math.min(mPositionDataList.size() - 1, current + 1);
        // The target centre is interpolated between the two titles' centres. For example, centres
        // 100 and 300 at offset 0.25 give 150.
        float center = mPositionDataList.get(current).horizontalCenter()
                + (mPositionDataList.get(next).horizontalCenter()
                - mPositionDataList.get(current).horizontalCenter()) * positionOffset;
        // The computed centre is placed at the middle of this view. With a width of 400, a centre
        // of 150 gives scrollTo(-50), which HorizontalScrollView clamps to 0.
        mScrollView.scrollTo((int) (center - getWidth() / 2f), 0);
    }

    /**
     * Each of these four methods forwards to the title at index, and does nothing when there is
     * none.
     */
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        IPagerTitleView view = getPagerTitleView(index);
        if (view != null) {
            view.onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }

    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        IPagerTitleView view = getPagerTitleView(index);
        if (view != null) {
            view.onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    public void onSelected(int index, int totalCount) {
        IPagerTitleView view = getPagerTitleView(index);
        if (view != null) {
            view.onSelected(index, totalCount);
        }
    }

    public void onDeselected(int index, int totalCount) {
        IPagerTitleView view = getPagerTitleView(index);
        if (view != null) {
            view.onDeselected(index, totalCount);
        }
    }

    @Override
    public void onAttachToIndicator() {
        // Attaching builds the views for the first time. From then on, setAdapter rebuilds at once
        // instead of only storing the adapter.
        init();
    }

    @Override
    public void onDetachFromIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        // This triggers the same full rebuild as the adapter's data observer.
        init();
    }
}
