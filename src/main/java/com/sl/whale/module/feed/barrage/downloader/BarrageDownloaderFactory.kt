/*
 * Builds a new BarrageDownloaderImpl on every call and exposes it only through the
 * IWhaleBarrageDownloader interface.
 */
package com.sl.whale.module.feed.barrage.downloader

import com.sl.whale.module.feed.barrage.downloader.engine.BarrageDownloaderImpl
import com.sl.whale.module.feed.barrage.downloader.engine.IWhaleBarrageDownloader

/**
 * 弹幕下载器工厂
 */
object BarrageDownloaderFactory {

    fun createDownloader(): IWhaleBarrageDownloader {
        return BarrageDownloaderImpl()
    }
}
