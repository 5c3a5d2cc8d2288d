/*
 * Runs the publish flow for one recorded work. It merges the vocal with the accompaniment, and
 * with a background or user-selected video when there is one, into a final file through
 * PublishMergeManager. It then uploads that file, any selected images and any band arrangement
 * file, sends the publish request, and for Normal publishes finally uploads the pure vocal. Merge
 * steps chain through mergeCallback, which posts each next step to a main-thread Handler in the
 * order AudioEncode, AudioMerge, an optional VideoMerge, then AudioVideoMerge. Uploads chain
 * through uploadCallback in the order product file, images, band arrangement. Weighted stage
 * progress feeds progressLiveData, and the other LiveData fields tell the screen when each phase
 * ends or fails.
 */
package com.sl.whale.module.produce.publish

import android.arch.lifecycle.MutableLiveData
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.sl.whale.R
import com.sl.whale.audioengine.mediainfo.MediaInfoHelper
import com.sl.whale.common.util.GsonHelper
import com.sl.whale.common.util.WhaleNavigator
import com.sl.whale.common.util.extension.boolToInt
import com.sl.whale.common.util.extension.getFileSize
import com.sl.whale.common.util.extension.toStringOrEmpty
import com.sl.whale.component.appmonitor.BaseMonitor
import com.sl.whale.component.appmonitor.WhaleFullLinkMonitor
import com.sl.whale.component.appmonitor.WhalePublishMonitor
import com.sl.whale.component.media.constants.GalleryMediaType
import com.sl.whale.component.media.model.BaseGalleryMedia
import com.sl.whale.component.media.model.GalleryVideoMedia
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.config.h5.H5UrlManager
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.manager.WhaleProgressManager
import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.manager.file.WhaleTempFileManager
import com.sl.whale.module.feed.comment.model.TextExtra
import com.sl.whale.module.home.songchoose.util.WhaleDraftHelper
import com.sl.whale.module.produce.autotune.AutoTuneHelper
import com.sl.whale.module.produce.publish.merge.PublishMergeCallback
import com.sl.whale.module.produce.publish.merge.PublishMergeManager
import com.sl.whale.module.produce.publish.merge.PublishMergeStep
import com.sl.whale.module.produce.publish.pickbg.SelectBgEvent
import com.sl.whale.module.produce.publish.transcode.TranscodeConfig
import com.sl.whale.module.produce.publish.upload.PublishUploadCallback
import com.sl.whale.module.produce.publish.upload.PublishUploadFileListManager
import com.sl.whale.module.produce.publish.upload.PublishUploadManager
import com.sl.whale.module.produce.record.data.KtvProject
import com.sl.whale.module.produce.record.data.MaterialDetailV1
import com.sl.whale.module.produce.record.data.ParticipateUserInfoV1
import com.sl.whale.module.produce.record.data.RecordDetail
import com.sl.whale.module.produce.record.data.ToneTuning
import com.sl.whale.module.produce.record.data.resp.WhalePublishResp
import com.sl.whale.module.produce.record.repo.ApiPublishService
import com.sl.whale.module.produce.record.repo.KTVSongDetailResp
import com.sl.whale.module.produce.record.status.RecordMode
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.common.service.business.rxapi.RxSchedulers
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DebugUtil
import com.selvanix.music.util.FileUtil
import com.selvanix.music.util.Md5Util
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack
import io.reactivex.ObservableOnSubscribe
import java.io.File
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import kotlin.math.min
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Gathers the merge, upload and publish-request state for one KtvProject, chosen by a publishType
 * that is compared against PublishType ordinals. It extends KtxContext, so it is passed as the
 * owner to RxApi.execute and to the upload manager, and it is cleaned up in onCleared.
 */
@Suppress("MemberVisibilityCanPrivate", "LeakingThis")
class PublishViewModel2(mProject: KtvProject, publishType: Int) : KtxContext() {
    private val TAG: String = "PublishViewModel"

    /**
     * Retrofit-style service whose publish call is used only by publishProduct, both for the first
     * attempt and for the single retry.
     */
    private val publishService: ApiPublishService = ApiServiceFactory.getInstance().create(ApiPublishService::class.java)


    /**
     * Collects timings, MD5s and error details for monitoring reports. startMerge(true) replaces
     * it with a fresh instance, so values recorded by an earlier attempt are dropped on retry.
     */
    var publishInfo: PublishInfo = PublishInfo()
        private set
    /**
     * Audio product path. mergeAudioTracks sets it to either a temporary m4a or the merged mp3,
     * and prepareProductPaths may overwrite it. It stays empty until one of them runs.
     */
    private var audioPath = ""
    /**
     * Video product path. It is set only by prepareProductPaths, and checkProductValid checks it
     * for media types 2 and 3.
     */
    private var videoPath = ""

    /**
     * Holds the ordinal of a PublishType value. Every branch in this class compares it against
     * Normal, FastUpload or AutoTuneTwo ordinals.
     */
    var publishType: Int
        private set
    /**
     * Becomes true after the first failed publish request so that the next error is treated as
     * final. Nothing in this class sets it back to false.
     */
    var publishRetry: Boolean = false

    val project: KtvProject
    /**
     * Taken once from the project at construction and may be null. Code that reads it falls back
     * to 0 or an empty string when it is absent.
     */
    private val songDetail: KTVSongDetailResp?
    private val recordDetail: RecordDetail
    private val materialDetail: MaterialDetailV1
    /**
     * Mention data attached to the description. publishProduct serialises it with fastjson as
     * at_user_extra only when it is non-null.
     */
    private var textExtras: List<TextExtra>? = null
    /**
     * User-picked gallery items. They decide the media type, whether a video merge is needed, and
     * what goes into the image upload and the extension-info JSON. Null or empty means no picked
     * media.
     */
    var selectedMedia : ArrayList<BaseGalleryMedia>? = null
        private set
    /**
     * Passed unchanged to PublishConfigManager, PublishInfoManager and the video merger.
     * setSelectedMedia sets it, but setIntentParams does not.
     */
    private var multiSelect = false
    /**
     * Kept only so getReferPage can read the fast_upload_refer_page extra. It is null until
     * setIntentParams is called.
     */
    private var intent: Intent? = null

    /**
     * Posted only when publishType is not FastUpload, so mergeAudioTracks and onEventMain, which
     * dereference its value with !!, need a non-FastUpload type.
     */
    val projectLiveData = MutableLiveData<KtvProject>()
    /**
     * Loading when startPublish begins, Error on any merge, upload or publish failure. Nothing in
     * this class posts a success state.
     */
    val stateLiveData = MutableLiveData<StateLayout.State>()
    val progressLiveData = MutableLiveData<Int>()

    /**
     * true once the merged product is complete (onPublishComplete), false when a merge step or the
     * product file check fails.
     */
    val validLiveData = MutableLiveData<Boolean>()
    /**
     * Posted true by completeUploadStep when the last upload stage, band arrangement or its skip,
     * has finished.
     */
    val uploadingLiveData = MutableLiveData<Boolean>()
    /**
     * Posted true when the whole publish ends, either after the pure-vocal upload finishes or
     * fails, or right after a successful non-Normal publish.
     */
    val finishedLiveData = MutableLiveData<Boolean>()
    /**
     * No code in this class posts to this LiveData.
     */
    val retryLiveData = MutableLiveData<Boolean>()

    /**
     * Product id from the publish response, or 0 when the response has none. uploadVocalAudio and
     * onPublishSucceeded read it after publishProduct succeeds.
     */
    var productId = 0L

    /**
     * Wall-clock milliseconds set just before the publish request. It stays 0 until then, so
     * isWithinPublishWindow is false before any request.
     */
    private var publishStartTime = 0L
    /**
     * 发布成功后是否显示邀请入群
     */
    private var showPublishInvite = false


    //-----------------------------------处理任务进度-----------------------------
    private var mergeProgress = 0
    /**
     * Each stage progress runs from 0 to 100, although merge values can briefly reach 101 before
     * clamping. updateTotalProgress caps each one at 100 and weights it.
     */
    private var imageProgress = 0
    private var productProgress = 0
    private var bandArrangeProgress = 0
    private var coverProgress = 0
    private var frameProgress = 0

