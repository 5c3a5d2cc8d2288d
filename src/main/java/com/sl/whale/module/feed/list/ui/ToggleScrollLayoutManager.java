/*
 * LinearLayoutManager built from the app context, whose vertical scrolling setScrollEnabled can
 * switch off.
 */
package com.sl.whale.module.feed.list.ui;

import android.support.v7.widget.LinearLayoutManager;

import com.selvanix.music.uibase.manager.AppManager;

/**
 * 控制是否可以滚动的manager
 */

public class ToggleScrollLayoutManager  extends LinearLayoutManager {

    boolean scrollEnabled = true;

    public ToggleScrollLayoutManager() {
        super(AppManager.getInstance().getContext());

    }

    @Override
    public boolean canScrollVertically() {
        // Both the flag and the base orientation check must allow it.
        return scrollEnabled && super.canScrollVertically();
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }
}
