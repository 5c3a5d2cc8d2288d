package com.sl.whale.common.view.indicator;

/** A tab title of a CommonNavigator; told when it is selected and while the pager scrolls. */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** leavePercent goes from 0 to 1 while the page at index scrolls away. */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** enterPercent goes from 0 to 1 while the page at index scrolls in. */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