    /**
     * Receives smoothed values from WhaleProgressManager. It uses postValue because progress can
     * arrive off the main thread.
     */
    private val progressCallback = object : WhaleProgressManager.IProgressCallback {
        override fun onProgress(progress: Int) {
            progressLiveData.postValue(progress)
        }

        override fun onComplete() {
            progressLiveData.postValue(100)
        }
    }

    /**
     * Gets the raw weighted total from updateTotalProgress and reports to progressCallback.
     * onCleared pauses and resets it.
     */
    private val progressManager = WhaleProgressManager(progressCallback)

    //-----------------------------------上传-----------------------------
    private val uploader: PublishUploadFileListManager = PublishUploadFileListManager()
    /*
        处理图片及视频上传完毕后的回调
     */
    private val uploadCallback = object : PublishUploadCallback {
        //上传文件结束（不代表成功）
        override fun onComplete(fileType: String, success: Boolean) {
            // onComplete is also called for failed uploads, so success is only logged here.
            // Failures take the onFailed path.
            LogTrack.logInfo(TAG, "onComplete: $fileType, $success")
            // First frame images finished leads to band arrangement. Band arrangement finished
            // ends uploading. The product file finished leads to the next upload stage chosen by
            // media type. Other file types are ignored.
            when (fileType) {
                "first_frame" -> {
                    onImagesUploaded()
                }
                "band_arrange" -> {
                    completeUploadStep(fileType)
                }
                "video",
                "mp3",
                "m4a" -> {
                    onUploadStepComplete(fileType)
                }
            }
        }

        // A failed upload does not stop the chain in one case: when the first-frame images fail
        // and the media type is 3, it moves on to band arrangement. In every other case the screen
        // is put into the Error state. Either way the failure is tracked and reported.
        override fun onFailed(fileType: String, errorMessage: String?, reason: String?) {
            LogTrack.logInfo(TAG, "onFailed: $fileType, $reason")
            updateImageUploadInfo(fileType, errorMessage, reason)
            if (fileType == "first_frame"
                    && getPublishMediaType() == 3) {
                uploadBandArrange(fileType)
            } else {
                stateLiveData.postValue(StateLayout.State.Error)
            }
            onUploadFailed(fileType, errorMessage, reason)
            reportUploadFailed(fileType, errorMessage, reason)
        }

        // Stores each file type's percentage in its own stage field. publishInfo gets the raw
        // value as a fraction, for example 45 is stored as 0.45.
        override fun onProgress(fileType: String, progress: Int) {
            when (fileType) {
                "video",
                "mp3",
                "m4a" -> {
                    productProgress = progress
                }
                "band_arrange" -> {
                    bandArrangeProgress = progress
                }
                "first_frame" -> {
                    imageProgress = progress
                }
            }
            publishInfo.out.setProcess((progress / 100.0))
            updateTotalProgress()
        }
    }

    //-----------------------------------合并-----------------------------
    /*
        处理合并回调
     */
    private val mergeCallback = object : PublishMergeCallback {
        // Step progress is mapped onto one 0–100 merge range by updateMergeProgress.
        override fun onProgress(step: PublishMergeStep, progress: Int) {
            updateMergeProgress(step, progress)
        }

        // On success the step is marked as 101 so updateMergeProgress reaches the top of its band.
        // The next step is then posted to the main Handler, and nothing runs if the Handler has
        // been released.
        override fun onSuccess(step: PublishMergeStep, extentInfo: String?) {
            updateMergeProgress(step, 101)
            when (step) {
                PublishMergeStep.AudioEncode -> {
                    // The encoded vocal is ready, so the vocal and accompaniment are mixed next.
                    mainHandler?.post { mergeAudioTracks() }
                }
                PublishMergeStep.AudioMerge -> {
                    mainHandler?.post { startPublishMerge() }
                }
                PublishMergeStep.VideoMerge -> {
                    // extentInfo carries the merged video path here, and an empty string is passed
                    // when it is null.
                    mainHandler?.post { onBackgroundSelected(extentInfo ?: "") }
                }
                PublishMergeStep.AudioVideoMerge -> {
                    onPublishComplete()
                }
            }
        }

        // An AudioEncode failure is reported but the flow still goes on to mixing. Every later
        // step reports the error and posts validLiveData false, which ends the merge.
        override fun onFailed(step: PublishMergeStep, type: WhalePublishMonitor.ErrorType, errorCode: Int, errorMsg: String, extentInfo: String?) {
            when (step) {
                PublishMergeStep.AudioEncode -> {
                    onAudioMergeError(type, errorCode)
                    mainHandler?.post { mergeAudioTracks() }
                }
                PublishMergeStep.AudioMerge -> {
                    onAudioMergeError(type, errorCode)
                    validLiveData.postValue(false)
                }
                PublishMergeStep.VideoMerge -> {
                    onVideoMergeError(type, errorCode, errorMsg, extentInfo ?: "")
                    validLiveData.postValue(false)
                }
                PublishMergeStep.AudioVideoMerge -> {
                    onVideoMergeError(type, errorCode, errorMsg, extentInfo ?: "")
                    validLiveData.postValue(false)
                }
            }
        }
    }

    /**
     * Created with mergeCallback, so every merge call below reports back through that object.
     * release destroys it.
     */
    private val merger: PublishMergeManager = PublishMergeManager(mergeCallback)

    /**
     * Exists only between prepare and release. Callbacks use ?.post, so steps arriving after
     * release are dropped.
     */
    private var mainHandler: Handler? = null

    /**
     * Non-FastUpload publishes fill the product id fields and projectLiveData at once. FastUpload
     * leaves both unset. Registering with EventCenter2 lets onEventMain receive SelectBgEvent
     * until onCleared unregisters.
     */
    init {
        this.publishType = publishType
        this.project = mProject
        this.songDetail = project.getSongDetail()
        this.recordDetail = project.getRecordDetail()
        this.materialDetail = project.getMaterialDetail()

        if (!(publishType == PublishType.FastUpload.ordinal)) {
            projectLiveData.setValue(project)
            val songDetail = project.getSongDetail()
            publishInfo.out.setProductUUID(project.getUuid())
            publishInfo.out.setProductType(project.getRecordMode().getValue())
            publishInfo.out.setSongID(songDetail?.getId().toString())
            //背景图片路径
            publishInfo.out.setJingBandImagePath(project.getMJingBandBackgroundUrl())
        }
        EventCenter2.getInstance().register(this)
    }


    /**
     * Returns a numeric media type that chooses validation, upload format and chaining. As used
     * here, 1 uploads mp3, 4 uploads m4a, and 2 or 3 upload video, with 3 also uploading images.
     */
    private fun getPublishMediaType(): Int {
        return when {
            // A DreamBoard band work with the default cover always counts as type 4, whatever
            // media was picked. Every other case is delegated.
            project.getRecordMode() == RecordMode.JingBandDreamBoard && project.isUseDefaultCover() -> 4
            else -> PublishConfigManager.instance.getPublishMediaType(publishType, selectedMedia, hasBackgroundMovie(), multiSelect)
        }
    }

    /**
     * Stored only for the next publishProduct call. null clears it.
     */
    fun setTextExtras(list: List<TextExtra>?) {
        textExtras = list
    }

    /**
     * Changing the selection also changes getPublishMediaType, so it should be set before merging
     * and uploading start.
     */
    fun setSelectedMedia(media : ArrayList<BaseGalleryMedia>?, multiSelect : Boolean) {
        selectedMedia = media
        this.multiSelect = multiSelect
    }

    /**
     * Creates a fresh main Handler before any merge callback can post to it. Only Normal and
     * FastUpload start a merge; other types do nothing.
     */
    fun prepare() {
        LogTrack.logInfo(TAG, "prepare: $publishType")
        initHandler()
        when (publishType) {
            PublishType.Normal.ordinal -> startMerge()
            PublishType.FastUpload.ordinal -> startMerge()
        }
    }

    /**
     * Picks the file to upload. FastUpload and a work with a background movie upload video;
     * otherwise the merged audio is uploaded. For Normal, the merged path was set in
     * mergeAudioTracks.
     */
    private fun prepareProductPaths() {
        if (publishType == PublishType.FastUpload.ordinal) {
            videoPath = WhaleTempFileManager.instance.getFilePath("final", WhaleFileType.FILE_TYPE_MP4)
        } else {
            if (hasBackgroundMovie()) {
                videoPath = project.getRecordDetail().getMPaths().getMergedFilePath()
            } else {
                audioPath = project.getRecordDetail().getMPaths().getMergedFilePath()
            }
        }
    }

