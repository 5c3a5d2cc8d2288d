/*
 * Source-only annotation grouping two int constants: RIGHT_TO_LEFT = 1 and BOTTOM_TO_TOP = 0.
 */
package com.sl.whale.common.util.extension

@Retention(AnnotationRetention.SOURCE)
annotation class EasyInOrientation {
    companion object {
        const val RIGHT_TO_LEFT = 1
        const val BOTTOM_TO_TOP = 0
    }
}
