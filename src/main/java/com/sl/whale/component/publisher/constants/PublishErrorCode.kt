/*
 * Negative Int codes, from -1000 to -1005, for failures in the upload and publish steps. The
 * annotation has source retention only, so it just marks Int values.
 */
package com.sl.whale.component.publisher.constants

/**
 * 作品发布相关错误码
 */
@Retention(AnnotationRetention.SOURCE)
annotation class PublishErrorCode {
    companion object {
        const val JingBandUploadError = -1000
        const val UploadVideoError = -1001
        const val UploadMultiImageError = -1002
        const val PublishApiError = -1003
        const val UploadFileInValid = -1004
        const val JingBandLyricUploadError = -1005
    }
}
