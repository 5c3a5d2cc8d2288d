/*
 * Turns a finished recording and its chosen gallery media into the values a publish request
 * carries: media paths, a work-source type code, a sing score with its sub-scores, and two JSON
 * strings describing the media and extra info. It keeps no state of its own. The classification
 * steps reuse PublishConfigManager's resolveMediaType and getPublishMediaType, so changes to those
 * rules also change the source type and the ext info's mediaType. computeSingScore both returns
 * the total and writes its four sub-scores into the caller's params map.
 */
package com.sl.whale.module.produce.publish

import com.sl.whale.audioengine.mediainfo.MediaInfoHelper
import com.sl.whale.common.constants.PublishWorkSourceType
import com.sl.whale.common.util.GsonHelper
import com.sl.whale.common.util.extension.toStringOrEmpty
import com.sl.whale.component.media.constants.GalleryMediaType
import com.sl.whale.component.media.model.BaseGalleryMedia
import com.sl.whale.component.media.model.GalleryImageMedia
import com.sl.whale.component.media.model.GalleryVideoMedia
import com.sl.whale.component.media.model.MediaExtensionInfo
import com.sl.whale.module.feed.comment.model.ExtInfo
import com.sl.whale.module.produce.jingbandv6.util.BoardTypeChecker
import com.sl.whale.module.produce.record.data.KtvProject
import com.sl.whale.module.produce.record.status.RecordMode
import com.selvanix.music.util.logtrack.LogTrack

