/*
 * Codes the loading states as Ints, split into a default, a request success, loading, a download
 * success and three failure kinds. The @IntDef limits annotated values to these seven codes.
 */
package com.sl.whale.module.produce.jingband.constants

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@IntDef(
    JingBandLoadStatus.Default,
    JingBandLoadStatus.RequestSuccess,
    JingBandLoadStatus.Loading,
    JingBandLoadStatus.DownLoadSuccess,
    JingBandLoadStatus.Failed,
    JingBandLoadStatus.DownLoadGenreFail,
    JingBandLoadStatus.DownLoadPlayInstFail,
)
@Target(AnnotationTarget.TYPE,AnnotationTarget.VALUE_PARAMETER,AnnotationTarget.CLASS)
@Retention(AnnotationRetention.SOURCE)
public annotation class JingBandLoadStatus{
    companion object {
        const val Default = 0
        /**
         * The codes 1 and 2 are not used: the values go from Default 0 straight to RequestSuccess
         * 3.
         */
        const val RequestSuccess = 3
        const val Loading = 4
        const val DownLoadSuccess = 5
        const val Failed = 6
        const val DownLoadGenreFail = 7
        const val DownLoadPlayInstFail = 8
    }
}
