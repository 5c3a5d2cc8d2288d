/*
 * Lists three download types as the Int codes 0 to 2. With source retention, the @IntDef is only a
 * compile-time check and adds nothing at runtime.
 */
package com.sl.whale.module.produce.jingband.constants

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

@IntDef(
    JingBandDownLoadType.Default,
    JingBandDownLoadType.Genre,
    JingBandDownLoadType.PlayInst,
)
@Retention(AnnotationRetention.SOURCE)
public annotation class JingBandDownLoadType {
    companion object {
        const val Default = 0
        const val Genre = 1
        const val PlayInst = 2
    }
}