    /**
     * Returns false and posts validLiveData false when the needed file is missing or zero bytes.
     * For video it also returns false when MediaInfoHelper reports a negative result, and that
     * case is reported as a video merge error.
     */
    private fun checkProductValid(): Boolean {
        // Types 2 and 3 need the video file and types 1 and 4 need the audio file. Any other type
        // passes with no check.
        if (listOf(3, 2).contains(getPublishMediaType())) {
            if (!FileUtil.exists(videoPath) || videoPath.getFileSize() == 0L) {
                LogTrack.logError(TAG, "checkProductValid failed! mPublishMediaType: ${getPublishMediaType()}, video path: $videoPath")
                validLiveData.postValue(false)
                return false
            }
            // A negative return value is treated as an invalid video and becomes the error code in
            // the report.
            val validateVideoFile = MediaInfoHelper.validateVideoFile(videoPath)
            if (validateVideoFile < 0) {
                LogTrack.logError(TAG, "checkProductValid failed $validateVideoFile! mPublishMediaType: ${getPublishMediaType()}, path: $videoPath")
                onVideoMergeError(WhalePublishMonitor.ErrorType.VideoInvalidError, validateVideoFile, "作品无效", videoPath)
                validLiveData.postValue(false)
                return false
            }
        } else if (listOf(1, 4).contains(getPublishMediaType())) {
            if (!FileUtil.exists(audioPath) || audioPath.getFileSize() == 0L) {
                LogTrack.logError(TAG, "checkProductValid failed! mPublishMediaType: ${getPublishMediaType()}, audio path: $audioPath")
                validLiveData.postValue(false)
                return false
            }
        }
        return true
    }

    /**
     * Reads the paths the merge wrote, so it only makes sense after validLiveData has reported
     * true. Upload times are reset first so each attempt is timed on its own.
     */
    fun startPublish() {
        stateLiveData.postValue(StateLayout.State.Loading)
        //重置每次上传耗时记录
        publishInfo.resetUploadTimes()
        prepareProductPaths()
        if (checkProductValid()) {
            publishInfo.setUploadTotalStartTime(SystemClock.elapsedRealtime())
            uploadProduct()
        }
    }

    /**
     * Uploads the picked items as first-frame images only when they resolve to the Image type.
     * Otherwise it skips straight to the images-done step, so the chain still reaches band
     * arrangement.
     */
    private fun uploadSelectedImages() {
        LogTrack.logInfo(TAG, "uploadSelectedImages")
        publishInfo.markUploadFirstFrameStart()
        if (PublishConfigManager.instance.resolveMediaType(selectedMedia) == GalleryMediaType.Image) {
            uploader.startUpload("first_frame", PublishInfoManager.instance.getMediaPaths(selectedMedia), uploadCallback)
        } else {
            onImagesUploaded()
        }
    }

    /**
     * Marks the image stage complete at 100, closes its timing and moves on to band arrangement.
     * The fixed "band_arrange" value is what completeUploadStep later receives when there is no
     * arrangement to upload.
     */
    private fun onImagesUploaded() {
        LogTrack.logInfo(TAG, "onUploadImagesCompletion")
        imageProgress = 100
        publishInfo.markUploadFirstFrameEnd()
        updateTotalProgress()
        uploadBandArrange("band_arrange")
    }

    /**
     * Type 1 uploads mp3 and type 4 uploads m4a, both from audioPath. Every other type uploads
     * videoPath as video.
     */
    private fun uploadProduct() {
        LogTrack.logInfo(TAG, "uploadProduct: mPublishMediaType: ${getPublishMediaType()}")
        when (getPublishMediaType()) {
            1 -> {
                uploadAudioProduct("mp3")
            }
            4 -> {
                uploadAudioProduct("m4a")
            }
            else -> {
                uploadVideoProduct()
            }
        }
    }

    /**
     * Size, MD5 and format are recorded before the upload so they are in publishInfo when
     * publishProduct builds its request.
     */
    private fun uploadAudioProduct(fileType: String) {
        LogTrack.logInfo(TAG, "uploadAudioProduct: $fileType, $audioPath")
        val file = File(audioPath)
        publishInfo.markUploadVideoStart(fileType)
        publishInfo.out.setFileLength(audioPath.getFileSize())
        publishInfo.out.setVideoMd5(Md5Util.getFileMd5(file))
        publishInfo.out.setAudioFormat(fileType)
        PublishUploadManager.instance.uploadPublishFile(this, fileType, audioPath, uploadCallback)
    }

    /**
     * The audio format is set to an empty string so a value left from an earlier audio attempt
     * does not carry over.
     */
    private fun uploadVideoProduct() {
        LogTrack.logInfo(TAG, "uploadVideoProduct: $videoPath")
        val file = File(videoPath)
        publishInfo.markUploadVideoStart("video")
        publishInfo.out.setFileLength(videoPath.getFileSize())
        publishInfo.out.setVideoMd5(Md5Util.getFileMd5(file))
        publishInfo.out.setAudioFormat("")
        PublishUploadManager.instance.uploadPublishFile(this, "video", videoPath, uploadCallback)
    }
    /**
     * FastUpload always counts as having a background movie, because its product is the user's
     * video.
     */
    private fun hasBackgroundMovie(): Boolean {
        if (publishType == PublishType.FastUpload.ordinal) {
            return true
        } else {
            return project.getRecordDetail().isBackgroundMovieExists()
        }
    }

    /**
     * Chooses the next upload after the product file. Types 4 and 3 upload the images first. A
     * DreamBoard band work goes straight to band arrangement. All other cases skip images by way
     * of onImagesUploaded.
     */
    private fun onUploadStepComplete(fileType: String) {
        publishInfo.markUploadVideoEnd(fileType)
        // This check comes before the record-mode check, so a DreamBoard work of type 4 uploads
        // images before band arrangement.
        if (getPublishMediaType() == 4 || getPublishMediaType() == 3) {
            uploadSelectedImages()
        } else if (project.getRecordMode() == RecordMode.JingBandDreamBoard) {
            uploadBandArrange(fileType)
        } else {
            onImagesUploaded()
        }
    }

    /**
     * Uploads the band board file only for the three JingBand modes, and only when its path is
     * non-empty. The MD5 is recorded first for the publish request, and completion arrives as
     * "band_arrange" in uploadCallback.
     */
    private fun uploadBandArrange(fileType: String) {
        if ((project.getRecordMode() == RecordMode.JingBand
                || project.getRecordMode() == RecordMode.JingBandDreamBoard
                || project.getRecordMode() == RecordMode.JingBandDoubleBoard) && !recordDetail.getMPaths().getBandBoardFilePath().isEmpty()) {
            publishInfo.out.setJingBandArrangeMd5(Md5Util.getFileMd5(File(recordDetail.getMPaths().getBandBoardFilePath())))
            PublishUploadManager.instance.uploadBandArrangeFile(this, recordDetail.getMPaths().getBandBoardFilePath(), uploadCallback)
        } else {
            // With no arrangement to upload, the stage is counted as done so the progress weight
            // is still filled.
            bandArrangeProgress = 100
            updateTotalProgress()
            completeUploadStep(fileType)
        }
    }

    /**
     * Ends the upload phase. It posts uploadingLiveData true, stops the total upload timer and
     * records image results with no error.
     */
    private fun completeUploadStep(fileType: String) {
        this.uploadingLiveData.postValue(true)
        publishInfo.setUploadTotalEndTime(SystemClock.elapsedRealtime())
        updateImageUploadInfo(fileType, null, null)
    }

    /**
     * Copies the uploader's MD5 list and failed index into publishInfo. The errorMessage argument
     * is stored as the failure code and reason as the message; both are null on success.
     */
    private fun updateImageUploadInfo(fileType: String, errorType: String?, reason: String?) {
        this.publishInfo.out.setMediaExtensionInfo(PublishInfoManager.instance.buildMediaExtensionInfoJson(selectedMedia))
        this.publishInfo.out.setImages(uploader.getUploadedFileMd5List())
        this.publishInfo.out.setImageUploadFailedIndex(uploader.getErrorIndex())
        this.publishInfo.out.setImageUploadFailedErrorCode(errorType)
        this.publishInfo.out.setImageUploadFailedErrorMsg(reason)
    }

