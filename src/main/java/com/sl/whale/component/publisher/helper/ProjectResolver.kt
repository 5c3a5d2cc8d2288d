package com.sl.whale.component.publisher.helper

import com.sl.whale.component.publisher.ext.getKtvProject
import com.sl.whale.component.publisher.params.ParamsStore
import com.sl.whale.module.produce.record.data.KtvProject

/**
 * Finds the recording project a publish works on: the one stored under KEY_KTV_PROJECT.
 */
object ProjectResolver {
    @JvmStatic
    fun resolveProject(publishParams: ParamsStore): KtvProject? = publishParams.getKtvProject()
}
