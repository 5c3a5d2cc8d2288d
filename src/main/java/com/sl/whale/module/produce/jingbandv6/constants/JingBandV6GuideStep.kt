/*
 * Source-retained int-def for guide step indices 0 to 5, where Done (5) marks a finished guide.
 * The action view model finishes once its counter reaches Done, and it publishes 5 when a run
 * fails or is skipped. The target list lets it annotate types, parameters and classes.
 */
package com.sl.whale.module.produce.jingbandv6.constants

import android.support.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.TYPE, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.CLASS)
@IntDef(
        JingBandV6GuideStep.One,
        JingBandV6GuideStep.Two,
        JingBandV6GuideStep.Three,
        JingBandV6GuideStep.Four,
        JingBandV6GuideStep.Five,
        JingBandV6GuideStep.Done
)
@Retention(AnnotationRetention.SOURCE)
annotation class JingBandV6GuideStep {
    companion object {
        const val One = 0
        const val Two = 1
        const val Three = 2
        const val Four = 3
        const val Five = 4
        const val Done = 5
    }
}
