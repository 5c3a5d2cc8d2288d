/*
 * Chinese messages for why a song detail check failed: missing lyric or accompaniment links, a
 * withdrawn song, a network error, or bad duration fields.
 */
package com.sl.whale.module.produce.solo.constants

@Retention(AnnotationRetention.SOURCE)
annotation class SongDetailCheckInfo {
    companion object {
        const val ResourceLost = "songDetail接口返回的歌词或伴奏链接缺失"
        const val Withdraw = "歌曲已下架"
        const val NetworkInterFaceError = "网络接口错误"
        const val NetFieldError = "songDetail接口返回字段duration或lyricEndTime错误，如返回0"
    }

}
