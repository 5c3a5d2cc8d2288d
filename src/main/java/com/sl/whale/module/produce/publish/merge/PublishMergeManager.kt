/*
 * Runs the publish pipeline's media jobs (audio encoding, audio merging, concatenation of gallery
 * images and videos, and audio-video merging). Each job starts a controller and forwards its
 * completion, progress and error events to the shared callback, tagged with a PublishMergeStep.
 * Each method creates or configures its controller, attaches a listener and then starts the work,
 * so outcomes are reported only through those listeners. The controllers are kept in fields so
 * that destroy can release or stop whichever ones were started. Only the VideoMerge step returns a
 * path as extentInfo, because its output file name is generated here.
 */
package com.sl.whale.module.produce.publish.merge

import com.sl.whale.audioengine.audioencoder.AudioEncodeController
import com.sl.whale.audioengine.preview.SongStudioMergerController
import com.sl.whale.audioengine.preview.VideoMergerController
import com.sl.whale.audioengine.preview.merger.MergeMusicInfo
import com.sl.whale.common.util.GsonHelper
import com.sl.whale.component.appmonitor.WhalePublishMonitor
import com.sl.whale.component.media.model.BaseGalleryMedia
import com.sl.whale.component.media.model.GalleryImageMedia
import com.sl.whale.component.media.model.GalleryVideoMedia
import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.manager.file.WhaleTempFileManager
import com.sl.whale.module.produce.publish.transcode.TranscodeConfig
import com.sl.whale.module.produce.record.TimeTracker
import com.gallavik.infra.mediaengine.ConcatDataSource
import com.gallavik.infra.mediaengine.InputFileInfo
import com.gallavik.infra.mediaengine.MediaConcator
import com.gallavik.infra.mediaengine.mediacodecstat.MediaCodecEncodeStat
import com.selvanix.music.util.logtrack.LogTrack

/***
 * 发布合成模块相关管理类
 *
 * @param mergeCallback : 回调接口
 */
class PublishMergeManager(mergeCallback: PublishMergeCallback? = null) {

    /**
     * Set only through the constructor. Every listener reads this field when it fires, so all four
     * steps report to the same receiver, and a null callback drops every result.
     */
    var callback: PublishMergeCallback? = mergeCallback
        private set

    /***
     * 音频编码
     *
     * @param srcPath : 音频源路径
     * @param dstPath : 音频输出路径
     * @param sampleRate : 采样率
     * @param channels : 通道数
     */
    private var audioEncoder: AudioEncodeController? = null

    /**
     * Replaces audioEncoder with a new controller on every call. On completion or error, the
     * listener destroys whichever encoder the field holds at that moment and then reports. Errors
     * are reported as AudioEncodeError with an empty message.
     */
    fun encodeAudio(srcPath: String, dstPath: String, sampleRate: Int, channels: Int) {
        val step = PublishMergeStep.AudioEncode
        LogTrack.info(TAG, "$step: srcPath: $srcPath, dstPath: $dstPath, sampleRate: $sampleRate, channels: $channels")

        audioEncoder = AudioEncodeController()
        audioEncoder?.startEncode(srcPath, dstPath, sampleRate, channels, object : AudioEncodeController.EncodeStatusListener {
            override fun onCompletion() {
                LogTrack.info(TAG, "$step, onCompletion()")
                audioEncoder?.destroy()
                callback?.onSuccess(step)
            }

            override fun onProgress(progress: Int) {
                callback?.onProgress(step, progress)
            }

            override fun onError(errorCode: Int) {
                LogTrack.error(TAG, "$step, onError: errorCode: $errorCode")
                audioEncoder?.destroy()
                callback?.onFailed(step, WhalePublishMonitor.ErrorType.AudioEncodeError, errorCode, "")
            }
        })
    }

    /***
     * 音频合成
     *
     * @param mergeMusicInfo : 音频参数信息
     * @params vocalOffset : 实际偏移
     * @params is4Duet : 是否用于合唱
     * @params enableMix : 是否开启多轨混音
     * @params dataTag : 多轨混音场景，新创建文件应添加的字符串标识
     * */
    private var songMerger: SongStudioMergerController? = null

