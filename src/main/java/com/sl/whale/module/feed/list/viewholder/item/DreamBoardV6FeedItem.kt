/*
 * Shows a v6 dream board preview for feeds that pass isDreamBoardV6, fed by the double board
 * action model. onBind shows or hides both the layout container and previewView, and prepareBoard
 * loads a cached arrangement file or downloads it, with the listener's success routed into
 * loadBoard. loadBoard parses the file into actionData through runAsyncThen and, for a non-null
 * model, initializes and starts the preview. syncTime, onViewAttachedToWindow and resetBoard act
 * only while previewView is VISIBLE.
 */
package com.sl.whale.module.feed.list.viewholder.item

import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.sl.whale.R
import com.sl.whale.common.util.extension.runAsyncThen
import com.sl.whale.common.util.extension.setViewVisibility
import com.sl.whale.component.download.DownloadError
import com.sl.whale.component.download.DownloadRequest
import com.sl.whale.component.download.WhaleDownloadManager
import com.sl.whale.component.download.download.DownloadTask
import com.sl.whale.manager.file.JindBandFileManager
import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.feed.list.viewholder.IFeedClickCallBack
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DoubleBoardActionDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.v6.DreamBoardPreviewV6
import com.sl.whale.module.produce.jingband.util.JingBandDataStore
import com.sl.whale.module.produce.jingbandv6.util.BoardTypeChecker
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.logtrack.LogTrack
import java.io.File

class DreamBoardV6FeedItem : IFeedItem {
    override var mFeedVO: FeedVO? = null
    override var mClickCallBack: IFeedClickCallBack? = null

    override fun onStatusChange(status: IFeedItem.FeedActionStatus) {
        super.onStatusChange(status)
    }

    override fun onViewDetachedFromWindow(viewHolder: ILegoViewHolder) {
        super.onViewDetachedFromWindow(viewHolder)
    }
    private var previewView: DreamBoardPreviewV6? = null
    /**
     * Container around the preview; onBind shows and hides it together with previewView.
     */
    private var layoutView: View? = null
    private var actionData: DoubleBoardActionDataModel? = null
    private val downloadManager = WhaleDownloadManager(JindBandFileManager.instance.getJindBandDirectory())
    /**
     * Held so a rebind can cancel it and the listener can reject callbacks for other urls.
     */
    private var downloadTask: DownloadTask? = null

    override fun onDestroy() {
    }

    override fun initView(view: View) {
        super.initView(view)
        previewView = view.findViewById(R.id.jing_band_v6_board_view)
        layoutView = view.findViewById(R.id.layout_jing_band_v6)
    }

    override fun onBind(data: FeedVO, pos: Int, bundle: Bundle?, feedClickCallBack: IFeedClickCallBack?) {
        super.onBind(data, pos, bundle, feedClickCallBack)
        lastTime = 0L
        if (BoardTypeChecker.isDreamBoardV6(data.sourceType)) {
            prepareBoard(data)
            // Both views become VISIBLE here, before the board data has loaded, so syncTime and
            // resetBoard already reach previewView while the file is still being fetched.
            layoutView?.let { setViewVisibility(it, View.VISIBLE) }
            previewView?.let { setViewVisibility(it, View.VISIBLE) }
        } else {
            // GONE, so for other source types both views also drop out of layout.
            layoutView?.let { setViewVisibility(it, View.GONE) }
            previewView?.let { setViewVisibility(it, View.GONE) }
        }
    }

    private fun prepareBoard(data: FeedVO) {
        // Cancels a download left over from the previous feed of this recycled item before
        // starting anew.
        downloadTask?.cancel()
        downloadTask = null
        // Keyed by videoId, so the same video reuses one cached file.
        val fileName = JindBandFileManager.instance.getFileName(data.videoId.toString(), WhaleFileType.FILE_TYPE_JING_BAND)
        LogTrack.log("JingBandBoardItem", fileName)
        val localPath = downloadManager.resolvePath(fileName)
        val file = File(localPath)
        // Zero-length files count as missing and are downloaded again.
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

    private val downloadListener = object : WhaleDownloadManager.IDownloadListener {
        override fun onProgress(length: Float, progress: Float) {
        }

        override fun onDownloadSuccess(url: String, path: String) {
            // A null downloadTask yields a null url that never equals the callback's, so late
            // results after cancelling are dropped, as are empty paths.
            if (downloadTask?.url != url || path.isEmpty()) return
            loadBoard(path)
        }

        override fun onDownloadFail(url: String, e: Exception?, error: DownloadError) {
            // Failures are only logged, with the error data as JSON; the preview stays as onBind
            // left it.
            LogTrack.logError("JingBandBoardItem", "onDownloadFail: ${error.code}, ${Gson().toJson(error.data)}")
        }
    }

    private fun loadBoard(path: String) {
        runAsyncThen({
            actionData = JingBandDataStore.loadDoubleBoardModel(path)
        }, {
            // Without a parsed model the preview is not initialized or started.
            actionData?.let {
                previewView?.visibility = View.VISIBLE
                previewView?.initDoubleBoardAction(it)
                previewView?.start(3)
            }
        })
    }

    private var lastTime: Long = 0L

    fun syncTime(t: Long) {
        if (previewView?.visibility == View.VISIBLE) {
            // Long time is narrowed to Int, so values past Int.MAX_VALUE wrap; 2000 passes through
            // as 2000.
            previewView?.updateTime(t.toInt())
        }
    }

    override fun onViewAttachedToWindow() {
        if (previewView?.visibility == View.VISIBLE) {
            previewView?.reset()
        }
    }

    fun resetBoard() {
        // Reset only applies while the preview is showing.
        if (previewView?.visibility == View.VISIBLE) {
            previewView?.reset()
        }
    }
}
