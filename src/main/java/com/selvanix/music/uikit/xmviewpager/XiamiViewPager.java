/*
 * Hands touch events to ViewPager only while scrolling is enabled. When it is disabled, both
 * intercept and touch return false before ViewPager sees the event, so swipes neither start nor
 * continue.
 */
package com.selvanix.music.uikit.xmviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * View pager whose swiping can be turned off.
 */
public class XiamiViewPager extends ViewPager {
    private boolean mScrollEnabled = true;

    public XiamiViewPager(Context context) {
        super(context);
    }

    public XiamiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean enabled) {
        mScrollEnabled = enabled;
    }

    public boolean isScrollEnabled() {
        return mScrollEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The short-circuit skips super when disabled, so the pager never sees those events at
        // all.
        return mScrollEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mScrollEnabled && super.onTouchEvent(event);
    }
}
