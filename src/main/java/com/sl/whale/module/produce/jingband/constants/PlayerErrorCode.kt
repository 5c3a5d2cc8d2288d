/*
 * Gives two Int codes, 100 and 405, for player lost-resource errors. The @IntDef admits only these
 * two exact values, not the numbers between them.
 */
package com.sl.whale.module.produce.jingband.constants

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

@IntDef(
    PlayerErrorCode.MIN_LOST_RESOURCE,
    PlayerErrorCode.MAX_LOST_RESOURCE,
)
@Retention(AnnotationRetention.SOURCE)
public annotation class PlayerErrorCode {
    companion object {
        const val MIN_LOST_RESOURCE = 100
        const val MAX_LOST_RESOURCE = 405
    }
}
