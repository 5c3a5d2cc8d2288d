/*
 * Holds one Int code for the guide view status. The @IntDef accepts only the value 1 where this
 * annotation is applied.
 */
package com.sl.whale.module.produce.jingband.constants

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

@IntDef(
    JingBandGuideViewStatus.HIDE_ALL_IGNORE_LRC,
)
@Retention(AnnotationRetention.SOURCE)
public annotation class JingBandGuideViewStatus {
    companion object {
        /**是否隐藏了所有引导步骤但不影响歌词显示*/
        const val HIDE_ALL_IGNORE_LRC = 1
    }
}
