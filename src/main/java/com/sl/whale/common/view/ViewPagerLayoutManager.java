package com.sl.whale.common.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** A linear list whose items are whole pages, so scrolling goes page by page. */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    /** The distance in px for moving offset pages (negative: back): one page is the list's size. */
    public int getScrollDistance(int offset) {
        int page = getOrientation() == VERTICAL ? getHeight() : getWidth();
        return offset * page;
    }
}
