package com.sl.whale.module.feed.list.ui.uikit;

import android.view.View;

/**
 * Scroll View滚动时的监听器
 */
public interface OnFloatViewShowListener {
    /**
     * 显示悬浮View时回调
     *
     * @param floatView 悬浮View
     * @param onView 滚动过程中自身的View
     * @param position 索引
     */
    void onShowFloatView(View floatView, View onView, int position);

    /**
     *  隐藏悬浮View时的回调
     *
     * @param floatView 悬浮View
     * @param onView 滚动过程中自身的View
     */
    void onHideFloatView(View floatView, View onView);

    /**
     * 滚动时的回调
     *
     * @param floatView 悬浮View
     */
    void onScrollFloatView(View floatView);

    /**
     * 滚动停止时的回调
     *
     * @param onView 滚动过程中自身的View
     */
    void onScrollStopFloatView(View onView);

    /**
     * 惯性滚动时的回调
     *
     * @param onView 滚动过程中自身的View
     */
    void onScrollFlingFloatView(View onView);
}
