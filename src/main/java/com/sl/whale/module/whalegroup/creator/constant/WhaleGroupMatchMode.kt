/*
 * Source-only annotation that groups the Int constants for the whale group auto-match mode; the
 * closed value and the default value are both 0.
 */
package com.sl.whale.module.whalegroup.creator.constant

@Retention(AnnotationRetention.SOURCE)
annotation class WhaleGroupMatchMode {
    companion object{
        /**
         *   0  自动补充关闭
         */
        const val AUTO_MATCH_CLOSED = 0

        /**
         *  0： 初始值
         */
        const val AUTO_MATCH_DEFAULT = 0

        /**
         *  1 自动补充开启
         */
        const val AUTO_MATCH_OPEN = 1
    }
}
