/*
 * Source-only annotation grouping two int constants: TOP_EASY_OUT = 0 and BOTTOM_EASY_OUT = 1.
 */
package com.sl.whale.common.util.extension

@Retention(AnnotationRetention.SOURCE)
annotation class EasyOutOrientation {
    companion object {
        const val TOP_EASY_OUT = 0
        const val BOTTOM_EASY_OUT = 1
    }
}
