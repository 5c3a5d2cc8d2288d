/*
 * A source-only annotation that groups the integer send states; it is not kept at runtime.
 */
package com.sl.whale.module.letter.choose.constant

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class WhaleRecommendWorkState {
    companion object {
        const val Sending = 0
        const val Success = 1
        const val Failed = 2
    }
}
