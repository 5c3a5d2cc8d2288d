// Stand-in for Google Flexbox (com.google.android.flexbox), which no registry here serves for the support library
// (flexbox 3.x is AndroidX). Lays items out left to right in rows, wrapping to a new row when one is full.
// As a RecyclerView layout manager it lays every item out at once (meant for short tag lists) and scrolls vertically.
package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FlexboxLayoutManager extends RecyclerView.LayoutManager {
    private int mFlexDirection = FlexDirection.ROW;
    private int mFlexWrap = FlexWrap.WRAP;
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

    /** The rows of the last layout pass. */
    public List<FlexLine> getFlexLines() {
        return Collections.unmodifiableList(new ArrayList<>(mFlexLines));
    }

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
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int maxMain = getWidth() - getPaddingLeft() - getPaddingRight();
        if (maxMain <= 0) maxMain = Integer.MAX_VALUE;
        FlexLine line = null;
        int lineTop = top;
        for (int i = 0; i < itemCount; i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int w = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
            if (line == null || !line.tryAdd(w, h, maxMain, mFlexWrap == FlexWrap.WRAP)) {
                if (line != null) lineTop += line.mCrossSize;
                line = new FlexLine(i);
                mFlexLines.add(line);
                line.tryAdd(w, h, maxMain, false);
            }
            int x = left + line.mMainSize - w;
            layoutDecoratedWithMargins(view, x, lineTop, x + w, lineTop + h);
        }
        mContentHeight = (line == null ? lineTop : lineTop + line.mCrossSize) - top;
        int newOffset = Math.max(0, Math.min(mScrollOffset, maxScroll()));
        mScrollOffset = newOffset;
        offsetChildrenVertical(-newOffset);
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
