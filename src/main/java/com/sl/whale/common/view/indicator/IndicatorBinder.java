/*
 * Adds a page-change listener that passes each pager callback on unchanged to the indicator. A
 * null argument makes bind do nothing. Each call adds another listener, so binding the same pair
 * twice delivers every event twice.
 */
package com.sl.whale.common.view.indicator;

import android.support.v4.view.ViewPager;

/** Connects a CommonPagerIndicator to a ViewPager, so its tabs follow the pages. */
public final class IndicatorBinder {

    private IndicatorBinder() {
    }

    public static void bind(final CommonPagerIndicator indicator, ViewPager viewPager) {
        if (indicator == null || viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }
        });
        // A listener added now hears nothing about the page already shown, so a non-zero current
        // page is sent to the indicator once; nothing is sent for page 0.
        if (viewPager.getCurrentItem() != 0) {
            indicator.onPageSelected(viewPager.getCurrentItem());
        }
    }
}
