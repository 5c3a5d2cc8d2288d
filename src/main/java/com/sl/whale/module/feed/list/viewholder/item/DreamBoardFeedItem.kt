/*
 * Shows a dream board animation for feeds that isDreamBoard accepts, using DreamBoardView and the
 * dream board action model. onBind selects the case. prepareBoard reuses a non-empty cached file
 * for the video or starts a download whose success callback calls loadBoard. loadBoard parses the
 * file into actionData through runAsyncThen, then initializes and starts the view only when
 * parsing gave a model. The view's VISIBLE state gates syncTime, onViewAttachedToWindow and
 * resetBoard.
 */
package com.sl.whale.module.feed.list.viewholder.item

import android.os.Bundle
import android.view.View
import com.example.audioenginedemo.jingband.humai.ui.widget.DreamBoardView
import com.google.gson.Gson
import com.sl.whale.R
import com.sl.whale.common.util.extension.runAsyncThen
import com.sl.whale.component.download.DownloadError
import com.sl.whale.component.download.DownloadRequest
import com.sl.whale.component.download.WhaleDownloadManager
import com.sl.whale.component.download.download.DownloadTask
import com.sl.whale.manager.file.JindBandFileManager
import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.feed.list.viewholder.IFeedClickCallBack
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DreamBoardActionDataModel
import com.sl.whale.module.produce.jingband.util.JingBandDataStore
import com.sl.whale.module.produce.jingbandv6.util.BoardTypeChecker
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.logtrack.LogTrack
import java.io.File

class DreamBoardFeedItem : IFeedItem {
    override var mFeedVO: FeedVO? = null
    override var mClickCallBack: IFeedClickCallBack? = null

    override fun onStatusChange(status: IFeedItem.FeedActionStatus) {
        super.onStatusChange(status)
    }

    override fun onViewDetachedFromWindow(viewHolder: ILegoViewHolder) {
        super.onViewDetachedFromWindow(viewHolder)
    }
    private var boardView: DreamBoardView? = null
    private var actionData: DreamBoardActionDataModel? = null
    private val downloadManager = WhaleDownloadManager(JindBandFileManager.instance.getJindBandDirectory())
    /**
     * The current bind's download; cleared on every prepareBoard and matched by url in the
     * listener.
     */
    private var downloadTask: DownloadTask? = null

    override fun onDestroy() {
    }

    override fun initView(view: View) {
        super.initView(view)
        boardView = view.findViewById(R.id.jing_band_dream_board_view)
    }

    override fun onBind(data: FeedVO, pos: Int, bundle: Bundle?, feedClickCallBack: IFeedClickCallBack?) {
        super.onBind(data, pos, bundle, feedClickCallBack)
        lastTime = 0L
        if (BoardTypeChecker.isDreamBoard(data.sourceType)) {
            prepareBoard(data)
        } else {
            // INVISIBLE here means later syncTime and reset calls do nothing for this item.
            boardView?.visibility = View.INVISIBLE
        }
    }

    private fun prepareBoard(data: FeedVO) {
        // Stops a download still running from a previous bind of this recycled item, so its late
        // success cannot load the wrong board.
        downloadTask?.cancel()
        downloadTask = null
        val fileName = JindBandFileManager.instance.getFileName(data.videoId.toString(), WhaleFileType.FILE_TYPE_JING_BAND)
        LogTrack.log("JingBandBoardItem", fileName)
        // The cache path and the download both come from downloadManager, so a finished download
        // is found here on a later bind.
        val localPath = downloadManager.resolvePath(fileName)
        val file = File(localPath)
        // An existing but empty file is not trusted and triggers a new download.
        if (file.exists() && file.length() != 0L) {
            LogTrack.log("JingBandBoardItem", "file exist")
            loadBoard(localPath)
        } else {
            LogTrack.log("JingBandBoardItem", "file not exist")
            downloadTask = downloadManager.download(
                DownloadRequest(data.bandArrangeUrl, fileName, false),
                false,
                downloadListener
            )
        }
    }

    /**
     * Created with the item, so it already exists when onBind first reaches prepareBoard.
     */
    private val downloadListener = object : WhaleDownloadManager.IDownloadListener {
        override fun onProgress(length: Float, progress: Float) {
        }

        override fun onDownloadSuccess(url: String, path: String) {
            // Ignores results for any url but the current task's (a cleared task gives null, which
            // never matches) and results with an empty path.
            if (downloadTask?.url != url || path.isEmpty()) return
            loadBoard(path)
        }

        override fun onDownloadFail(url: String, e: Exception?, error: DownloadError) {
            // Only logs the failure code and data; no retry is made here.
            LogTrack.logError("JingBandBoardItem", "onDownloadFail: ${error.code}, ${Gson().toJson(error.data)}")
        }
    }

    private fun loadBoard(path: String) {
        runAsyncThen({
            actionData = JingBandDataStore.loadDreamBoardModel(path)
        }, {
            // If loadDreamBoardModel returns null, nothing changes on screen.
            actionData?.let {
                boardView?.visibility = View.VISIBLE
                boardView?.initActionData(it)
                boardView?.start(3)
            }
        })
    }

    private var lastTime: Long = 0L

    fun syncTime(t: Long) {
        if (boardView?.visibility == View.VISIBLE) {
            // Forwards playback time, narrowed to Int, only once the board is showing.
            boardView?.updateTime(t.toInt())
        }
    }

    override fun onViewAttachedToWindow() {
        if (boardView?.visibility == View.VISIBLE) {
            boardView?.reset()
        }
    }

    fun resetBoard() {
        // Same visibility guard as on attach, for callers outside the attach cycle.
        if (boardView?.visibility == View.VISIBLE) {
            boardView?.reset()
        }
    }
}
