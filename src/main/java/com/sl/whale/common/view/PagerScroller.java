/*
 * Converts an offset into a pixel distance with the layout manager's getScrollDistance, then
 * smooth-scrolls the RecyclerView by it on the y axis when orientation is 1, otherwise on x.
 */
package com.sl.whale.common.view;

import android.support.v7.widget.RecyclerView;

public class PagerScroller {

    static void smoothScrollByOffset(final RecyclerView recyclerView, ViewPagerLayoutManager viewPagerLayoutManager, int offset) {
        int finalOffset = viewPagerLayoutManager.getScrollDistance(offset);
        // 1 为竖直方向
        if (viewPagerLayoutManager.getOrientation() == 1) {
            recyclerView.smoothScrollBy(0, finalOffset);
        } else {
            recyclerView.smoothScrollBy(finalOffset, 0);
        }
    }
}
