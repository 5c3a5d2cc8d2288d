/*
 * Decides how the final video is assembled from the gallery selection and writes the matching
 * parameters into the params store. With no selected media, it either merges the background movie
 * with the audio product under key 4, or reports the project to PublishTrackDispatcher. With media
 * present and publishMediaType other than 4, a single video that needs no transcoding merges
 * directly with the audio under key 4. Otherwise MediaSplicerParams go under key 3, followed by a
 * merge of the spliced output with the audio under key 4. needsTranscode probes the file with
 * MediaInfoHelper against the single-video limits in TranscodeConfig.
 */
package com.sl.whale.component.publisher.logic

import com.sl.whale.audioengine.mediainfo.MediaInfoHelper
import com.sl.whale.component.media.constants.GalleryMediaType
import com.sl.whale.component.media.model.BaseGalleryMedia
import com.sl.whale.component.media.model.GalleryVideoMedia
import com.sl.whale.component.publisher.helper.ProjectResolver
import com.sl.whale.component.publisher.params.ParamsStore
import com.sl.whale.component.publisher.params.payload.AudioVideoMergeParams
import com.sl.whale.component.publisher.params.payload.MediaSplicerParams
import com.sl.whale.component.publisher.track.PublishTrackDispatcher
import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.manager.file.WhaleTempFileManager
import com.sl.whale.module.produce.publish.PublishType
import com.sl.whale.module.produce.publish.transcode.TranscodeConfig

/**
 * @instruction 输入参数:KEY_AUDIO_PRODUCT_PATH
 */
class FinalVideoPublishLogic : IPublishLogic {

    override fun judgeBuildParam(publishParams: ParamsStore) {
        val project = ProjectResolver.resolveProject(publishParams)

        if (project == null) return

        val recordDetail = project.recordDetail

        // This is a var because a FastUpload publish replaces it with the first video's path.
        var audioProductPath =
            publishParams.findValue<String>("KEY_AUDIO_PRODUCT_PATH") ?: ""

        val gallerySelectMediaList = project.gallerySelectMediaList

        // Null and empty lists both take this branch. With media selected and publishMediaType
        // equal to 4, neither branch runs and nothing is stored.
        if (gallerySelectMediaList == null || gallerySelectMediaList.isEmpty()) {
            // 相册中没有选择媒体
            if (recordDetail.isBackgroundMovieExists) {
                val audioMergeParams = AudioVideoMergeParams(
                    recordDetail.mPaths.bkgMoviePath,
                    audioProductPath,
                    recordDetail.mPaths.mergedFilePath
                )
                publishParams.putParam(4, audioMergeParams)
            } else {
                // Resolves the project again from the same store, rather than reusing project,
                // before reporting it.
                ProjectResolver.resolveProject(publishParams)?.also { PublishTrackDispatcher.reportProject(it) }
            }
        } else if (project.publishMediaType != 4) {
            val firstVideo = findFirstVideoMedia(project.gallerySelectMediaList)
            // A selection with no video yields an empty path, which is still passed on to the
            // merge.
            val firstVideoPath = firstVideo?.path ?: ""

            var pureVoiceTime = project.recordDetail.mPureVoiceTime //录音时长
            val vocalOffset = project.recordDetail.mPureVoiceBeginTime //录音起点
            val stuckPointFilePath = project.recordDetail.mPaths.stuckPointFilePath

            // For FastUpload, the first video's duration replaces mPureVoiceTime (for example,
            // 30000 becomes pureVoiceTime regardless of the recording), and the video file itself
            // becomes the audio source. A missing video gives a duration of 0.
            if (project.publishType == PublishType.FastUpload) {
                // 假设视频时长就是vocal时长
                pureVoiceTime = firstVideo?.duration ?: 0
                audioProductPath = firstVideoPath
            }

            val isSingleVideo = isSingleVideoList(project.gallerySelectMediaList)
            val finalMvPath = WhaleTempFileManager.getInstance().getFilePath(
                "final",
                WhaleFileType.FILE_TYPE_MP4
            )

            // Only a one-item video list can take the direct merge; every other list goes to the
            // splicer.
            if (isSingleVideo) {
                // 只有单视频时，需要判断是否达到快速拼装的条件
                val videoIsNeedsTranscode = needsTranscode(firstVideo?.path ?: "")

                if (!videoIsNeedsTranscode) {
                    publishParams.putParam(
                        4,
                        AudioVideoMergeParams(firstVideoPath, audioProductPath, finalMvPath)
                    )
                    // Returning here skips the splicer, so this call writes nothing under key 3.
                    return
                }
            }

            // 经过以上步骤，到这里的就是需要传入片段列表的合成
            val productSplicerParams = MediaSplicerParams(
                project.gallerySelectMediaList!!,
                pureVoiceTime,
                isSingleVideo,
                vocalOffset,
                project.isRhythmMVMode,
                stuckPointFilePath
            )
            publishParams.putParam(3, productSplicerParams)

            // 合成画面和音频
            val splicerMvPath = WhaleTempFileManager.getInstance().getFilePath(
                "gallery_final",
                WhaleFileType.FILE_TYPE_MP4
            )

            val audioVideoMergeParams =
                AudioVideoMergeParams(splicerMvPath, audioProductPath, finalMvPath, true)
            publishParams.putParam(4, audioVideoMergeParams)
        }
    }