class PublishInfoManager private constructor() {
    companion object {
        private const val TAG = "PublishInfoManager"

        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PublishInfoManager() }
    }

    /**
     * Collects each media's path in list order; null input gives an empty list.
     */
    fun getMediaPaths(medias: ArrayList<BaseGalleryMedia>?): ArrayList<String> {
        val mediaPaths = ArrayList<String>()
        medias?.forEach {
            mediaPaths.add(it.path)
        }
        return mediaPaths
    }

    fun getPublishWorkSourceType(publishType: Int, medias: ArrayList<BaseGalleryMedia>?, isStuckPointMv: Boolean, mode: RecordMode): Int {
        // Branches are checked top to bottom, so the publish type wins over the record mode and
        // the JingBand modes win over the stuck-point flag. The gallery rules only apply to a
        // Normal, non-JingBand, non-stuck-point publish.
        val type = when {
            publishType == PublishType.FastUpload.ordinal -> PublishWorkSourceType.FastUpload.type
            publishType != PublishType.Normal.ordinal -> PublishWorkSourceType.Default.type
            mode == RecordMode.JingBandDreamBoard -> PublishWorkSourceType.JingBand.type
            mode == RecordMode.JingBandDoubleBoard -> PublishWorkSourceType.JingBandDoubleBoard.type
            mode == RecordMode.JingBandSingleBoardV6 -> PublishWorkSourceType.JingBandV6Board.type
            isStuckPointMv -> PublishWorkSourceType.StuckPointMv.type
            medias.isNullOrEmpty() -> PublishWorkSourceType.Default.type
            else -> {
                // Counts every item, whatever its type.
                val size = medias.size
                val mediaType = PublishConfigManager.instance.resolveMediaType(medias)
                // An image-only selection is split by count, one versus several; video-only or
                // mixed selections all map to LocalGallery.
                if (mediaType == GalleryMediaType.Image) {
                    if (size > 1) {
                        PublishWorkSourceType.LocalGalleryMulti.type
                    } else {
                        PublishWorkSourceType.LocalGallerySingle.type
                    }
                } else {
                    PublishWorkSourceType.LocalGallery.type
                }
            }
        }
        return type
    }


    fun computeSingScore(project: KtvProject, params: HashMap<String, Any>): Int {

        // Maps the vocal level in dB to a score by bands. Above -10 gives 100. From -15 to -10
        // gives 90 plus half the distance above -15, so -12 gives 90 + 3/2. From -20 to -15 gives
        // 80 plus half the distance above -20. From -25 to -20 gives 60 plus a quarter of the
        // distance above -25. From -60 to -25 gives the distance above -60, so -30 gives 30. At or
        // below -60 the score is 0.
        val vocalStatsDBScore = when {
            project.vocalStatsDB > -10 -> {
                100
            }
            project.vocalStatsDB > -15 -> {
                90 + (project.vocalStatsDB + 15) / 2
            }
            project.vocalStatsDB > -20 -> {
                80 + (project.vocalStatsDB + 20) / 2
            }
            project.vocalStatsDB > -25 -> {
                60 + (project.vocalStatsDB + 25) / 4
            }
            project.vocalStatsDB > -60 -> {
                (project.vocalStatsDB + 60) / 1
            }
            else -> 0
        }.toFloat()

        // Vocally active time as a percentage of the expected singing time; a zero denominator
        // gives 0 instead of an infinite float.
        val vocalActiveDurationScore = if (project.mySingActiveDuration != 0) {
            (project.vocalActiveDuration.toFloat() / project.mySingActiveDuration) * 100
        } else
            0F


        val headsetStateScore = if (project.recordDetail.mHeadSet) {
            100F
        } else {
            0F
        }

        // Pure voice time as a percentage of the total recording duration; a zero duration gives
        // 0.
        val singDurationScore = if (project.recordDetail.mDuration != 0L)
            (100F * (project.recordDetail.mPureVoiceTime.toFloat() / project.recordDetail.mDuration))
        else 0F


        // A value above 100 is stored as the Int 100; any other value is stored as the raw Float,
        // so the map holds both Int and Float values.
        params["volume_score"] = if (vocalStatsDBScore > 100F) 100 else vocalStatsDBScore
        params["vocal_active_duration_score"] = if (vocalActiveDurationScore > 100F) 100 else vocalActiveDurationScore
        params["headset_score"] = if (headsetStateScore > 100F) 100 else headsetStateScore
        params["sing_duration_score"] = if (singDurationScore > 100F) 100 else singDurationScore
        // The weights add up to 1.0, so the total stays within 0 to 100. For example, sub-scores
        // of 100, 80, 0 and 50 give 20 + 24 + 0 + 17 = 61, and each part is truncated separately.
        var score = 0

        //vocalStatsDB：权重20%
        score += weightedScore(vocalStatsDBScore, 0.2f)
        //开口率参数：权重30%
        score += weightedScore(vocalActiveDurationScore, 0.3f)
        //戴耳机状态：权重15%
        score += weightedScore(headsetStateScore, 0.15f)
        //演唱时长与歌曲时长的占比：权重35%
        score += weightedScore(singDurationScore, 0.35f)


        LogTrack.logWithTag(TAG, "vocalStatsDB: ${project.vocalStatsDB}, vocalStatsDBScore: $vocalStatsDBScore")
        LogTrack.logWithTag(TAG, "vocalActiveDuration: ${project.vocalActiveDuration}, mySingActiveDuration: ${project.mySingActiveDuration}, vocalActiveDurationScore: $vocalActiveDurationScore")
        LogTrack.logWithTag(TAG, "mHeadSet: ${project.recordDetail.mHeadSet}, headsetStateScore: $headsetStateScore")
        LogTrack.logWithTag(TAG, "mPureVoiceTime: ${project.recordDetail.mPureVoiceTime}, mDuration: ${project.recordDetail.mDuration}, singDurationScore: $singDurationScore")
        LogTrack.logWithTag(TAG, "score = $score")

        return score
    }

    /**
     * Clamps the value to 0 to 100, applies the weight and truncates toward zero, so 50 with
     * weight 0.35 gives 17.
     */
    private fun weightedScore(value: Float, weight: Float): Int {
        return if (value > 100) {
            (100 * weight).toInt()
        } else {
            if (value < 0) {
                0
            } else (value * weight).toInt()
        }
    }


    /**
     * Builds one MediaExtensionInfo per media, in order, then serializes the list with Gson. Null
     * input returns an empty string, while an empty list is still serialized.
     */
    fun buildMediaExtensionInfoJson(medias: java.util.ArrayList<BaseGalleryMedia>?): String {
        var mediaExtensionInfo = ""
        medias?.let {
            val mediaExtensionInfos = java.util.ArrayList<MediaExtensionInfo>()
            it.forEach { galleryMedia ->
                val extensionInfo = MediaExtensionInfo(galleryMedia.path)
                extensionInfo.mediaType = galleryMedia.mediaType
                when (galleryMedia.mediaType) {
                    GalleryMediaType.Image -> {
                        // Uses a safe cast, so a media tagged Image that is not a
                        // GalleryImageMedia gets zeros and an empty format instead of throwing.
                        val gImage = galleryMedia as? GalleryImageMedia
                        extensionInfo.width = gImage?.width ?: 0
                        extensionInfo.height = gImage?.height ?: 0
                        extensionInfo.fileSize = gImage?.size ?: 0
                        extensionInfo.rotation = gImage?.orientation ?: 0
                        extensionInfo.format = gImage?.imageType.toStringOrEmpty()
                    }
                    GalleryMediaType.Video -> {
                        val mediaInfo = MediaInfoHelper()
                        // Frame size, fps, bitrate and duration are filled only when the probe
                        // returns 0; otherwise they keep their defaults. File size and rotation
                        // are still taken from the media object.
                        if (0 == mediaInfo.initWithMediaFile(galleryMedia.path)) {
                            extensionInfo.width = mediaInfo.videoFrameWidth
                            extensionInfo.height = mediaInfo.videoFrameHeight
                            extensionInfo.fps = mediaInfo.fps
                            extensionInfo.bitrate = mediaInfo.bitrate
                            // The duration is multiplied by 1000 and truncated to Int.
                            extensionInfo.duration = (mediaInfo.videoDuration * 1000).toInt()
                        }
                        // Released whether or not initialization succeeded.
                        mediaInfo.destroy()
                        val gVideo = galleryMedia as? GalleryVideoMedia
                        extensionInfo.fileSize = gVideo?.size ?: 0
                        extensionInfo.rotation = gVideo?.rotation ?: 0
                    }
                    else -> {}
                }
                mediaExtensionInfos.add(extensionInfo)
            }
            mediaExtensionInfo = GsonHelper.toJsonIgnoreException(mediaExtensionInfos)
        }
        LogTrack.logWithTag(TAG, "mediaExtensionInfo: $mediaExtensionInfo")
        return mediaExtensionInfo
    }


    /**
     * Produces a one-element JSON array of ExtInfo. When the sing material already has an extInfo,
     * that same object is modified in place, so the material also sees the new mediaType and band
     * fields; otherwise a fresh ExtInfo is used.
     */
    fun buildExtInfoJson(publishType: Int, medias: ArrayList<BaseGalleryMedia>?, isStuckPointMv: Boolean, isForceTwo: Boolean, isSkipPicture: Boolean, mProject: KtvProject): String {
        val extInfos = java.util.ArrayList<ExtInfo>()

        val extInfo = mProject.mSingMaterial?.extInfo ?: ExtInfo()
        extInfos.add(extInfo)
        extInfos.forEach {
            var mediaType: Int
            // A JingBand dream-board recording with the default cover is forced to 3, bypassing
            // the gallery-based rules.
            if (mProject.recordMode == RecordMode.JingBandDreamBoard && mProject.isUseDefaultCover) {
                mediaType = 3
            } else {
                mediaType = PublishConfigManager.instance.getPublishMediaType(publishType, medias, isStuckPointMv, isSkipPicture)
            }
            // isForceTwo changes only 3 to 2, including the forced dream-board value; 4, 1 and 0
            // are left as they are.
            if (mediaType == 3 && isForceTwo) {
                mediaType = 2
            }
            it.mediaType = mediaType
            // A missing genre id or instrument id becomes an empty string.
            it.bandStyleId = mProject.mJingEasyGenreModel?.genreId?.toString() ?: ""
            it.playInstId = mProject.mPlayInstModel?.playInstId.orEmpty()
            it.jingBandV5LyricEndTime = mProject.recordDetail.mJingBandV5LyricEndTime
            it.jingBandNeedLyric = BoardTypeChecker.needLyric(mProject.recordMode)
        }
        return GsonHelper.toJsonIgnoreException(extInfos)
    }

}
