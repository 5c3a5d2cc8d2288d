/*
 * Drives publishing a barrage work built on another user's video: bind keeps the feed and barrage
 * and starts a session id, generateCover draws a 600x800 JPEG from the feed cover and the barrage
 * bitmap and uploads it, and publish sends that cover's md5 with the text to the split-work API.
 * The expected order is bind, generateCover, then publish once coverResult is true, because
 * coverMd5 is set only when the upload completes. Cover, upload and publish each keep a 0..100
 * stage progress that refreshProgress weighs into one value posted through progressLiveData.
 */
package com.sl.whale.module.feed.separate.viewmodel

import android.app.Activity.RESULT_OK
import android.arch.lifecycle.MutableLiveData
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.support.v4.app.Fragment

import com.alibaba.fastjson.JSON
import com.sl.whale.R
import com.sl.whale.common.constants.PublishWorkSourceType
import com.sl.whale.common.util.extension.BitmapUtil
import com.sl.whale.common.util.extension.safeToInt
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.component.appmonitor.WhalePublishMonitor
import com.sl.whale.component.appmonitor.WhalePublishMonitor.ErrorType
import com.sl.whale.component.appmonitor.BaseMonitor
import com.sl.whale.config.h5.H5UrlManager
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.ResponseCode
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.manager.WhaleProgressManager
import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.manager.file.WhaleTempFileManager
import com.sl.whale.module.feed.barrage.model.VoiceBarrage
import com.sl.whale.module.feed.comment.model.CommentUserPO
import com.sl.whale.module.feed.comment.model.TextExtra
import com.sl.whale.module.feed.comment.ui.CommentBottomSheetDialogFragment
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.produce.publish.upload.PublishUploadCallback
import com.sl.whale.module.produce.publish.upload.PublishUploadManager
import com.sl.whale.module.produce.record.data.resp.WhalePublishResp
import com.sl.whale.module.produce.record.repo.ApiPublishService
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.image.OssUrlInfo
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.FileUtils
import com.selvanix.music.util.logtrack.LogTrack

import java.io.File
import java.util.UUID
import kotlin.math.min

class SeparatePublishViewModel : KtxContext() {

    /**
     * The three weights add up to 1.0, so all stages at 100 give exactly 100 overall.
     */
    companion object {
        // 封面合成占比
        private const val PROGRESS_COVER_PERCENT = 0.8
        // 封面上传占比
        private const val PROGRESS_UPLOAD_PERCENT = 0.1
        // 服务端发布接口占比
        private const val PROGRESS_PUBLISH_PERCENT = 0.1
    }

    private var barrage: VoiceBarrage? = null
    private var feed: FeedVO? = null

    // 封面合成进度、上传进度、发布进度都会影响整体发布进度
    private var coverProgress = 0
    private var uploadProgress = 0
    private var publishProgress = 0

    // 本地封面md5
    private var coverMd5: String? = null
    /**
     * Filled from the publish response; read by navigateAfterPublish and sent as separateVideoId
     * in monitor reports.
     */
    private var productId: Long = 0L

    // 本次发布session
    private var sessionId: Long = 0L

    private var selectedUserLiveData = MutableLiveData<CommentUserPO>()
    private var coverResultLiveData = MutableLiveData<Boolean>()
    private var publishResultLiveData = MutableLiveData<Boolean>()

    private val progressLiveData = MutableLiveData<Int>()
    /**
     * Uses postValue, so progress can be reported from a non-main thread; completion always shows
     * 100.
     */
    private val progressCallback = object : WhaleProgressManager.IProgressCallback{
        override fun onProgress(progress: Int) {
            progressLiveData.postValue(progress)
        }

        override fun onComplete() {
            progressLiveData.postValue(100)
        }
    }
    /**
     * progressCallback is declared above, so it is already initialized when this manager receives
     * it.
     */
    private val progressManager = WhaleProgressManager(progressCallback)

    fun getSelectedUser(): MutableLiveData<CommentUserPO> {
        return selectedUserLiveData
    }

    fun getCoverResult(): MutableLiveData<Boolean> {
        return coverResultLiveData
    }

    fun getPublishResult(): MutableLiveData<Boolean> {
        return publishResultLiveData
    }

    fun getProgress(): MutableLiveData<Int> {
        return progressLiveData
    }

    fun setProductId(productId: Long) {
        this.productId = productId
    }

