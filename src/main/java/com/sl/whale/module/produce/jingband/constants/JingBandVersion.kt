/*
 * Codes the three product versions as Ints. The values do not follow the declaration order: BAND
 * is 1, EASY is 2 and KEYBOARD is 3.
 */
package com.sl.whale.module.produce.jingband.constants

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

@IntDef(
    JingBandVersion.BAND,
    JingBandVersion.EASY,
    JingBandVersion.KEYBOARD,
)
@Retention(AnnotationRetention.SOURCE)
public annotation class JingBandVersion {
    companion object {
        /**精简版：Lite*/
        const val EASY = 2
        /**乐队版：Normal*/
        const val BAND = 1
        /**电子键盘版：Keyboard*/
        const val KEYBOARD = 3
    }
}
