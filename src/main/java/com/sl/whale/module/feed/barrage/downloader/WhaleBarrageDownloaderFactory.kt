package com.sl.whale.module.feed.barrage.downloader

import com.sl.whale.module.feed.barrage.downloader.engine.IWhaleBarrageDownloader

/**
 * Barrage downloaders. Each caller (the feed's barrage view model, the comment player) owns the
 * downloader it gets and shuts it down when it is cleared, so every call gives a new one with its
 * own worker thread; a shared one would be dead after the first owner's shutDown().
 */
object WhaleBarrageDownloaderFactory {

    @JvmStatic
    fun instance(): IWhaleBarrageDownloader = create()

    @JvmStatic
    fun create(): IWhaleBarrageDownloader = BarrageDownloaderFactory.createDownloader()
}
