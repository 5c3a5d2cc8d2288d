/*
 * Numbers the guide steps 0 to 3 as Int codes that the @IntDef checks at compile time.
 */
package com.sl.whale.module.produce.jingband.constants

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

@IntDef(
    JingBandGuideStep.STEP_ZERO,
    JingBandGuideStep.STEP_ONE,
    JingBandGuideStep.STEP_TWO,
    JingBandGuideStep.STEP_THREE,
    JingBandGuideStep.DEFAULT,
)
@Retention(AnnotationRetention.SOURCE)
public annotation class JingBandGuideStep {
    companion object {
        const val STEP_ZERO = 0
        const val STEP_ONE = 1
        const val STEP_TWO = 2
        const val STEP_THREE = 3
        /**
         * DEFAULT is -1, which lies outside the 0 to 3 step range, so it cannot be taken for a
         * real step.
         */
        const val DEFAULT = -1
    }
}
