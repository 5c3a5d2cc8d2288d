/*
 * Codes for a dialog a view should open: none (0), the skin list (1) or the publish share dialog
 * (2).
 */
package com.sl.whale.module.feed.list.constants

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class ViewActionType {
    /**
     * The dialog codes are distinct bits.
     */
    companion object {

        /**
         * 无操作
         */
        const val NO_ACTION = 0

        /**
         * 弹皮肤列表
         */
        const val SHOW_SKIN_DIALOG = 1

        /**
         * 弹发布分享
         */
        const val SHOW_PUBLISH_SHARE_DIALOG = 1 shl 1
    }
}
