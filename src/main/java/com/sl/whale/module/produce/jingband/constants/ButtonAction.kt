/*
 * Defines the Int codes for three button actions; the @IntDef lets lint flag any Int other than 1,
 * 2 or 3 where this annotation is applied.
 */
package com.sl.whale.module.produce.jingband.constants

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

@IntDef(
    ButtonAction.CLOSE_PAGE,
    ButtonAction.CLOSE_TUNE_DIALOG,
    ButtonAction.OPEN_TUNE_DIALOG,
)
@Retention(AnnotationRetention.SOURCE)
public annotation class ButtonAction {
    companion object {
        const val CLOSE_PAGE = 1
        const val CLOSE_TUNE_DIALOG = 2
        const val OPEN_TUNE_DIALOG = 3
    }
}
