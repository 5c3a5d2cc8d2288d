/*
 * Forwards to the helper ProjectResolver, which reads the project stored in the params; null when
 * none is there.
 */
package com.sl.whale.component.publisher.project

import com.sl.whale.component.publisher.params.ParamsStore
import com.sl.whale.module.produce.record.data.KtvProject

/**
 * The recording project of a publish (see [com.sl.whale.component.publisher.helper.ProjectResolver]).
 */
object ProjectResolver {
    @JvmStatic
    fun resolveProject(publishParams: ParamsStore): KtvProject? =
        com.sl.whale.component.publisher.helper.ProjectResolver.resolveProject(publishParams)
}
