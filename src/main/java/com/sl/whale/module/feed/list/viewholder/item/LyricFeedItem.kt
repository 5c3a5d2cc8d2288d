/*
 * Shows a feed entry's scrolling lyrics and keeps them in step with how long the entry has been on
 * screen. Binding resets the lyric player and loads lyrics from a cached file or starts a
 * download; the download listener later feeds the parsed sentences to the same player. Attaching
 * or refreshing computes the playback position, loads sentences if none are loaded yet, and
 * highlights the current line. initView must run first, because every other method reaches the
 * views through nullable fields that it fills. The item state, barrage models and callback are
 * supplied by the caller and only read here.
 */
package com.sl.whale.module.feed.list.viewholder.item

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.sl.whale.R
import com.sl.whale.common.constants.PublishWorkSourceType
import com.sl.whale.common.util.extension.setViewVisibility
import com.sl.whale.component.appmonitor.FullLinkMessageFormatter
import com.sl.whale.component.appmonitor.WhaleFullLinkMonitor
import com.sl.whale.component.download.DownloadError
import com.sl.whale.component.download.DownloadRequest
import com.sl.whale.component.download.WhaleDownloadManager
import com.sl.whale.component.download.download.DownloadTask
import com.sl.whale.component.lyric.LrcViewPlayer
import com.sl.whale.component.lyric.LyricLoader
import com.sl.whale.component.lyric.view.RecycleLrcView
import com.sl.whale.component.ttpod.Lyric
import com.sl.whale.component.ttpod.Sentence
import com.sl.whale.manager.file.LyricFileManager
import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.module.feed.barrage.viewmodel.BarrageViewModel
import com.sl.whale.module.feed.barrage.viewmodel.BarrageViewModel2
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.feed.list.viewholder.FeedItemState
import com.sl.whale.module.feed.list.viewholder.IFeedClickCallBack
import com.sl.whale.module.produce.jingbandv6.util.BoardTypeChecker
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.logtrack.LogTrack
import java.io.File

/**
 * 歌词
 * Feed歌词
 */
class LyricFeedItem(private val feedItemStatus: FeedItemState) : IFeedItem {

  /**
   * Found by initView; null until then, so every use is a null-safe call.
   */
  private var lrcView : RecycleLrcView? = null
  private var lyricView : LrcViewPlayer? = null

  /**
   * Parsed lyric for the current feed; reset to null on each load, so a refresh before parsing
   * finishes shows nothing.
   */
  private var lyric : Lyric? = null
  private var downloadManager : WhaleDownloadManager = WhaleDownloadManager(LyricFileManager.registerDirectory().libraryFile)
  /**
   * Only the latest download is kept; the listener compares its URL to drop results from earlier
   * binds.
   */
  private var downloadTask : DownloadTask? = null

  private var barrageModel : BarrageViewModel? = null
  private var barrageStatusModel : BarrageViewModel2? = null
  public fun setBarrageModels(model : BarrageViewModel?, statusModel : BarrageViewModel2?) {
    this.barrageModel = model
    this.barrageStatusModel = statusModel
  }

  private var lrcFeedCallback : ILrcFeedItemCallback? = null
  public fun setLrcFeedCallback(callback : ILrcFeedItemCallback?) {
    this.lrcFeedCallback = callback
  }

  override var mFeedVO : FeedVO? = null
  override var mClickCallBack : IFeedClickCallBack? = null

  override fun onViewDetachedFromWindow(viewHolder: ILegoViewHolder) {
    super.onViewDetachedFromWindow(viewHolder)
  }

  public fun getLyricView() = this.lyricView

  /**
   * Clears the player; the pending download is not cancelled here.
   */
  override fun onDestroy() {
    lyricView?.clear()
  }

  override fun initView(view: View) {
    lrcView = view.findViewById(R.id.rcy_feed_lrc)
    // Throws if the layout has no view with this id.
    lyricView = LrcViewPlayer(lrcView!!)
  }

