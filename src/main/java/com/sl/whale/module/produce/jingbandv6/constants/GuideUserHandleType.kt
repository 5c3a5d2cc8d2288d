/*
 * Source-retained int-def for the guide's three touch targets: 0 top-left button, 1 bottom-left
 * button, 2 right board. These match the type values that
 * JingBandV6ActionViewModel.onActionCompleted compares against its step table.
 */
package com.sl.whale.module.produce.jingbandv6.constants

import android.support.annotation.IntDef

@IntDef(
        GuideUserHandleType.LeftBottomButton,
        GuideUserHandleType.LeftTopButton,
        GuideUserHandleType.RightBoard
)
@Retention(AnnotationRetention.SOURCE)
annotation class GuideUserHandleType {
    companion object {
        const val LeftBottomButton = 1
        const val LeftTopButton = 0
        const val RightBoard = 2
    }
}
