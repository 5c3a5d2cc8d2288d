/*
 * Integer sing modes, with 0 kept for a mode that is unset or unknown.
 */
package com.sl.whale.module.produce.solo.constants

@Retention(AnnotationRetention.SOURCE)
annotation class SingMode {
    companion object {
        const val UNKNOWN = 0
        const val FULL = 1 //整首作品
        const val HOT = 2  // 最火片段
        const val CUSTOM = 3  // 自由截取
    }
}
