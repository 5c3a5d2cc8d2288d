/*
 * Describes one downloadable barrage file by its video, expected md5, download URL and barrage ID.
 */
package com.sl.whale.module.feed.barrage.downloader.model

interface IBarrageSource {
    /**
     * 视频id
     * */
    fun videoId(): String

    /**
     * md5
     * */
    fun md5(): String

    /**
     * 下载链接
     * */
    fun url(): String

    /**
     * 弹幕ID
     * */
    fun barrageId(): String
}
