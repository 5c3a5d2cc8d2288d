/*
 * Integer codes for what follows a click that raises or lowers the feed description; source
 * retention keeps this marker at compile time only.
 */
package com.sl.whale.module.feed.list.constants

import kotlin.annotation.AnnotationRetention

/**
 * 点击升起/收回后续动作
 */
@Retention(AnnotationRetention.SOURCE)
annotation class FeedClickAction {

    /**
     * The two split codes are distinct bits (1 and 2), so they can be combined with or.
     */
    companion object {

        /**
         * 点击Desc升起，收回按钮时，拆分
         */
        const val CLICK_SEPARATE_DESC = 1

        /**
         * 点击Go跳转详情时，拆分
         */
        const val CLICK_SEPARATE_ORIGIN = 1 shl 1

        /**
         * 不支持、未定义
         */
        const val UN_SUPPORT = -1
    }

}