    /**
     * Both nullable flags count only when they are exactly true, so null behaves like false. With
     * enableMix, the longer setDataSource call also passes dataTag. With is4Duet, mergeMusicAsync
     * receives true and params; otherwise params is ignored. Only the completion path destroys
     * songMerger before reporting.
     */
    fun mergeAudio(
        mergeMusicInfo: MergeMusicInfo,
        vocalOffset: Long,
        is4Duet: Boolean? = false,
        params: IntArray? = null,
        enableMix: Boolean? = false,
        dataTag: String? = null
    ) {
        val step = PublishMergeStep.AudioMerge
        LogTrack.info(TAG, "$step: mergeMusicInfo: ${GsonHelper.toJson2(mergeMusicInfo)}, vocalOffset: $vocalOffset, is4Duet: $is4Duet")
        // Measures only the setup: the elapsed time is logged right after mergeMusicAsync returns,
        // not when the listener reports completion.
        TimeTracker.start()

        songMerger = SongStudioMergerController()
        if (enableMix == true) {
            songMerger?.setDataSource(mergeMusicInfo, vocalOffset, enableMix, dataTag)
        } else {
            songMerger?.setDataSource(mergeMusicInfo, vocalOffset)
        }

        val listener = object : SongStudioMergerController.OnMergeListener {
            override fun onCompletion() {
                LogTrack.info(TAG, "$step, onCompletion()")
                songMerger?.destroy()
                callback?.onSuccess(step)
            }

            override fun onError(errorCode: Int) {
                LogTrack.error(TAG, "$step, onError: errorCode: $errorCode")
                callback?.onFailed(step, WhalePublishMonitor.ErrorType.AudioMergeError, errorCode, "")
            }

            override fun onUpdateProgress(progress: Int) {
                callback?.onProgress(step, progress)
            }
        }

        if (is4Duet == true) {
            songMerger?.mergeMusicAsync(listener, true, params)
        } else {
            songMerger?.mergeMusicAsync(listener)
        }
        TimeTracker.logElapsed("mMergerController init & mergeMusicAsync")
    }

    /***
     * 图片视频合成
     *
     * @param gallerySelectMediaList : 选择的媒体列表
     * @param totalPlayTime : 图片和视频总共播放时长
     */
    private val concator = MediaConcator()

