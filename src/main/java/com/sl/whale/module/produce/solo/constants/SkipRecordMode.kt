/*
 * Skip-recording modes; -1 means no skipping and sits apart from the positive prelude and postlude
 * values.
 */
package com.sl.whale.module.produce.solo.constants

@Retention(AnnotationRetention.SOURCE)
annotation class SkipRecordMode {
    companion object {
        const val UN_SUPPORT = -1 //不支持跳开始结束
        const val SKIP_PRELUDE = 1 // 支持跳过前奏
        const val SKIP_POSTLUDE = 2 // 支持跳过尾奏
    }
}
