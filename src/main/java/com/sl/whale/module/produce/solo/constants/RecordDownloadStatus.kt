/*
 * Integer codes 1 to 4 for a recording download, from fetching the song through lyrics to finish
 * or failure.
 */
package com.sl.whale.module.produce.solo.constants

/**
 *  录制下载状态
 */
@Retention(AnnotationRetention.SOURCE)
annotation class RecordDownloadStatus {
    companion object {
        const val Downloading = 1//下载歌曲
        const val DownloadLyricFinish = 2// 歌词下载完成
        const val DownloadFinish = 3// 下载数据完成
        const val DownloadFailed = 4 //下载失败
    }
}
