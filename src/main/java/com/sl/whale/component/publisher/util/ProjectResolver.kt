package com.sl.whale.component.publisher.util

import com.sl.whale.component.publisher.params.ParamsStore
import com.sl.whale.module.produce.record.data.KtvProject

/**
 * The recording project of a publish, which must be there: a publish is only started with one.
 */
object ProjectResolver {
    @JvmStatic
    fun resolve(publishParams: ParamsStore): KtvProject =
        com.sl.whale.component.publisher.helper.ProjectResolver.resolveProject(publishParams)
            ?: throw IllegalStateException("publish without a KtvProject")
}
