/*
 * Integer codes 1 to 3 for the progress button's state after song and resource downloads.
 */
package com.sl.whale.module.produce.solo.constants

@Retention(AnnotationRetention.SOURCE)
annotation class ProgressButtonStatus {
    companion object {
        const val DownloadSongFailed = 1//音乐下载失败
        const val DownloadResourceFailed = 2// 资源下载失败
        const val DownloadSuccess = 3// 下载完成
    }
}
