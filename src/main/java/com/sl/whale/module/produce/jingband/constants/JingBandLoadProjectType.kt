/*
 * Names four project load types as String constants, and the @StringDef lets lint flag any other
 * string where the annotation is applied. The value of each constant is the same text as its name.
 * The order in the @StringDef differs from the declaration order, which does not affect the check.
 */
package com.sl.whale.module.produce.jingband.constants

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention

@StringDef(
    JingBandLoadProjectType.ProjectLoadAll,
    JingBandLoadProjectType.ProjectLoadAllBuild,
    JingBandLoadProjectType.ProjectLoadPlayInst,
    JingBandLoadProjectType.ProjectLoadAllPre,
)
@Retention(AnnotationRetention.SOURCE)
public annotation class JingBandLoadProjectType{
    companion object {
        const val ProjectLoadAll = "ProjectLoadAll"
        const val ProjectLoadAllPre = "ProjectLoadAllPre"
        const val ProjectLoadAllBuild = "ProjectLoadAllBuild"
        const val ProjectLoadPlayInst = "ProjectLoadPlayInst"
    }
}
