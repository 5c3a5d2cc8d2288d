/*
 * Codes for what to run after jumping to home: nothing (0) or showing the async publish progress
 * dialog (1).
 */
package com.sl.whale.module.feed.list.constants

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class JumpHomeExecuteAction {
    /**
     * Source retention only.
     */
    companion object {

        /**
         * 无操作
         */
        const val NO_ACTION = 0

        /**
         * 显示发布过程弹窗
         */
        const val SHOW_ASYNC_PUBLISH_PROGRESS = 1

    }

}
