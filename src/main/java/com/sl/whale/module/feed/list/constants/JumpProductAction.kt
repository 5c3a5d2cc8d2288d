/*
 * Codes for what to run after jumping to a product: nothing, seek and solo play or solo pick a
 * barrage, or act straight after publishing.
 */
package com.sl.whale.module.feed.list.constants

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class JumpProductAction {
    /**
     * Values run 0 to 3 in sequence rather than as bits, so each code stands alone.
     */
    companion object {

        /**
         * 无操作
         */
        const val NO_ACTION = 0

        /**
         * 寻找并Solo Play Barrage
         */
        const val SEEK_AND_SOLO_PLAY_BARRAGE = 1

        /**
         * 寻找并Solo Pick Barrage
         */
        const val SEEK_AND_SOLO_PICK_BARRAGE = 2

        /**
         * 发布之后直接执行
         */
        const val ACTION_AFTER_PUBLISH = 3

    }

}
