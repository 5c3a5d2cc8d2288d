/*
 * Int ids from 1 to 9 name the kinds of task within a publish job: encoding, merging,
 * concatenation, several uploads and the final work publish. Source retention keeps the annotation
 * out of bytecode.
 */
package com.sl.whale.component.publisher.constants

/**
 * 发布任务类型
 */
@Retention(AnnotationRetention.SOURCE)
@Target(
    AnnotationTarget.TYPE, AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.PROPERTY, AnnotationTarget.CLASS
)
annotation class PublishTaskType {
    companion object {
        const val AudioEncode = 1
        const val AudioMerge = 2
        const val MediaConcat = 3
        const val VideoAudioMerge = 4
        const val UploadProduct = 5
        const val UploadMultiImage = 6
        const val UploadJingBandBoard = 7
        const val UploadJingBandLyric = 8
        const val WorkPublish = 9
    }
}