  override fun onBind(data: FeedVO, pos: Int, bundle: Bundle?, feedClickCallBack: IFeedClickCallBack?) {
    super.onBind(data, pos, bundle, feedClickCallBack)
    // Clears the old feed's lines first, because refreshLyric skips loading whenever the player
    // still has sentences.
    lyricView?.clear()
    if (!data.videoDeleted){
      loadLyric(data)
    }
    if (data.videoDeleted){
      lyricView?.clear()
    }else{
      lrcView?.visibility = View.VISIBLE
    }
  }

  /**
   * 获取歌词结束时间
   */
  private fun computeLyricEndTime() : Int {
    // Double-board entries with a positive extra end time use it. For example, an extra value of
    // 42000 returns 42000; otherwise mFeedVO.endTime is used, or 0 when there is no feed.
    if (mFeedVO?.sourceType == PublishWorkSourceType.JingBandDoubleBoard.type &&
            (mFeedVO?.getExtInfo()?.jingBandV5LyricEndTime ?: 0L) > 0L){
      return mFeedVO?.getExtInfo()?.jingBandV5LyricEndTime?.toInt() ?: 0
    }
    return mFeedVO?.endTime ?: 0
  }

  override fun onViewAttachedToWindow() {
    refreshLyric()
  }

  /**
   * 刷新歌词显示与播放进度
   */
  public fun refreshLyric() {
    if (mFeedVO?.videoDeleted == true){
      lrcView?.visibility = View.GONE
      return
    }

    /**
     * 条目停留时间 + 开始时间为歌词需要播放的时间
     */
    val time = (mFeedVO?.beginTime?.toLong() ?: 0L) + feedItemStatus.exposureTime

    if (mFeedVO?.needLyric == true){
      lyric?.let {

        
        /**
         * 合唱作品时回调首句非空歌词
         */
        if (mFeedVO?.isChorus == 2) {
          // For chorus type 2, the first sentence with text goes to the callback.
          selectFirstNonEmptySentence(it, this::showDuetPartPlayer)
        }else{
          // With a null callback the scan has no effect.
          selectFirstNonEmptySentence(it, null)
        }

        /**
         * 歌词处理
         */
        if (lyricView?.hasSentences() != true) {
          lyricView?.loadLyrics(mFeedVO?.beginTime ?: 0, computeLyricEndTime(),
            it.sentences, computeAttractBlankRange().first, computeAttractBlankRange().second
          )
        }

        lyricView?.highlightLine(time)
        
      }
    }else{
      lyricView?.clear()
    }
    // While the barrage status model reports playing, the lyric view stays hidden even after the
    // steps above.
    barrageStatusModel?.let {
      if (it.playing){
        lrcView?.setViewVisibility(View.GONE)
      }
    }
  }

  private fun computeAttractBlankRange() : Pair<Int, Int> {
    // A missing blank-range list gives (0, 0).
    val start = mFeedVO?.attractBlankInfoList?.beginTime ?: 0
    val end = mFeedVO?.attractBlankInfoList?.endTime ?: 0
    return Pair(start, end)
  }

  private fun showDuetPartPlayer(sentence : Sentence) {
    lrcFeedCallback?.showDuetPartPlayer(sentence)
  }

  /**
   * 找到第一句非空歌词并回调
   */
  private fun selectFirstNonEmptySentence(lyric : Lyric,
                                          chorusInfo : ((Sentence) -> Unit)?
  ) {
    // Stops at the first sentence with non-empty text; if every sentence is empty, nothing is
    // invoked.
    for (sentence in lyric.sentences){
      if (!TextUtils.isEmpty(sentence.getText())){
        chorusInfo?.invoke(sentence)
        return
      }
    }
  }

