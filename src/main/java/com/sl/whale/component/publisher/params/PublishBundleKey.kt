/*
 * Marks string parameters and properties meant to take one of the key constants below. The builder
 * uses these keys to fill a ParamsStore.
 */
package com.sl.whale.component.publisher.params

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Target(
    allowedTargets = [
        AnnotationTarget.TYPE,
        AnnotationTarget.VALUE_PARAMETER,
        AnnotationTarget.PROPERTY,
        AnnotationTarget.CLASS
    ]
)
/**
 * With source retention the mark is gone after compiling, so nothing checks keys at runtime.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class PublishBundleKey {

    companion object {
        const val KEY_VIDEO_PRODUCT_PATH = "KEY_VIDEO_PRODUCT_PATH"
        const val KEY_AUDIO_PRODUCT_PATH = "KEY_AUDIO_PRODUCT_PATH"
        const val KEY_KTV_PROJECT = "KEY_KTV_PROJECT"
        const val KEY_DRIFT_ID = "KEY_DRIFT_ID"
    }

}