    fun bind(arguments: Bundle, barrage: VoiceBarrage?) {
        this.barrage = barrage
        feed = arguments.get("feed_vo") as? FeedVO
        // The millisecond timestamp becomes the sessionId that groups every monitor report of this
        // publish run.
        sessionId = System.currentTimeMillis()
    }

    fun openChooseFriend(fragment: Fragment) {
        // Request code 102 must match the check in onActivityResult.
        Navigator.from("expectopatronum://comment_choose_friend")
            .forResult(102, fragment)
            .build()
            .start()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Anything other than an OK result for request 102 with data is ignored.
        if (resultCode != RESULT_OK || requestCode != 102 || intent == null) return
        val userName = intent.getStringExtra(CommentBottomSheetDialogFragment.choosedUserName)
        val userId = intent.getLongExtra(CommentBottomSheetDialogFragment.choosedUserId, 0)
        // A missing id defaults to 0 and is dropped, so only real picks update selectedUser; the
        // name gets an "@" prefix.
        if (userId > 0) {
            val user = CommentUserPO().apply {
                name = "@$userName"
                user_id = userId
            }
            selectedUserLiveData.value = user
            LogTrack.d("userName:$userName")
        }
    }


    fun openDriftBottleInfo(followFirst: Boolean = false) {
        var url = H5UrlManager.getH5Link("drift_bottle_info_page_link")
        // Appended as a new query string, e.g. followFirst true gives "...?type=1"; each call
        // opens the page with a fresh random page_id.
        url += "?type=" + (if (followFirst) 1 else 0)
        val pageId = UUID.randomUUID().toString()
        Navigator.from("expectopatronum://webPageTransparent")
            .addParam("webURL", url)
            .addParam("page_id", pageId)
            .start()
    }

    /**
     * Opens home first and then the user's detail page on top; from_publish_activity is the
     * inverse of isPublishChorus, and productId is whatever the last successful publish stored.
     */
    fun navigateAfterPublish(isPublishChorus: Boolean) {
        // 跳转到主页
        Navigator.from("expectopatronum://home").start()
        // 发布后跳转到个人作品页
        Navigator.from("expectopatronum://userDetailPage")
            .addParam("targetId", UserManager.getUser().userId)
            .addParam("feed_vo", feed)
            .addParam("product_id", productId)
            .addParam("from_publish_activity", !isPublishChorus)
            .start()
    }


    fun generateCover(barrageBmp: Bitmap?) {
        // With no feed or no barrage bitmap the cover fails at once and no progress is reset.
        if (feed == null || barrageBmp == null) {
            coverResultLiveData.postValue(false)
            return
        }

        try {
            resetProgress()
            val coverUrlInfo = normalizeCoverUrl(feed!!.coverUrl)
            // normalizeCoverUrl returns null for hosts it does not handle, so those covers load
            // from the raw feed URL.
            val coverUrl = coverUrlInfo?.dirPath?: feed!!.coverUrl
            BitmapUtil.loadBitmap(
                coverUrl,
                {
                    composeCover(it, barrageBmp)
                },
                {
                    WhalePublishMonitor.getInstance.reportPublishError(buildTrackInfo(), ErrorType.ErrorSeparateOriginCoverError, errorMsg = "parseUrl:${coverUrlInfo?.dirPath}")
                    val defaultBmp = BitmapFactory.decodeResource(ContextUtil.getContext().resources, R.drawable.separate_product_default_cover)
                    composeCover(defaultBmp, barrageBmp)
                }
            )
        } catch (e: Exception) {
            // Catches only exceptions thrown while starting the load; it posts false so the UI is
            // not left waiting.
            WhalePublishMonitor.getInstance.reportPublishError(buildTrackInfo(), ErrorType.ErrorSeparateBuildCover, errorMsg = e.toString())
            coverResultLiveData.postValue(false)
        }
    }

    /**
     * Built fresh for each report, so later values such as productId appear once set.
     */
    private fun buildParams(): HashMap<String, Any?> {
        return hashMapOf<String, Any?>(
            "coverUrl" to feed?.coverUrl,
            "videoId" to feed?.id,
            "authorId" to feed?.userId,
            "skinId" to barrage?.barrageInfo?.skinId,
            "barrageId" to barrage?.barrageId(),
            "sourceType" to PublishWorkSourceType.Separate.type.toString(),
            "sessionId" to sessionId,
            "separateVideoId" to productId
        )
    }

