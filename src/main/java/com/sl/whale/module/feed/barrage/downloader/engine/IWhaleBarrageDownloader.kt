package com.sl.whale.module.feed.barrage.downloader.engine

import com.sl.whale.module.feed.barrage.downloader.model.IBarrageSource
import com.sl.whale.module.feed.barrage.downloader.request.IBarrageDownCallback

/**
 * 弹幕下载器接口
 */
interface IWhaleBarrageDownloader {

    /**
     * 弹幕下载
     */
    fun down(source: IBarrageSource, callback: IBarrageDownCallback)

    /**
     * 弹幕下载，列表
     */
    fun down(source: List<IBarrageSource>, callback: IBarrageDownCallback)

    /**
     * 取消视频下载
     */
    fun cancel(videoId: String)

    /**
     * 退出后停止线程
     */
    fun shutDown()
}