    /**
     * Turns each selected item into an InputFileInfo, keeping the list order, then configures the
     * shared concator with caps, a data source and a generated output path before starting it. An
     * item that is neither an image nor a video still gets an entry with only its path set.
     */
    fun mergeVideo(gallerySelectMediaList: ArrayList<BaseGalleryMedia>, totalPlayTime: Long, isSingleVideo: Boolean,
                   stuckPointTime: Long, isRhythmMV: Boolean, stuckPointFilePath: String) {
        val step = PublishMergeStep.VideoMerge
        LogTrack.info(TAG, "$step: mergeVideo: ${GsonHelper.toJson2(gallerySelectMediaList)}, totalPlayTime: $totalPlayTime")

        val list = ArrayList<InputFileInfo>()
        for (media in gallerySelectMediaList) {
            val info = InputFileInfo()
            info.filePath = media.path
            // Images get type 1 and a fixed play duration: 100 for rhythm MVs, 4_000 otherwise.
            // For example, three images in a normal concat add up to 3 × 4_000 = 12_000.
            if (media is GalleryImageMedia) {
                info.mediaType = 1
                if (isRhythmMV) {
                    info.playDuration = 100
                } else {
                    info.playDuration = 4_000
                }
                info.rotation = media.orientation
            } else if (media is GalleryVideoMedia) {
                // Videos get type 2 and keep their own duration and rotation.
                info.mediaType = 2
                info.playDuration = media.duration
                info.rotation = media.rotation
            }

            list.add(info)
        }

        // isSingleVideo chooses which TranscodeConfig mode supplies the general bitrate and
        // resolution caps. Rhythm MVs also get the RhythmMV caps and the stuck-point parameters
        // below.
        val mode = if (isSingleVideo) TranscodeConfig.TranscodeMode.SingleVideo else TranscodeConfig.TranscodeMode.MediaConcat
        concator.setVideoBitrateUpperLimit(TranscodeConfig.instance.getBitrateUpperLimit(mode))
        concator.setVideoResolutionUpperLimit(TranscodeConfig.instance.getResolutionUpperLimit(mode))

        val source = ConcatDataSource()
        source.inputFileList = list.toTypedArray()
        source.totalPlayTime = totalPlayTime
        // stuckPointFilePath and stuckPointTime are used only on this branch and are otherwise
        // ignored.
        if (isRhythmMV) {
            concator.setRhythmMVBitrateUpperLimit(TranscodeConfig.instance.getBitrateUpperLimit(TranscodeConfig.TranscodeMode.RhythmMV))
            concator.setRhythmMVResolutionUpperLimit(TranscodeConfig.instance.getResolutionUpperLimit(TranscodeConfig.TranscodeMode.RhythmMV))
            concator.setVideoEffectProcessorParams(stuckPointFilePath, stuckPointTime)
        }
        concator.setDataSource(source, isRhythmMV)

        // 图片视频合成最终输出文件名
        val outputPath = WhaleTempFileManager.instance.getFileName("gallery_final", WhaleFileType.FILE_TYPE_MP4)
        concator.setOutputPath(outputPath)
        // The same outputPath is passed back as extentInfo on both success and failure, which is
        // how the caller learns where the concatenated file is.
        concator.setConcatListener(object : MediaConcator.ConcatListener {
            override fun onCompletion() {
                LogTrack.info(TAG, "$step, onCompletion()")
                callback?.onSuccess(step, outputPath)
            }

            // Encoder statistics are discarded.
            override fun onStatistics(stat: MediaCodecEncodeStat?) {}

            override fun onProgress(progress: Int) {
                callback?.onProgress(step, progress)
            }

            override fun onError(errorCode: Int, errorMessage: String?) {
                LogTrack.error(TAG, "$step, onError: errorCode: $errorCode")
                callback?.onFailed(step, WhalePublishMonitor.ErrorType.LocalVideoMergeError, errorCode, errorMessage ?: "", outputPath)
            }
        })
        // concator is a single instance for the whole manager, so calling mergeVideo again
        // reconfigures and restarts the same object.
        concator.start()
    }

    /***
     * 音视频合成
     *
     * @param srcVideoPath : 视频源路径
     * @param srcAudioPath : 音频源路径
     * @param dstVideoPath : 音视频最终合成保存视频路径
     */
    private var videoMerger: VideoMergerController? = null

    /**
     * Creates a new VideoMergerController, hands it the paths and listener through init, then
     * calls start. The output goes to the caller's dstVideoPath, so success carries no extentInfo.
     * Neither listener path destroys the controller; it is stopped only in destroy.
     */
    fun mergeAudioVideo(srcVideoPath: String, srcAudioPath: String, dstVideoPath: String) {
        val step = PublishMergeStep.AudioVideoMerge
        LogTrack.info(TAG, "$step: mergeAudioVideo: srcVideoPath: $srcVideoPath, srcAudioPath: $srcAudioPath, dstVideoPath: $dstVideoPath")

        videoMerger = VideoMergerController()
        videoMerger?.init(srcVideoPath, srcAudioPath, dstVideoPath, object : VideoMergerController.OnMergeListener {
            override fun onCompletion() {
                LogTrack.info(TAG, "$step, onCompletion()")
                callback?.onSuccess(step)
            }

            override fun onError(errorCode: Int) {
                LogTrack.error(TAG, "$step, onError: errorCode: $errorCode")
                callback?.onFailed(step, WhalePublishMonitor.ErrorType.AudioVideoMergeError, errorCode, "")
            }

            override fun onUpdateProgress(progress: Int) {
                callback?.onProgress(step, progress)
            }
        })
        videoMerger?.start()
    }

    /**
     * The three controllers created per call are released and set to null, so a listener that
     * fires afterwards skips its own destroy call. concator is a val and is only stopped. callback
     * is kept, so any event that still arrives is forwarded to it.
     */
    fun destroy() {
        LogTrack.info(TAG, "destroy~~~")
        audioEncoder?.destroy()
        audioEncoder = null

        songMerger?.destroy()
        songMerger = null

        concator.stop()

        videoMerger?.stop()
        videoMerger = null
    }

    companion object {
        private const val TAG = "PublishMergeManager"
    }

}
