/*
 * Names the two board indexes, 0 and 1, as an @IntDef, so lint flags any other Int where this
 * annotation is applied.
 */
package com.sl.whale.module.produce.jingband.constants

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

@IntDef(
    JingBandBoardIndex.FIRST,
    JingBandBoardIndex.SECOND,
)
@Retention(AnnotationRetention.SOURCE)
public annotation class JingBandBoardIndex {
    companion object {
        const val FIRST = 0
        const val SECOND = 1
    }
}