    /**
     * Maps the step percentage into a fixed band of the merge range: AudioEncode 0–20, AudioMerge
     * 20–40, VideoMerge 40–70, AudioVideoMerge 70–100.
     */
    private fun updateMergeProgress(step: PublishMergeStep, i: Int) {
        // Clamps the input to 0–101. For example, AudioMerge at 50 gives 20 + 50 × 0.2 = 30, and
        // its success value of 101 gives 40.2, truncated to 40.
        val p = Math.max(0, min(i, 101))
        val stepProgress = when (step) {
            PublishMergeStep.AudioEncode -> {
                p * 0.2
            }
            PublishMergeStep.AudioMerge -> {
                20 + p * 0.2
            }
            PublishMergeStep.VideoMerge -> {
                40 + p * 0.3
            }
            PublishMergeStep.AudioVideoMerge -> {
                70 + p * 0.3
            }
        }
        setMergeProgress(stepProgress.toInt())
    }

    private fun setMergeProgress(progress: Int) {
        mergeProgress = progress
        updateTotalProgress()
    }

    /**
     * The final merged file exists, so the audio-video timer stops, validity is posted and merge
     * progress is forced to 100.
     */
    private fun onPublishComplete() {
        publishInfo.setAudioVideoComposeEndTime(SystemClock.elapsedRealtime())
        this.validLiveData.postValue(true)
        setMergeProgress(100)
    }

    /**
     * The weights add up to 1.0, so all stages at 100 give 100. For example, merge 100, images 100
     * and product 40 give 30 + 30 + 10 = 70.
     */
    private fun updateTotalProgress() {
        val mergeFactor = 0.3
        val imageFactor = 0.3
        val productFactor = 0.25
        val bandArrangeFactor = 0.05
        val coverFactor = 0.05
        val frameFactor = 0.05

        // Each stage is capped at 100 before weighting and the sum is truncated to Int, so a merge
        // value of 101 cannot push the total above 100.
        val real = min(
                (min(mergeProgress, 100) * mergeFactor +
                        min(imageProgress, 100) * imageFactor +
                        min(productProgress, 100) * productFactor +
                        min(bandArrangeProgress, 100) * bandArrangeFactor +
                        min(coverProgress, 100) * coverFactor +
                        min(frameProgress, 100) * frameFactor
                        ).toInt(),
                100)
        progressManager.setProgress(real)
    }

    /**
     * Called before every merge attempt. bandArrangeProgress is not in this list.
     */
    private fun resetProgressValues() {
        mergeProgress = 0
        imageProgress = 0
        productProgress = 0
        coverProgress = 0
        frameProgress = 0
        progressManager.setProgress(0)
    }

    /**
     * Runs after a successful Normal publish. It sends the encoded vocal with timing, headset
     * state, offset and the new productId. Both completion and failure end the flow with
     * finishedLiveData true, and its progress fills the frame stage.
     */
    private fun uploadVocalAudio() {
        PublishUploadManager.instance.uploadPureVoice(recordDetail.getMPaths().getVocalEncodePath(),
                recordDetail.getMHeadSet(), songDetail?.getId() ?: 0L, recordDetail.getMPureVoiceTime(),
                recordDetail.getMPureVoiceBeginTime(), recordDetail.getMPureVoiceEndTime(), productId,
                project.getRecordDetail().getMAudioEffect().getVocalOffset(),
                object : PublishUploadCallback {
                    override fun onComplete(fileType: String, success: Boolean) {
                        finishedLiveData.postValue(true)
                    }

                    override fun onFailed(fileType: String, errorMessage: String?, reason: String?) {
                        finishedLiveData.postValue(true)
                    }

                    override fun onProgress(fileType: String, progress: Int) {
                        frameProgress = progress
                        updateTotalProgress()
                    }
                })
    }

    /**
     * Deletes the draft on the io scheduler, only when the project came from a draft. The stream
     * emits nothing, so the subscriber has no handlers.
     */
    private fun deleteDraft() {
        io.reactivex.Observable.create(ObservableOnSubscribe<Any> {
                    if (project.fromDraft()) {
                        WhaleDraftHelper.instance.deleteDraft(WhaleDraftHelper.instance.convertProjectToDraft(project))
                    }
                })
                .compose(RxSchedulers.ioThenMain())
                .subscribe()
    }

    /**
     * Starts or restarts the merge chain. A retry replaces publishInfo and every start resets
     * progress. Normal begins with vocal encoding; FastUpload goes straight to video merging.
     */
    fun startMerge(isRetry: Boolean = false) {
        if (isRetry) {
            publishInfo = PublishInfo()
        }
        resetProgress()
        when (publishType) {
            PublishType.Normal.ordinal -> encodeVocalAudio()
            PublishType.FastUpload.ordinal -> mergeVideoForPublish()
        }
    }

    /**
     * Encodes the raw vocal PCM into the vocal encode path at the recorder's sample rate. Success
     * continues in mixing through mergeCallback.
     */
    private fun encodeVocalAudio() {
        merger.encodeAudio(recordDetail.getMPaths().getVocalPcmPath(),
                recordDetail.getMPaths().getVocalEncodePath(),
                recordDetail.getMRecorderSampleRate(),
                1)
    }

    /**
     * Mixes vocal and accompaniment. With a background movie, the merged path becomes the final
     * mp4 and the mix goes to a temporary m4a to be muxed later. Without one, the mix is written
     * straight to the final mp3, which is also the merged path.
     */
    private fun mergeAudioTracks() {
        publishInfo.setComposeStartTime(SystemClock.elapsedRealtime())
        if (recordDetail.isBackgroundMovieExists()) {
            setMergedFilePath(WhaleTempFileManager.instance.getFilePath("final", WhaleFileType.FILE_TYPE_MP4))
            audioPath = WhaleTempFileManager.instance.getFilePath("temp_merged", WhaleFileType.FILE_TYPE_M4A)
        } else {
            setMergedFilePath(WhaleTempFileManager.instance.getFilePath("final", WhaleFileType.FILE_TYPE_MP3))
            audioPath = recordDetail.getMPaths().getMergedFilePath()
        }
        // Builds audio info, effect and mix settings from the recorded detail, then overrides the
        // chord and accompaniment volumes with the JingBand values.
        val audioInfo = recordDetail.buildAudioInfo()
        val audioEffect = recordDetail.buildAudioEffect(audioInfo)
        val mergeMusicInfo = recordDetail.buildMergeMusicInfo(audioInfo, audioEffect, audioPath)
        mergeMusicInfo.setChordVolume(recordDetail.getMJingBandChordVolume())
        mergeMusicInfo.setAccompanyVolume(recordDetail.getMJingBandAccompanyVolume())

        // The vocal active array falls back to an empty array when the material detail is missing.
        val activeArray = this.projectLiveData.value?.getMaterialDetail()?.getMyVocalActiveArray() ?: intArrayOf()
        val isDuet = this.projectLiveData.value!!.getRecordMode() == RecordMode.DUET
        // The auto-tune result uses its own PCM file and offset. getFinalVocalOffset makes the
        // same choice, so the offset sent at publish matches the mix.
        if (isAutoTuneOneProduct()) {
            merger.mergeAudio(mergeMusicInfo,
                    recordDetail.getMAudioEffect().getAutoTuneOneOffset(),
                    isDuet,
                    activeArray, true, recordDetail.getMPaths().getAutoTuneOnePcmPath())
        } else {
            merger.mergeAudio(mergeMusicInfo,
                    recordDetail.getMAudioEffect().getVocalOffset(),
                    isDuet,
                    activeArray)
        }
    }

    /**
     * Runs after mixing. With no picked media, the work is either muxed with its background movie
     * or finished as audio only, and the audio-only case is also reported to full-link monitoring.
     * Picked media of type 4 finish without a video; other picked media go on to video merging.
     */
    private fun startPublishMerge() {
        publishInfo.setComposeEndTime(SystemClock.elapsedRealtime())
        if (selectedMedia.isNullOrEmpty()) {
            if (recordDetail.isBackgroundMovieExists()) {
                startMergeWithBackground(recordDetail.getMPaths().getBkgMoviePath(), audioPath, recordDetail.getMPaths().getMergedFilePath())
            } else {
                reportAudioMergeError()
                onPublishComplete()
            }
        } else {
            if (getPublishMediaType() == 4) {
                onPublishComplete()
            } else {
                mergeVideoForPublish()
            }
        }
    }

