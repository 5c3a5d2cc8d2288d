/*
 * Splits resource errors into two Int codes, 1 for a lost resource and 2 for a parse error, and
 * the @IntDef checks them at compile time.
 */
package com.sl.whale.module.produce.jingband.constants

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

@IntDef(
    ResourceErrorType.LOST_RESOURCE,
    ResourceErrorType.PARSE_ERROR,
)
@Retention(AnnotationRetention.SOURCE)
public annotation class ResourceErrorType {
    companion object {
        const val LOST_RESOURCE = 1
        const val PARSE_ERROR = 2
    }
}
