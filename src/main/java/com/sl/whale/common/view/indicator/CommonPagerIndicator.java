/*
 * Hosts one navigator as its only child, filling the whole layout, and forwards the pager's
 * scroll, selection and scroll-state events to it. While no navigator is set, those events are
 * dropped. setNavigator detaches the old navigator before swapping in the new one. It attaches the
 * new one only after adding it as a view. A navigator that is not a View is stored and still
 * receives events, but it is never added, attached or shown.
 */
package com.sl.whale.common.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The layout-placed tab strip: shows its navigator and passes the pager's events to it
 * (IndicatorBinder connects it to a ViewPager).
 */
public class CommonPagerIndicator extends FrameLayout {

    private IPagerNavigator mNavigator;

    public CommonPagerIndicator(Context context) {
        super(context);
    }

    public CommonPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IPagerNavigator getNavigator() {
        return mNavigator;
    }

    public void setNavigator(IPagerNavigator navigator) {
        // Setting the same navigator again returns here, so it is neither detached nor re-added.
        if (mNavigator == navigator) {
            return;
        }
        if (mNavigator != null) {
            mNavigator.onDetachFromIndicator();
        }
        mNavigator = navigator;
        // Clears every child, not only the old navigator; with a null navigator the indicator is
        // left empty.
        removeAllViews();
        if (mNavigator instanceof View) {
            addView((View) mNavigator, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Runs only after addView, so the navigator is already a child of this layout when it
            // is told it is attached.
            mNavigator.onAttachToIndicator();
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mNavigator != null) {
            mNavigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (mNavigator != null) {
            mNavigator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (mNavigator != null) {
            mNavigator.onPageScrollStateChanged(state);
        }
    }
}