    /**
     * Sends the background path, its existence flag, bkgId (0 when missing) and the song detail to
     * full-link monitoring under PublishAudioError.
     */
    private fun reportAudioMergeError() {
        WhaleFullLinkMonitor.getInstance().reportError(BaseMonitor.toJsonWithBaseInfo(
                hashMapOf<String, Any?>(Pair("backgroundPath", recordDetail.getMPaths().getBkgMoviePath()),
                        Pair("isBackgroundMovieExists", recordDetail.isBackgroundMovieExists()),
                        Pair("bkgId", songDetail?.getBkgID() ?: 0),
                        Pair("songDetail", songDetail))),
                WhaleFullLinkMonitor.FullLinkErrorType.PublishAudioError, "发布音频错误")
    }

    /**
     * Does nothing when no media is picked, because there is nothing to build a video from.
     */
    private fun mergeVideoForPublish() {
        // For FastUpload, an empty selection means no merge step runs and nothing is posted, so
        // the flow stops here.
        if (selectedMedia.isNullOrEmpty()) {
            return
        }
        val media = findVideoMedia()
        val bkgMoviePath = media?.getPath() ?: ""
        var audioVideoDuration = project.getRecordDetail().getMPureVoiceTime()
        val beginTime = project.getRecordDetail().getMPureVoiceBeginTime()
        val stuckPointsInfoPath = project.getRecordDetail().getMPaths().getStuckPointFilePath()
        var audioMergePath = audioPath

        //如果是快速发布就是视频的时间
        if (publishType == PublishType.FastUpload.ordinal) {
            // In FastUpload the selected video sets the duration and also supplies the audio to
            // mux, using 0 when no video was found.
            audioVideoDuration = media?.getDuration() ?: 0
            audioMergePath = bkgMoviePath
        }

        // One video within the transcode limits is muxed directly into the final mp4. Several
        // items, images or an oversized video go through mergeVideo, whose result returns through
        // the VideoMerge step.
        val singleVideoSelected = isSingleVideoSelected()
        if (singleVideoSelected
                && !needTranscode(media?.getPath() ?: "")) {
            startMergeWithBackground(bkgMoviePath, audioMergePath, WhaleTempFileManager.instance.getFilePath("final", WhaleFileType.FILE_TYPE_MP4))
        } else {
            publishInfo.setVideoComposeStartTime(SystemClock.elapsedRealtime())
            merger.mergeVideo(selectedMedia!!, audioVideoDuration, singleVideoSelected, beginTime, multiSelect, stuckPointsInfoPath)
        }
    }

    /**
     * Receives the video produced by mergeVideo. Its path replaces the stored background movie
     * path only if the file exists; otherwise Normal uses the path already stored.
     */
    private fun onBackgroundSelected(bkgMoviePath: String) {
        publishInfo.setVideoComposeEndTime(SystemClock.elapsedRealtime())
        if (FileUtil.exists(bkgMoviePath)) {
            recordDetail.getMPaths().setBkgMoviePath(bkgMoviePath)
        }
        when (publishType) {
            PublishType.Normal.ordinal -> {
                startMergeWithBackground(recordDetail.getMPaths().getBkgMoviePath(), audioPath, recordDetail.getMPaths().getMergedFilePath())
            }
            // FastUpload muxes the generated video with the original selected video's path as the
            // audio source into the final mp4. Nothing happens if the selection has been cleared.
            PublishType.FastUpload.ordinal -> {
                if (!selectedMedia.isNullOrEmpty()) {
                    val mergedFilePath = WhaleTempFileManager.instance.getFilePath("final", WhaleFileType.FILE_TYPE_MP4)
                    val media = findVideoMedia()
                    val mediaPath = media?.getPath() ?: ""
                    startMergeWithBackground(bkgMoviePath, mediaPath, mergedFilePath)
                }
            }
        }
    }

    /**
     * Returns the first video in the selection, or null when there is none or the selection is
     * null.
     */
    private fun findVideoMedia(): GalleryVideoMedia? {
        var backgroundMovie: GalleryVideoMedia? = null
        selectedMedia?.forEach {
            if (it is GalleryVideoMedia) {
                if (backgroundMovie == null) backgroundMovie = it
            }
        }
        return backgroundMovie
    }

    /**
     * True only for exactly one item whose media type is Video.
     */
    private fun isSingleVideoSelected(): Boolean {
        return selectedMedia != null
                && selectedMedia?.size == 1
                && selectedMedia?.get(0)?.getMediaType() == GalleryMediaType.Video
    }

    /**
     * Checks the shorter frame side against the resolution limit, and the bitrate against the
     * bitrate limit; for example a 1920×1080 clip is judged on 1080. If the file cannot be opened
     * (init result not 0), it returns false and the clip is muxed as it is.
     */
    private fun needTranscode(selectedVideoPath: String): Boolean {
        var needTranscode = false
        val mediaInfoHelper = MediaInfoHelper()
        if (mediaInfoHelper.initWithMediaFile(selectedVideoPath) == 0) {
            val resolutionUpperLimit = TranscodeConfig.instance.getResolutionUpperLimit(TranscodeConfig.TranscodeMode.SingleVideo)
            val bitrateUpperLimit = TranscodeConfig.instance.getBitrateUpperLimit(TranscodeConfig.TranscodeMode.SingleVideo)
            if (Math.min(mediaInfoHelper.getVideoFrameHeight(), mediaInfoHelper.getVideoFrameWidth()) > resolutionUpperLimit
                    || mediaInfoHelper.bitrate > bitrateUpperLimit) {
                needTranscode = true
            }
            LogTrack.logInfo(TAG, "needTranscode: $needTranscode, resolutionUpperLimit: $resolutionUpperLimit, bitrateUpperLimit: $bitrateUpperLimit, media info: ${mediaInfoHelper.getMediaInfo()}")
            mediaInfoHelper.destroy()
        }
        return needTranscode
    }

    /**
     * Starts the audio-video timer and muxes. Success ends in onPublishComplete through the
     * AudioVideoMerge step.
     */
    private fun startMergeWithBackground(bkgMoviePath: String, audioPath: String, mergedFilePath: String) {
        publishInfo.setAudioVideoComposeStartTime(SystemClock.elapsedRealtime())
        merger.mergeAudioVideo(bkgMoviePath, audioPath, mergedFilePath)
    }

    /**
     * True only when auto-tune one is available, the user chose it and its PCM file exists. Each
     * call logs the result.
     */
    private fun isAutoTuneOneProduct(): Boolean {
        val isAutoTuneOneAvailable = AutoTuneHelper.isAutoTuneOneAvailable(project.getRecordDetail().getMAutoTuneOneAvailable()) && project.getRecordDetail().getMUseAutoTuneOne()
        val isProductAutoTuneOne = isAutoTuneOneAvailable && FileUtil.exists(recordDetail.getMPaths().getAutoTuneOnePcmPath())
        LogTrack.logInfo(TAG, "isProductAutoTuneOne: $isProductAutoTuneOne")
        return isProductAutoTuneOne
    }


    /**
     * Applies the same rule as the mix, so the offset sent with the publish and to monitoring
     * matches the audio actually merged.
     */
    private fun getFinalVocalOffset(): Long {
        var offset: Long
        if (isAutoTuneOneProduct()) {
            offset = recordDetail.getMAudioEffect().getAutoTuneOneOffset()
        } else {
            offset = recordDetail.getMAudioEffect().getVocalOffset()
        }
        LogTrack.logInfo(TAG, "real offset: $offset")
        return offset
    }

    //-----------------------------------错误-----------------------------
    /**
     * 音频合成发生错误
     * @param errorType 错误类型
     * @param reason 错误码
     */
    fun onAudioMergeError(errorType: WhalePublishMonitor.ErrorType, reason: Int) {
        publishInfo.out.setMergeSuccess(false)
        this.stateLiveData.postValue(StateLayout.State.Error)

        val map = HashMap<String, String?>()
        map.put("module", "音频合成失败")
        map.put("reason", reason.toString())
        reportPublishTrack(map)

        //全链路监控
        WhalePublishMonitor.getInstance().reportPublishError(
                publishInfo.toReportString(),
                errorType,
                reason,
                "${recordDetail.isBackgroundMovieExists()} ${publishInfo.out.getProductUUID()}")
    }

