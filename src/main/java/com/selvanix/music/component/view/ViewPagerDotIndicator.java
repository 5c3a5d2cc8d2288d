/*
 * A CirclePageIndicator with the parent's two constructors, where attachToViewPager just passes
 * the pager to setViewPager.
 */
package com.selvanix.music.component.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.selvanix.music.uikit.xmviewpager.pageindicator.CirclePageIndicator;

/**
 * Dots under a view pager, one per page.
 */
public class ViewPagerDotIndicator extends CirclePageIndicator {
    public ViewPagerDotIndicator(Context context) {
        super(context);
    }

    public ViewPagerDotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Another name for setViewPager, with no extra steps.
     */
    public void attachToViewPager(ViewPager viewPager) {
        setViewPager(viewPager);
    }
}