  private fun loadLyric(data: FeedVO) {
    lyric = null

    // Cancels the previous feed's download so its result cannot overwrite this feed's lyric.
    downloadTask?.let {
      downloadManager.cancelDownload(it)
      this.downloadTask = null
    }

    if (data.needLyric) {

      var file = LyricFileManager.registerDirectory().getFileName(data.mSongId.toString(), WhaleFileType.FILE_TYPE_LRC)
      var url = data.lyricString

      // Jing band mode with a band lyric URL caches under the song id plus "_jingband", so it does
      // not clash with the normal lyric file of the same song.
      if (BoardTypeChecker.isJingBandMode(data.sourceType) && data.bandLyricUrl.isNotEmpty()) {
        file = LyricFileManager.registerDirectory().getFileName(data.mSongId.toString() + "_jingband", WhaleFileType.FILE_TYPE_LRC)
        url = data.bandLyricUrl
      }

      val filePath = downloadManager.resolvePath(file)
      val lyricFile = File(filePath)
      // A zero-length file is treated as missing and downloaded again.
      if (lyricFile.exists() && lyricFile.length() != 0L) {
        lyric = LyricLoader.loadLyric(filePath, mFeedVO)
        lyricView?.loadLyrics(mFeedVO?.beginTime ?: 0, computeLyricEndTime(),
          lyric?.getSentences(), computeAttractBlankRange().first, computeAttractBlankRange().second
        )
      } else {
        // If the download is not finished, the lyric stays null until onDownloadSuccess runs.
        downloadTask = downloadManager.download(DownloadRequest(url, file, false), false, downloadListener)
      }
    }
  }

  override fun onStatusChange(status : IFeedItem.FeedActionStatus) {
    when(status) {
      IFeedItem.FeedActionStatus.RECORD_SHOW,IFeedItem.FeedActionStatus.SHOW -> {
        // Hides only when the video is deleted and no lyric is needed; any other case shows the
        // view.
        if (mFeedVO?.videoDeleted == true && mFeedVO?.needLyric != true){
          lrcView?.visibility = View.GONE
        }else{
          lrcView?.visibility = View.VISIBLE
        }
      }
      IFeedItem.FeedActionStatus.HIDE -> {
        lrcView?.visibility = View.GONE
      }
      else -> {}
    }
  }

  /**
   * 停止歌词
   */
  public fun stopLyric() {
    lyricView?.clear()
  }

  /**
   * 歌词进度拖动
   */
  public fun seekLyric(msec : Int) {
    lyricView?.seekTo(msec.toLong())
  }


  private var downloadListener: WhaleDownloadManager.IDownloadListener = object : WhaleDownloadManager.IDownloadListener {
    override fun onDownloadSuccess(url: String, path: String) {
      downloadTask?.let lit@ {
        // Ignores callbacks for an earlier or different URL; with no current task, nothing is
        // loaded.
        if (it.url != url) {
          return@lit
        }
        lyric = LyricLoader.loadLyric(path, mFeedVO)
        lyricView?.loadLyrics(mFeedVO?.beginTime ?: 0, computeLyricEndTime(),
          lyric?.getSentences(), computeAttractBlankRange().first, computeAttractBlankRange().second
        )
      }

      LogTrack.info("LyricDownload", path)
    }

    override fun onProgress(length: Float, progress: Float) {}

    override fun onDownloadFail(url: String, e: Exception?, error: DownloadError) {
      downloadTask?.let lit@ {
        if (it.url != url) {
          return@lit
        }
        // The failure report includes the feed, the error, its speed value (0 when absent) and the
        // stack trace of the cause.
        val throwable = error.data?.throwable
        WhaleFullLinkMonitor.getInstance().alarmFeedListError(FullLinkMessageFormatter.format(
          linkedMapOf("mFeedVO" to mFeedVO, "error" to error, "kbps" to (error.data?.kbps ?: 0),
            "errorStackTraceString" to (throwable?.run(Log::getStackTraceString))
          )), WhaleFullLinkMonitor.FullLinkErrorType.ErrorResourceFeedDownErr.toString(), "Feed歌词下载失败 $throwable")
      }

      // Logged for every failure, including ones from stale tasks.
      LogTrack.info("LyricDownload", error.filePath.toString())
    }
  }

}