    /**
     * 视频合成发生错误
     * @param errorType 错误类型
     * @param reason 错误码
     * @param errorMsg 错误信息
     */
    fun onVideoMergeError(errorType: WhalePublishMonitor.ErrorType, reason: Int, errorMsg: String?, bkgMoviePath: String) {
        // Marks the attempt failed and records the video path, its length when the file exists,
        // and the message, then reports with the existence flag added to the extra text.
        publishInfo.setFailed(true)
        publishInfo.out.setMergeSuccess(false)
        this.stateLiveData.postValue(StateLayout.State.Error)

        val map = HashMap<String, String?>()
        map.put("module", "视频合成失败")
        map.put("reason", reason.toString())
        reportPublishTrack(map)

        //全链路监控
        publishInfo.out.setBkgMoviePath(bkgMoviePath)
        // The variable holds a File; exists() is checked twice, once for the length and once for
        // the report text.
        val fileExists = File(bkgMoviePath)
        if (fileExists.exists()) {
            publishInfo.out.setBkgMovieLen(fileExists.length())
        }
        publishInfo.out.setErrorMessage(errorMsg)
        WhalePublishMonitor.getInstance().reportPublishError(
                publishInfo.toReportString(),
                errorType,
                reason,
                errorMsg + "_ exists:${fileExists.exists()}")
    }

    /**
     * 上传作品发生错误
     * @param fileType 文件类型
     * @param errorMsg 错误信息
     * @param reason 失败原因
     */
    private fun reportUploadFailed(fileType: String, errorMsg: String?, reason: String?) {
        // Marks the attempt failed, records the file type and messages, then sends both the error
        // and the phase statistics for this attempt.
        publishInfo.setFailed(true)
        publishInfo.out.setServerErrorResponse(gson.toJson(stateLiveData.value))
        publishInfo.out.setErrorMessage(errorMsg)
        publishInfo.out.setReason(reason)
        publishInfo.out.setFileType(fileType)
        WhalePublishMonitor.getInstance().reportPublishError(
                publishInfo.toReportString(),
                WhalePublishMonitor.ErrorType.UploadError,
                extraInfo = "$errorMsg")
        WhalePublishMonitor.getInstance().statPublishPhases(publishInfo)
    }

    /**
     * 发布作品发生错误
     * @param errorMsg 错误原因
     */
    private fun reportWorkPublishError(errorMsg: String) {
        // Same reporting as reportUploadFailed but under WorkPublishError, used when the publish
        // request itself fails or MD5s are missing.
        publishInfo.setFailed(true)
        publishInfo.out.setServerErrorResponse(gson.toJson(stateLiveData.value))
        publishInfo.out.setErrorMessage(errorMsg)
        WhalePublishMonitor.getInstance().reportPublishError(
                publishInfo.toReportString(),
                WhalePublishMonitor.ErrorType.WorkPublishError,
                extraInfo = errorMsg)
        WhalePublishMonitor.getInstance().statPublishPhases(publishInfo)
    }

    /**
     * 上传失败回调
     */
    fun onUploadFailed(fileType: String, errorMessage: String?, reason: String?) {
        // Debug builds also show a toast. Every build sends a tracking event naming the failed
        // file type.
        showDebugToast("上传失败: $fileType, $reason")
        val map = HashMap<String, String?>()
        map.put("module", "${fileType}上传失败")
        map.put("reason", reason)
        reportPublishTrack(map)
    }

    /**
     * 发布失败回调
     */
    fun onPublishFailed(msg: String) {
        // Puts the screen into Error and tracks the failure. The monitoring report is sent
        // separately by reportWorkPublishError.
        showDebugToast("发布失败: $msg")
        this.stateLiveData.postValue(StateLayout.State.Error)

        val map = HashMap<String, String?>()
        map.put("module", "作品发布失败")
        map.put("reason", msg)
        reportPublishTrack(map)
    }

    /**
     * Adds song name and id to the map passed in, using empty strings when there is no song
     * detail, then sends event 19999 for the publish page.
     */
    private fun reportPublishTrack(map: HashMap<String, String?>) {
        var songDetail = project.getSongDetail()
        val songName = songDetail?.getTitle() ?: ""
        map.put("song_name", songName)

        songDetail = project.getSongDetail()
        val songId = songDetail?.getId()?.toString() ?: ""
        map.put("song_id", songId)

        UtTrackHelper.sendEvent("19999", "作品发布页", "", map, "")
    }

    //-----------------------------------跟踪-----------------------------
    fun getTraceInfo(): Map<String, String> {
        // Trace fields for the publish screen. Refer, publish path, chorus type and sing type come
        // from the helpers below, which all treat FastUpload separately.
        val map = HashMap<String, String>()
        map.put("trace_id", project.getMTraceId())
        map.put("bucket", project.getMBucket())
        map.put("refer", getReferPage())
        map.put("song_id", project.getSongDetail()?.getId().toString())
        map.put("video_id", project.getMFromVideoId())
        map.put("sing_type", getSingType())
        map.put("publish_path", getPublishPath())
        map.put("product_type", getProductChorusType())
        map.put("genre_id", project.getMJingEasyGenreModel()!!.getGenreId().toString())
        map.put("subinst_id", project.getMPlayInstModel()?.getPlayInstId().toString())
        map.put("is_headset", project.getRecordDetail().getMHeadSet().toString())

        //话题topic
        val feedVO = project.getMFromFeedVO()
        // topic_id is added only when the project came from a feed item, and is empty when that
        // item has no topic.
        if (feedVO != null) {
            map.put("topic_id", feedVO.getFromTopicId() ?: "")
        }
        return map
    }

