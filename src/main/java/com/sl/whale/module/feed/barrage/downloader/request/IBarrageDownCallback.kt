package com.sl.whale.module.feed.barrage.downloader.request

import com.sl.whale.module.feed.barrage.downloader.model.IBarrageSource

/**
 * The path is either a verified cached file or the download result. Cache hits arrive on the main
 * looper.
 */
interface IBarrageDownCallback {
    fun onDownloadSuccess(source: IBarrageSource, path: String)

    fun onDownloadFail(source: IBarrageSource, error: BarrageDownError, errorMsg: String)
}
