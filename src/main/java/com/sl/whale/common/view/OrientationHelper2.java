/*
 * Reports sizes of a RecyclerView layout manager and its child views along one main axis and along
 * the axis across it, so layout code can use one set of calls for either orientation. The two
 * factory methods return anonymous subclasses. The horizontal one measures width, left and right,
 * and the vertical one measures height, top and bottom. Each swaps the two for the "InOther"
 * calls. createHelper picks a subclass by orientation value, and every call reads the layout
 * manager and the view's layout params at the moment it runs.
 */
package com.sl.whale.common.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * View 辅助类，分横竖两个方向
 */
public abstract class OrientationHelper2 {
    /**
     * Layout manager whose size, padding and child measurements every subclass method reads; it is
     * set once in the constructor.
     */
    protected final RecyclerView.LayoutManager mLayoutManager;
    private int mCachedValue = Integer.MIN_VALUE;
    final Rect mTempRect;

    /**
     * Maps orientation 0 to the horizontal helper and 1 to the vertical one; any other value
     * throws IllegalArgumentException.
     */
    public static OrientationHelper2 createHelper(RecyclerView.LayoutManager layoutManager, int orientation) {
        switch(orientation) {
            case 0:
                return createHorizontalHelper(layoutManager);
            case 1:
                return createVerticalHelper(layoutManager);
            default:
                throw new IllegalArgumentException("invalid orientation");
        }
    }

    public static OrientationHelper2 createHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        return new OrientationHelper2(layoutManager) {
            public int getStartPadding() {
                return this.mLayoutManager.getPaddingLeft();
            }


            // Main-axis size of a child including decorations and margins: a decorated measured
            // width of 100 with margins 8 and 4 gives 112.
            public int getDecoratedMeasurement(View view) {
                RecyclerView.LayoutParams tv = (RecyclerView.LayoutParams)view.getLayoutParams();
                int temp = this.mLayoutManager.getDecoratedMeasuredWidth(view) + tv.leftMargin;
                return temp + tv.rightMargin;
            }


            public int getDecoratedMeasurementInOther(View view) {
                RecyclerView.LayoutParams tv = (RecyclerView.LayoutParams)view.getLayoutParams();
                int temp = this.mLayoutManager.getDecoratedMeasuredHeight(view) + tv.topMargin;
                return temp + tv.bottomMargin;
            }


            // Space left for children across the width: a width of 1080 with 16 px padding on each
            // side gives 1048.
            public int getTotalSpace() {
                return this.mLayoutManager.getWidth() - this.mLayoutManager.getPaddingLeft() - this.mLayoutManager.getPaddingRight();
            }


            public int getTotalSpaceInOther() {
                return this.mLayoutManager.getHeight() - this.mLayoutManager.getPaddingTop() - this.mLayoutManager.getPaddingBottom();
            }
        };
    }

    public static OrientationHelper2 createVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        return new OrientationHelper2(layoutManager) {
            public int getStartPadding() {
                return this.mLayoutManager.getPaddingTop();
            }


            // Same sum as in the horizontal helper, taken from the height and the top and bottom
            // margins.
            public int getDecoratedMeasurement(View view) {
                RecyclerView.LayoutParams tv = (RecyclerView.LayoutParams)view.getLayoutParams();
                int temp = this.mLayoutManager.getDecoratedMeasuredHeight(view) + tv.topMargin;
                return temp + tv.bottomMargin;
            }


            public int getDecoratedMeasurementInOther(View view) {
                RecyclerView.LayoutParams tv = (RecyclerView.LayoutParams)view.getLayoutParams();
                int temp = this.mLayoutManager.getDecoratedMeasuredWidth(view) + tv.leftMargin;
                return temp + tv.rightMargin;
            }


            public int getTotalSpace() {
                return this.mLayoutManager.getHeight() - this.mLayoutManager.getPaddingTop() - this.mLayoutManager.getPaddingBottom();
            }


            public int getTotalSpaceInOther() {
                return this.mLayoutManager.getWidth() - this.mLayoutManager.getPaddingLeft() - this.mLayoutManager.getPaddingRight();
            }
        };
    }

    /**
     * Private, so instances come only from the factory methods.
     */
    private OrientationHelper2(RecyclerView.LayoutManager layoutManager) {
        this.mTempRect = new Rect();
        this.mLayoutManager = layoutManager;
    }

    public abstract int getStartPadding();

    public abstract int getDecoratedMeasurement(View view);

    public abstract int getDecoratedMeasurementInOther(View view);

    public abstract int getTotalSpace();

    public abstract int getTotalSpaceInOther();


}