    /**
     * LinkedHashMap keeps these auto-tune and file-existence fields in insertion order for the
     * success tracking event.
     */
    private fun buildMonitorParams(): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        map.put("autoTuneErrorCode", project.autoTuneInfo.getErrorCode().toString())
        map.put("autoTuneVocalOffset", project.autoTuneInfo.getAutoTuneOffset().toString())
        map.put("isHeadsetOnWhenInit", project.autoTuneInfo.isHeadsetOn().toString())
        map.put("midiExists", FileUtil.exists(project.getRecordDetail().getMPaths().getMidiPath()).toString())
        map.put("asrExists", FileUtil.exists(project.getRecordDetail().getMPaths().getAsrDir()).toString())
        map.put("asrDirPath", project.getRecordDetail().getMPaths().getAsrDir())
        map.put("recordMode", project.getRecordMode().name)
        map.put("is_wav_one", if (project.getRecordDetail().getMAutoTuneOneAvailable()) "1" else "0")
        map.put("is_wav_open", if (isAutoTuneOneProduct()) "1" else "0")
        map.put("wav_gen_type", if (isAutoTuneOneProduct()) "修音1" else "其他")
        map.put("finalVocalOffset", getFinalVocalOffset().toString())
        return map
    }


    /**
     * FastUpload reads the referring page from the launch intent, giving an empty string when
     * there is no intent or extra. Other types use the project's refer value.
     */
    private fun getReferPage(): String {
        return if (publishType == PublishType.FastUpload.ordinal) {
            intent?.getStringExtra("fast_upload_refer_page") ?: ""
        } else {
            project.getMRefer()
        }
    }

    /**
     * FastUpload is "local" even when the project came from a draft, because it is checked first.
     */
    fun getPublishPath(): String {
        return when {
            publishType == PublishType.FastUpload.ordinal -> "local"
            project.fromDraft() -> "draft"
            else -> "normal"
        }
    }

    /**
     * FastUpload is always "2". Otherwise the feed item's chorus flag is turned into a string,
     * empty when there is no feed item.
     */
    private fun getProductChorusType(): String {
        return when {
            publishType == PublishType.FastUpload.ordinal -> "2"
            else -> project.getMFromFeedVO()?.isChorus().toStringOrEmpty()
        }
    }

    /**
     * FastUpload "2", duet "1", DreamBoard band "3", anything else "0", checked in that order.
     */
    fun getSingType(): String {
        return when {
            publishType == PublishType.FastUpload.ordinal -> "2"
            project.getRecordMode() == RecordMode.DUET -> "1"
            project.getRecordMode() == RecordMode.JingBandDreamBoard -> "3"
            else -> "0"
        }
    }

    private fun showDebugToast(msg: String) {
        if (DebugUtil.isDebug()) {
            ToastUtil.showToast(msg)
        }
    }

    /**
     * Runs on the main thread when a new background is picked. It updates the song cover,
     * background movie, bkgId and local movie path, then sets projectLiveData again so observers
     * see the changed project.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: SelectBgEvent) {
        project.getSongDetail()!!.setCover(event.getSelectBgMovie().getCover_url())

        projectLiveData.value!!.setMBkgMovie(event.getSelectBgMovie())
        projectLiveData.value!!.getSongDetail()!!.setBkgID(event.getSelectBgMovie().getId())
        projectLiveData.value!!.getRecordDetail().getMPaths().setBkgMoviePath(event.getLocalPath())

        projectLiveData.setValue(projectLiveData.value)
    }

    /**
     * Stops progress reporting, drops pending Handler posts, destroys the merger and unregisters
     * from EventCenter2, so no callback touches this object afterwards.
     */
    override fun onCleared() {
        super.onCleared()
        progressManager.setPaused(true)
        progressManager.reset()
        release()
        EventCenter2.getInstance().unregister(this)
    }

    /**
     * Public so callers can stop merging early. After it runs, posted merge steps are dropped
     * until prepare creates a new Handler.
     */
    fun release() {
        releaseHandler()
        merger.destroy()
    }

    private fun resetProgress() {
        resetProgressValues()
    }

    /**
     * Releases any previous Handler first so pending steps from an earlier run cannot fire.
     */
    private fun initHandler() {
        releaseHandler()
        mainHandler = Handler(Looper.getMainLooper())
    }

    private fun releaseHandler() {
        mainHandler?.removeCallbacksAndMessages(null)
        mainHandler = null
    }

    /**
     * Writes into the shared record detail paths, so prepareProductPaths and the merge steps read
     * this value later.
     */
    fun setMergedFilePath(path: String) {
        recordDetail.getMPaths().setMergedFilePath(path)
    }

    /**
     * Cancels the product and band uploads in PublishUploadManager and the image uploads in
     * uploader.
     */
    fun cancelUploads() {
        PublishUploadManager.instance.cancelAll()
        uploader.cancel()
    }

    /**
     * Replaces selectedMedia with the intent's select_media_list, which may be null. multiSelect
     * keeps its current value.
     */
    fun setIntentParams(params : Intent) {
        intent = params
        selectedMedia = params.getParcelableArrayListExtra("select_media_list")
    }

    fun setShowPublishInvite(show : Boolean) {
        showPublishInvite = show
    }

    /**
     * Decides whether publishProduct sends the send_bottle flag.
     */
    fun isSoloOrFastUpload(): Boolean {
        return project.getRecordMode() == RecordMode.SOLO
                || publishType == PublishType.FastUpload.ordinal
    }

    /**
     * True for 3000 ms after the publish request was sent; for example it is still true 2999 ms
     * later.
     */
    fun isWithinPublishWindow(): Boolean {
        return System.currentTimeMillis() - publishStartTime < 3000
    }

    /**
     * Used for the duet part, tone tuning and participant JSON and for the error responses stored
     * in reports.
     */
    private val gson = Gson()

    /**
     * Builds the publish request from the MD5s and formats recorded during upload plus the
     * arguments and record data. It sends the request only when the video, cover and frame MD5
     * entries are non-null. On error it retries once with the same map; on success it deletes the
     * draft and, for Normal, uploads the pure vocal.
     */
    fun publishProduct(userVideoName: String, desc: String, songId: Long, isPrivate: Boolean, isUserSetChorusBan: Boolean, topic: String) {
        //重置每次保存耗时记录
        publishInfo.setSaveStartTime(SystemClock.elapsedRealtime())
        // Values are mixed Int, Long, String and JSON strings; a later put under the same key
        // replaces an earlier one, as need_lyric and bkg_id do below.
        val map = HashMap<String, Any?>()

        //将自己加入当前作品合唱人列表
        val me = ParticipateUserInfoV1()

        me.setUserId(UserManager.instance.getUserId())
        // In a duet the current user is added to the participants only while there are fewer than
        // two, so repeated calls cannot push the list past two.
        if (project.getRecordMode() == RecordMode.DUET) {
            materialDetail.getParticipateUserInfo().takeIf { it.size < 2 }?.add(me)
        }

        map.put("song_id", songId)
        map.put("is_private", if (isPrivate) 1 else 0)
        // Inverted mapping: true is sent as 0 and false as 1.
        map.put("user_set_is_chorus_ban",
                when (isUserSetChorusBan) {
                    true -> 0
                    false -> 1
                })
        map.put("file_md5_video", publishInfo.out.getVideoMd5())
        map.put("audio_format", publishInfo.out.getAudioFormat())
        map.put("video_frames", uploader.getVideoFrames())
        map.put("band_arrange_md5", publishInfo.out.getJingBandArrangeMd5())
        // Only a DreamBoard band work of type 4 with no uploaded video frames sends its background
        // image path as frame_oss; every other case sends an empty string.
        val frameOss = if (project.getRecordMode() == RecordMode.JingBandDreamBoard
                && getPublishMediaType() == 4
                && uploader.getVideoFrames().isEmpty()) {
            publishInfo.out.getJingBandImagePath() ?: ""
        } else ""
        map.put("frame_oss", frameOss)
        map.put("file_md5_cover", publishInfo.out.getCoverMd5())
        map.put("file_md5_frame", publishInfo.out.getFirstFrameMd5())
        map.put("comment", desc)
        map.put("user_video_name", userVideoName)
        map.put("duetpart_vflag", 1)
        val duetPart = materialDetail.getDuetPart()
        map.put("duet_part", gson.toJson(duetPart))
        //音效参数
        val toneTuning = ToneTuning(recordDetail.getMAudioEffect(), project.getDuetPitchLevel())
        map.put("tone_tuning", gson.toJson(toneTuning))
        // Sends the offset matching the mixed audio, from auto-tune or the plain vocal.
        map.put("vocal_offset", getFinalVocalOffset())
        map.put("vocal_gain", recordDetail.getMAudioEffect().getVocalGain())
        map.put("source_type", PublishInfoManager.instance.getPublishWorkSourceType(publishType, selectedMedia, multiSelect, project.getRecordMode()))
        map.put("need_lyric", true.boolToInt())
        // Normal adds extension info, background, timing and same-style fields. AutoTuneTwo adds
        // nothing. FastUpload turns lyrics off and sends bkg_id 0.
        when (publishType) {
            PublishType.Normal.ordinal -> {
                map.put("video_extension_info", PublishInfoManager.instance.buildExtInfoJson(
                        publishType,
                        selectedMedia,
                        hasBackgroundMovie(),
                        uploader.isFailed(),
                        multiSelect,
                        project))
                // Picked media replace the song's background video, so bkg_id is 0; otherwise the
                // song's bkgId is sent, or 0 when there is no song detail.
                if (!selectedMedia.isNullOrEmpty()) {
                    map.put("bkg_id", 0)
                } else {
                    map.put("bkg_id", songDetail?.getBkgID() ?: 0)
                }

                map.put("begin_time", recordDetail.getMPureVoiceBeginTime())
                map.put("end_time", recordDetail.getMPureVoiceEndTime())
                map.put("voice_length_sec", recordDetail.getMPureVoiceTime())
                map.put("same_style_song_choose_type", recordDetail.getMSingMode())
                map.put("same_style_song_begin_time", recordDetail.getMPureVoiceBeginTime())
                map.put("same_style_song_end_time", recordDetail.getMPureVoiceEndTime())
                // 13 marks a work whose vocal came from auto-tune one.
                if (isAutoTuneOneProduct()) {
                    map.put("wav_gen_type", 13)
                }

                // Double-board band works overwrite need_lyric with 0.
                if (project.getRecordMode() == RecordMode.JingBandDoubleBoard) {
                    map.put("need_lyric", false.boolToInt())
                }
            }
            PublishType.AutoTuneTwo.ordinal -> {
            }
            PublishType.FastUpload.ordinal -> {
                map.put("need_lyric", false.boolToInt())
                map.put("bkg_id", 0)
            }
        }

        map.put("is_chorus", project.getRecordMode().getValue())

        // Copies the participant list, which may now include the current user, before serialising
        // it.
        val participateUserInfo = materialDetail.getParticipateUserInfo().toList()
        map.put("participate_user_info", gson.toJson(participateUserInfo))
        // Duets send the duet pitch level as the original pitch shift; other modes send the
        // accompaniment pitch.
        map.put("f0_shift_original", if (project.getRecordMode() == RecordMode.DUET) {
            project.getDuetPitchLevel()
        } else {
            recordDetail.getMAccompanyPitch()
        })
        if (!TextUtils.isEmpty(topic)) map.put("topics", topic)
        textExtras?.also {
            map["at_user_extra"] = JSON.toJSONString(it)
        }

        // A null MD5 in any of the three entries skips the request and reports which ones were
        // missing.
        if (map.get("file_md5_video") != null && map.get("file_md5_cover") != null && map.get("file_md5_frame") != null) {
            // For the first singer of a duet, origin_duet_video_id falls back to the material id
            // when the material has no positive origin id.
            if (project.getRecordMode() == RecordMode.DUET) {
                //首个唱
                map.put("origin_duet_video_id",
                        if (materialDetail.getOriginDuetVideoId() > 0) materialDetail.getOriginDuetVideoId() else materialDetail.getId())
            }
            // The score is computed from the nearly complete map, so it has to come after the
            // fields above.
            map.put("couple_value", PublishInfoManager.instance.computeSingScore(project, map))
            map.put("media_extension_info", PublishInfoManager.instance.buildMediaExtensionInfoJson(selectedMedia))
            // Solo and FastUpload works send the saved drift-bottle choice, treated as on when it
            // was never saved.
            if (isSoloOrFastUpload()) {
                //默认为1
                map.put("send_bottle", if (WhaleSharePreference.instance.getBooleanForWhale("select_send_drift_bottle", true)) 1 else 0)
            }
            LogTrack.logInfo(TAG, "publish map: ${GsonHelper.toJson2(map)}")
            // Recorded just before sending so isWithinPublishWindow measures from the request.
            publishStartTime = System.currentTimeMillis()
            // The same anonymous subscriber handles the first request and the retry, so success
            // and the second error run the same code.
            RxApi.execute(this, publishService.publish(map), object : WhaleRxSubscriber() {
                override fun success(o: Any?) {
                    handlePublishResult(o as BaseResp<WhalePublishResp>?)
                }

                // Status "0", status "400006" or any non-null result counts as published, which
                // posts PublishEvent and deletes the draft. The save time and result are reported
                // in every case. On success cover progress reaches 100 and Normal goes on to the
                // vocal upload; otherwise the screen goes to Error.
                private fun handlePublishResult(resp: BaseResp<WhalePublishResp>?) {
                    val result = resp?.result
                    productId = result?.getProduct_id() ?: 0
                    showPublishInvite = result?.isInviteBarragePop() == 1
                    showDebugToast(resp?.msg ?: "")
                    val isRepeatError = resp?.status == "400006"
                    val isPublishSuccess = resp?.status == "0"
                    if (result != null || isRepeatError || isPublishSuccess) {
                        EventCenter2.getInstance().post(PublishEvent())
                        deleteDraft()
                    }
                    publishInfo.setSaveEndTime(SystemClock.elapsedRealtime())

                    publishInfo.out.setProductId(productId.toString())
                    val uploadSize = publishInfo.out.getFileLength()
                    // Uploads under 1 MiB (1,048,576 bytes) get their size added in front of the
                    // report; for example 5000 bytes adds {uploadSize:5000}.
                    if (uploadSize < 1024 * 1024) {
                        WhalePublishMonitor.getInstance().reportPublishResult("{uploadSize:$uploadSize}," + publishInfo.toReportString())
                    } else {
                        // 发布接口上报
                        WhalePublishMonitor.getInstance().reportPublishResult(publishInfo.toReportString())
                    }
                    WhalePublishMonitor.getInstance().statPublishPhases(publishInfo)

                    if (result != null || isRepeatError || isPublishSuccess) {
                        coverProgress = 100
                        if (publishType == PublishType.Normal.ordinal) {
                            uploadVocalAudio()
                        } else {
                            finishedLiveData.postValue(true)
                        }
                        updateTotalProgress()
                    } else {
                        stateLiveData.postValue(StateLayout.State.Error)
                    }
                }

                // The first error is tracked, publishRetry is set and recorded, and the same map
                // is sent again with this subscriber. A later error, or any error while
                // publishRetry is already true, ends the save timing and reports the failure.
                override fun onError(throwable: Throwable) {
                    if (!publishRetry) {
                        val trackMap = HashMap<String, String?>()
                        trackMap.put("module", "作品发布失败")
                        trackMap.put("reason", throwable.localizedMessage)
                        reportPublishTrack(trackMap)

                        publishRetry = true
                        publishInfo.out.setMPublishRetry(publishRetry)
                        RxApi.execute(this@PublishViewModel2, publishService.publish(map), this)
                    } else {
                        publishInfo.setSaveEndTime(SystemClock.elapsedRealtime())
                        val errorMsg = throwable.localizedMessage
                        onPublishFailed(errorMsg)
                        reportWorkPublishError(errorMsg)
                    }
                }
            })
        } else {
            // Builds a message listing true for each MD5 that is missing, for example "文件:false
            // cover:true frame:false" when only the cover MD5 is null.
            val errorMsg = ("md5文件失败"
                    + " 文件:" + (map.get("file_md5_video") == null)
                    + " cover:" + (map.get("file_md5_cover") == null)
                    + " frame:" + (map.get("file_md5_frame") == null))
            onPublishFailed(errorMsg)
            reportWorkPublishError(errorMsg)
        }
    }
    
    /**
     * Sends the success tracking event, then opens home, the user's detail page and, when the
     * server asked for it, the invite web page. It should run after a successful publishProduct,
     * because productId and showPublishInvite come from that response.
     */
    fun onPublishSucceeded(isSendDriftBottle: Boolean, fromUploadResultPage: Boolean, properties: HashMap<String, Any>, pageName: String = "作品发布页") {
        val propertyMap = HashMap<String, Any>()
        // Monitor fields go in first so entries from properties replace them, and the fixed keys
        // after that replace both.
        propertyMap.putAll(buildMonitorParams())
        propertyMap.putAll(properties)
        // Both durations are divided by 1000.0, so for example 2500 becomes 2.5.
        propertyMap.put("upload_time", publishInfo.getUploadTotalDuration2() / 1000.0)
        propertyMap.put("merge_time", publishInfo.getComposeTotalDuration2() / 1000.0)
        propertyMap.put("publish_path", getPublishPath())
        propertyMap.put("is_drift_bottle", isSendDriftBottle)
        propertyMap.put("source_type", PublishInfoManager.instance.getPublishWorkSourceType(PublishType.Normal.ordinal, selectedMedia, multiSelect, project.getRecordMode()))
        UtTrackHelper.commitTrack(pageName, "发布成功", propertyMap)
        // Navigates home first and then pushes the user's detail page, passing the new productId
        // and whether the page was reached from this screen (the inverse of fromUploadResultPage).
        Navigator.from("expectopatronum://home").navigate()
        Navigator.from("expectopatronum://userDetailPage").withParam("targetId", UserManager.instance.getUserId()).withParam("feed_vo", project.getMFromFeedVO() as Serializable?).withParam("product_id", productId as Number)
                .withParam("from_publish_activity", !fromUploadResultPage).withParam("show_publish_invite", showPublishInvite).navigate()
        // The invite page URL takes productId and the song id as query parameters.
        if (showPublishInvite) {
            val url = H5UrlManager.instance.getH5Link("invite_new_user") + "?productId=" + productId + "&songId=" + project.getSongDetail()?.getId()
            WhaleNavigator.openWebPage(url)
        }
        // The drift-bottle toast depends only on the argument passed in, not on the flag sent with
        // the request.
        if (isSendDriftBottle) {
            ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_publish_drift_bottle_success))
        }
    }
}