    /**
     * Returns false when initWithMediaFile returns non-zero, so an unreadable file counts as not
     * needing transcoding. The shorter side is compared to the resolution limit: 1920x1080 gives
     * 1080, and transcoding is needed if 1080 exceeds the limit or the bitrate exceeds its limit.
     * destroy runs only after a successful init.
     */
    private fun needsTranscode(videoPath: String): Boolean {
        val mediaInfoHelper = MediaInfoHelper()

        var needsTranscode = false

        if (mediaInfoHelper.initWithMediaFile(videoPath) == 0) {
            val resolutionUpperLimit =
                TranscodeConfig.getInstance().getResolutionUpperLimit(TranscodeConfig.TranscodeMode.SingleVideo)
            val bitrateUpperLimit =
                TranscodeConfig.getInstance().getBitrateUpperLimit(TranscodeConfig.TranscodeMode.SingleVideo)
            val videoHeight = mediaInfoHelper.videoFrameHeight
            val videoWidth = mediaInfoHelper.videoFrameWidth
            val min = Math.min(videoHeight, videoWidth)
            val bitrate = mediaInfoHelper.bitrate
            if (min > resolutionUpperLimit || bitrate > bitrateUpperLimit) {
                needsTranscode = true
            }
            mediaInfoHelper.destroy()
        }

        return needsTranscode
    }

    /**
     * Keeps the first GalleryVideoMedia in list order, because the null check ignores later ones.
     * The loop still visits every element. Returns null for a null list or a list with no video.
     */
    fun findFirstVideoMedia(galleryMediaList: ArrayList<BaseGalleryMedia>?): GalleryVideoMedia? {
        var galleryVideoMedia: GalleryVideoMedia? = null
        if (galleryMediaList != null) {
            for (media in galleryMediaList) {
                if (media is GalleryVideoMedia && galleryVideoMedia == null) {
                    galleryVideoMedia = media
                }
            }
        }
        return galleryVideoMedia
    }

    /**
     * True only for exactly one item whose mediaType is Video. This checks mediaType, whereas
     * findFirstVideoMedia checks the class. A null list gives false.
     */
    fun isSingleVideoList(galleryMediaList: ArrayList<BaseGalleryMedia>?): Boolean {
        val isSingleVideo = galleryMediaList?.let { list ->
            list.size == 1 && list[0].mediaType == GalleryMediaType.Video
        } ?: false
        return isSingleVideo
    }

}