    /**
     * Each finished step sets coverProgress to 25, 50, 75 and 100, which with the 0.8 weight shows
     * overall progress of 20, 40, 60 and 80.
     */
    private fun composeCover(originBmp: Bitmap, barrageBmp: Bitmap) {
        val cs = Paint()
        cs.isAntiAlias = true
        cs.isFilterBitmap = true

        val newBmp = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newBmp)
        coverProgress = 25
        refreshProgress()

        val originSrcRect: Rect
        val originDestRect: Rect

        // originDestRect is passed as the region read from the bitmap and originSrcRect as where
        // it lands on the 600x800 canvas.
        if (originBmp.height > originBmp.width) {
            // heightDp is the bitmap height after scaling its width to 600. For 300x500 it is
            // 1000, so lp = (800-1000)/2*0.5 = -50 and source rows 50..450 fill the whole canvas,
            // cropping top and bottom.
            val heightDp = originBmp.height * (600f / originBmp.width)
            val lp =
                (800 - heightDp) / 2 * (originBmp.width.toFloat() / 600)
            // For 600x700, lp is 50 and the full bitmap is drawn into canvas rows 50..750, leaving
            // bands above and below.
            if (lp >= 0) {
                originSrcRect = Rect(0, lp.toInt(), 600, (800 - lp).toInt())
                originDestRect = Rect(0, 0, originBmp.width, originBmp.height)
            } else {
                originSrcRect = Rect(0, 0, 600, 800)
                originDestRect = Rect(0, -lp.toInt(), originBmp.width, (originBmp.height + lp).toInt())
            }
        } else {
            // Width-dominant bitmaps are letterboxed: 1200x900 scales to 450 high, lp is 175 and
            // it fills rows 175..625.
            val lp = (800 - originBmp.height * (600f / originBmp.width)) / 2
            originSrcRect = Rect(0, lp.toInt(), 600, (800 - lp).toInt())
            originDestRect = Rect(0, 0, originBmp.width, originBmp.height)
        }

        // 先画原视频用户的视频
        canvas.drawBitmap(
            originBmp,
            originDestRect,
            originSrcRect,
            cs
        )
        coverProgress = 50
        refreshProgress()

        // 画爆屏
        canvas.drawColor(ResourceUtils.getColor2(R.color.whale_tran40_black))
        val desRectW = 425.80643f
        // Target height is about 173.5, so the centered rect runs roughly from (87.1, 313.3) to
        // (512.9, 486.7); the barrage bitmap is stretched to fit it whatever its own aspect ratio.
        val desRectH = 0.4074074f * 425.80643f

        val desRect = Rect(0, 0, barrageBmp.width, barrageBmp.height)
        //爆屏区域的缩放因子
        canvas.drawBitmap(
            barrageBmp,
            desRect,
            RectF(
                (600 - desRectW) / 2,
                (800 - desRectH) / 2,
                600 - (600 - desRectW) / 2,
                800 - (800 - desRectH) / 2
            ),
            cs
        )
        coverProgress = 75
        refreshProgress()


