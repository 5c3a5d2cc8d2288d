/*
 * Integer codes that tie an action to the feed views, such as hiding every view in full screen,
 * restoring them or clicking a player's name.
 */
package com.sl.whale.module.feed.list.constants

import kotlin.annotation.AnnotationRetention

/**
 * 操作与视图绑定
 */
@Retention(AnnotationRetention.SOURCE)
annotation class FeedViewAction {

    /**
     * ALL_VIEW_GONE and ALL_VIEW_RECOVER_VISIBLE are the pair (1 and 2) used on entering and
     * leaving full screen.
     */
    companion object {

        /**
         * 被拉起全屏后，全部设为隐藏
         */
        const val ALL_VIEW_GONE = 1

        /**
         * 被摘掉全屏，且全部设为可隐藏的均需要还原可见性
         */
        const val ALL_VIEW_RECOVER_VISIBLE = 1 shl 1

        /**
         * 点击玩家名称
         */
        const val CLICK_USER_NAME = 3

        /**
         * 不支持
         */
        const val UN_SUPPORT = -1
    }
}
