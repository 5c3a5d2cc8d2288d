// Stand-in for Google Flexbox (com.google.android.flexbox), which no registry here serves for the support library
// (flexbox 3.x is AndroidX). Lays items out left to right in rows, wrapping to a new row when one is full.
// One laid-out row: its width (main size), its height (cross size) and which items it holds.
package com.google.android.flexbox;

public class FlexLine {
    int mMainSize;
    int mCrossSize;
    int mItemCount;
    int mFirstIndex;

    FlexLine(int firstIndex) {
        mFirstIndex = firstIndex;
    }

    /** Sum of the items' widths with their horizontal margins. */
    public int getMainSize() {
        return mMainSize;
    }

    /** Height of the tallest item with its vertical margins. */
    public int getCrossSize() {
        return mCrossSize;
    }

    public int getItemCount() {
        return mItemCount;
    }

    /** Adapter position (or child index) of the line's first item. */
    public int getFirstIndex() {
        return mFirstIndex;
    }

    /** Adds an item of the given outer size; false when it does not fit in maxMain and the line is not empty. */
    boolean tryAdd(int width, int height, int maxMain, boolean wrap) {
        if (wrap && mItemCount > 0 && mMainSize + width > maxMain) return false;
        mMainSize += width;
        mCrossSize = Math.max(mCrossSize, height);
        mItemCount++;
        return true;
    }
}
