// Stand-in for Google Flexbox (com.google.android.flexbox), which no registry here serves for the support library
// (flexbox 3.x is AndroidX). Lays items out left to right in rows, wrapping to a new row when one is full.
// As a RecyclerView layout manager it lays every item out at once (meant for short tag lists), aligns items in
// their row (AlignItems) and scrolls vertically.
package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * onLayoutChildren measures every item, packs them into FlexLines, places each row from the left
 * with its alignment, then shifts all children by the clamped scroll offset; unlike Flexbox,
 * direction, item flex values and justifyContent are not applied.
 */
public class FlexboxLayoutManager extends RecyclerView.LayoutManager {
    private int mFlexDirection = FlexDirection.ROW;
    private int mFlexWrap = FlexWrap.WRAP;
    private int mAlignItems = AlignItems.FLEX_START;
    private final List<FlexLine> mFlexLines = new ArrayList<>();
    private int mScrollOffset;
    private int mContentHeight;

    public FlexboxLayoutManager(Context context) {
    }

    public int getFlexDirection() {
        return mFlexDirection;
    }

    public void setFlexDirection(int flexDirection) {
        mFlexDirection = flexDirection;
        requestLayout();
    }

    public int getFlexWrap() {
        return mFlexWrap;
    }

    public void setFlexWrap(int flexWrap) {
        mFlexWrap = flexWrap;
        requestLayout();
    }

    public int getAlignItems() {
        return mAlignItems;
    }

    public void setAlignItems(int alignItems) {
        mAlignItems = alignItems;
        requestLayout();
    }

    /** The rows of the last layout pass. */
    public List<FlexLine> getFlexLines() {
        return Collections.unmodifiableList(new ArrayList<>(mFlexLines));
    }

    /**
     * Plain RecyclerView params, so Flexbox item properties such as flexGrow or alignSelf are
     * unavailable, unlike the library's own LayoutParams.
     */
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        mFlexLines.clear();
        int itemCount = state.getItemCount();
        int maxMain = getWidth() - getPaddingLeft() - getPaddingRight();
        if (maxMain <= 0) maxMain = Integer.MAX_VALUE;
        List<View> views = new ArrayList<>(itemCount);
        FlexLine line = null;
        for (int i = 0; i < itemCount; i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            views.add(view);
            // With NOWRAP all items share one row that may overflow, where Flexbox would shrink
            // them.
            if (line == null || !line.tryAdd(outerWidth(view), outerHeight(view), maxMain, mFlexWrap == FlexWrap.WRAP)) {
                line = new FlexLine(i);
                mFlexLines.add(line);
                line.tryAdd(outerWidth(view), outerHeight(view), maxMain, false);
            }
        }
        int top = getPaddingTop();
        for (FlexLine l : mFlexLines) {
            int left = getPaddingLeft();
            for (int i = l.mFirstIndex; i < l.mFirstIndex + l.mItemCount; i++) {
                View view = views.get(i);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                if (mAlignItems == AlignItems.STRETCH && outerHeight(view) != l.mCrossSize) {
                    int insets = getDecoratedMeasuredHeight(view) - view.getMeasuredHeight();
                    int height = Math.max(0, l.mCrossSize - lp.topMargin - lp.bottomMargin - insets);
                    view.measure(View.MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                }
                int w = outerWidth(view);
                int h = outerHeight(view);
                int y = top;
                // BASELINE falls through to the top of the row, as FLEX_START.
                if (mAlignItems == AlignItems.FLEX_END) y = top + l.mCrossSize - h;
                else if (mAlignItems == AlignItems.CENTER) y = top + (l.mCrossSize - h) / 2;
                layoutDecoratedWithMargins(view, left, y, left + w, y + h);
                left += w;
            }
            top += l.mCrossSize;
        }
        mContentHeight = top - getPaddingTop();
        int newOffset = Math.max(0, Math.min(mScrollOffset, maxScroll()));
        mScrollOffset = newOffset;
        offsetChildrenVertical(-newOffset);
    }

    private int outerWidth(View view) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
    }

    private int outerHeight(View view) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
    }

    private int maxScroll() {
        int visible = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0, mContentHeight - visible);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int newOffset = Math.max(0, Math.min(mScrollOffset + dy, maxScroll()));
        int consumed = newOffset - mScrollOffset;
        mScrollOffset = newOffset;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
