/*
 * Replaces the grid's smooth scroll with a LinearSmoothScroller that moves at a fixed time per
 * inch. When it stops, the target row is aligned with the top edge. Each call builds a new
 * scroller, which startSmoothScroll then runs.
 */
package com.sl.whale.common.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * A grid whose smoothScrollToPosition glides at a steady 50 ms per inch and stops with the
 * target row at the top.
 */
public class SmoothGridLayoutManager extends GridLayoutManager {

    private static final float MILLISECONDS_PER_INCH = 50f;

    public SmoothGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Time per pixel is 50 ms divided by the screen's dpi. At 320 dpi each pixel takes
                // about 0.156 ms, so an inch takes 50 ms on any density.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }

            @Override
            protected int getVerticalSnapPreference() {
                // SNAP_TO_START aligns the target with the start of the list whichever direction
                // the scroll runs.
                return SNAP_TO_START;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
