package com.sl.whale.common.view.indicator;

import java.util.List;

/** The mark under the selected tab, moved along as the pager scrolls. */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Where each title lies, in the navigator's coordinates. */
    void onPositionDataProvide(List<PositionData> dataList);
}