        val imageName = WhaleTempFileManager.instance.getFileName("barrage_separate_cover", WhaleFileType.FILE_TYPE_JPG)
        // Saved as JPEG at quality 90 to a temp file whose path is then uploaded.
        BitmapUtil.compressBitmapToFile(newBmp, imageName, 90, Bitmap.CompressFormat.JPEG)
        coverProgress = 100
        refreshProgress()
        uploadCover(imageName)
    }

    /**
     * 上传封面
     * @param path String
     */
    private fun uploadCover(path: String) {
        PublishUploadManager.uploadPublishFile(this, "cover", path, object : PublishUploadCallback {
            override fun onComplete(fileType: String, uploadSuccess: Boolean) {
                // The md5 is stored before coverResult turns true, so an observer that starts
                // publish on true sends it.
                coverMd5 = FileUtils.getMd5(File(path))
                coverResultLiveData.value = true

            }

            override fun onFailed(
                fileType: String,
                errorMsg: String?,
                reason: String?
            ) {
                WhalePublishMonitor.getInstance.reportPublishError(buildTrackInfo(), ErrorType.ErrorSeparatePublishCover, errorMsg = "fileType:$fileType;errorMsg:$errorMsg;reason:$reason")
                coverResultLiveData.value = false
            }

            override fun onProgress(fileType: String, progress: Int) {
                // Upload adds up to 10 points, e.g. 50% upload on top of a composed cover gives 80
                // + 5 = 85.
                uploadProgress = progress
                refreshProgress()
            }

        })
    }

    /**
     * Uses whatever coverMd5 holds when called, which is null if no cover upload has completed.
     */
    fun publish(desc: String, isPrivate: Boolean, extra: List<TextExtra>?) {
        val api = ApiServiceFactory.getInstance().createApi(ApiPublishService::class.java)
        val params = HashMap<String, Any?>()
        params["product_id"] = feed?.id
        params["comment_id"] = barrage?.mCommentId
        params["is_private"] = if (isPrivate) 1 else 0
        params["comment"] = desc
        extra?.let {
            // Mentioned users go as a JSON string only when a list is given.
            params["at_user_extra"] = JSON.toJSONString(it)
        }
        // Drift-bottle sending is on unless the user has turned it off, as the preference defaults
        // to true.
        val isSendDriftBottle = WhaleSharePreference.getInstance().getBooleanForWhale("select_send_drift_bottle", true)
        params["send_bottle"] = if (isSendDriftBottle) 1 else 0
        params["file_md5_cover"] = coverMd5
        params["source_type"] = PublishWorkSourceType.Separate.type.toString()
        RxApi.execute(this, api.publishSplitWork(params), object : WhaleRxSubscriber<BaseResp<WhalePublishResp>>() {
            override fun showInitState(resp: BaseResp<WhalePublishResp>?) {
                // A response without product_id stores 0; publishProgress 100 adds the last 10
                // points, so a fully uploaded cover reaches 100.
                val productId = resp?.result?.product_id ?: 0L
                setProductId(productId)
                publishProgress = 100
                refreshProgress()
                publishResultLiveData.value = true
                WhalePublishMonitor.getInstance.reportPublishResult(buildTrackInfo())
            }

            override fun onApiError(code: ResponseCode, message: String) {
                // API errors and transport errors both report to the monitor and post false;
                // progress keeps its last value.
                WhalePublishMonitor.getInstance.reportPublishError(buildTrackInfo(), ErrorType.ErrorSeparatePublish, code.code.safeToInt(), message)
                publishResultLiveData.value = false
            }

            override fun onError(e: Throwable) {
                WhalePublishMonitor.getInstance.reportPublishError(buildTrackInfo(), ErrorType.ErrorSeparatePublish, errorMsg = e.toString())
                publishResultLiveData.value = false
            }
        })
    }

    private fun buildTrackInfo(): String {
        return BaseMonitor.format(buildParams())
    }

    private fun resetProgress() {
        // Clears all three stages so a second generateCover does not start from the previous run's
        // numbers.
        coverProgress = 0
        uploadProgress = 0
        publishProgress = 0
        progressManager.setProgress(0)
    }

    /**
     * 整体发布进度 = 合成进度 * 0.8 + 上传进度 * 0.1 + 发布进度 * 0.1
     */
    private fun refreshProgress() {
        // Each stage is capped at 100 before weighting and the sum again, e.g. cover 100, upload
        // 40, publish 0 gives 80 + 4 + 0 = 84.
        val sumProgress = min(coverProgress, 100) * PROGRESS_COVER_PERCENT + min(uploadProgress, 100) * PROGRESS_UPLOAD_PERCENT + min(publishProgress, 100) * PROGRESS_PUBLISH_PERCENT
        progressManager.setProgress(min(sumProgress.toInt(), 100))
    }

    private fun normalizeCoverUrl(url: String): OssUrlInfo? {
        val destUrlInfo = OssUrlInfo(1)
        // Returns null when the URL is not on this CDN host, so the caller uses the URL unchanged.
        if (url.indexOf("img.cdn.example") == -1) return null
        val ossParamIndex: Int = url.indexOf("x-oss-process=image")
        if (ossParamIndex == -1) {
            destUrlInfo.dirPath = url
            return destUrlInfo
        }
        // Removes the image-processing parameter up to the next "&" and keeps what follows, e.g.
        // "a.jpg?x-oss-process=image/resize&k=v" becomes "a.jpg?&k=v", and without a later "&"
        // just "a.jpg?".
        val params = url.substring(ossParamIndex)
        val sep = params.indexOf("&")
        var destUrl = url.substring(0, ossParamIndex)
        if (sep != -1) {
            val subParams = params.substring(sep)
            destUrl += subParams
        }

        destUrlInfo.dirPath = destUrl
        return destUrlInfo
    }

}
