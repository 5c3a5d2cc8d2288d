package com.selvanix.music.uikit.pageindicator;

import android.content.Context;
import android.util.AttributeSet;

import com.selvanix.music.uikit.xmviewpager.pageindicator.TabPageIndicator;

/**
 * The tab row of the home and search pages.
 */
public class HomeTabIndicator extends TabPageIndicator {
    public HomeTabIndicator(Context context) {
        super(context);
    }

    public HomeTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
