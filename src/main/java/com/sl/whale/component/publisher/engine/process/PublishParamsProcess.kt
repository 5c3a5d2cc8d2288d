/*
 * Fills a WorkPublishParams with the publish request fields when this unit is prepared. It
 * combines the project's recording, song and publish settings with media results that earlier
 * units left in the previous unit's response map. Publish fields are added to extras first and
 * media fields second. Building the publish fields also has side effects: it may append the
 * current user to the project's participant list, and it sets the pure-voice upload parameters.
 */
package com.sl.whale.component.publisher.engine.process

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.sl.whale.common.util.GsonHelper
import com.sl.whale.common.util.extension.boolObjToInt
import com.sl.whale.common.util.extension.boolToInt
import com.sl.whale.component.publisher.params.payload.BaseParams
import com.sl.whale.component.publisher.params.payload.UploadPureVoiceParams
import com.sl.whale.component.publisher.params.payload.WorkPublishParams
import com.sl.whale.module.produce.jingbandv6.util.BoardTypeChecker
import com.sl.whale.module.produce.publish.PublishInfoManager
import com.sl.whale.module.produce.publish.PublishType
import com.sl.whale.module.produce.record.data.KtvProject
import com.sl.whale.module.produce.record.data.ParticipateUserInfoV1
import com.sl.whale.module.produce.record.data.ToneTuning
import com.sl.whale.module.produce.record.status.RecordMode
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleSharePreference

/**
 * 发布接口参数准备
 */
class PublishParamsProcess(
    taskType: Int,
    params: BaseParams?,
) : EngineResponse(taskType, params) {

    override fun prepare(preProcess: EngineResponse?) {
        // Nothing is filled when this unit is first in the queue, because the media fields need
        // the previous unit's response.
        if (preProcess != null) {
            val preResponse = preProcess.response!!
            // 发布参数
            val curParams = this.params as? WorkPublishParams
            if (curParams != null) {
                with(curParams) {
                    // publishType is stored as the enum ordinal, and the when in
                    // buildPublishParams also compares ordinals.
                    this.publishType = this.ktvProject.publishType.ordinal
                    // 1. 发布参数
                    this.extras.putAll(
                        buildPublishParams(this.ktvProject)
                    )
                    // 2.媒体参数
                    this.extras.putAll(
                        buildMediaParams(this.ktvProject, preResponse)
                    )
                }
            }
        }
    }

    /**
     * 构造媒体参数
     */
    private fun buildMediaParams(
        ktvProject: KtvProject,
        preResponse: HashMap<String, Any?>
    ): HashMap<String, Any?> {
        val params = hashMapOf<String, Any?>()
        // 1. 上传后的视频md5
        params["file_md5_video"] = preResponse["file_md5_video"] ?: ""
        // 2. 音频格式
        params["audio_format"] = preResponse["audio_format"] ?: ""
        // 3. 上传后的多图md5列表
        params["video_frames"] = preResponse["UploadedMultiImageMd5List"] ?: ""
        // 4.  band_arrange_md5 Jing Band编排文件
        params["band_arrange_md5"] = preResponse["band_arrange_md5"] ?: ""
        // 5.  band_lyric_md5 Jing Band歌词
        params["band_lyric_md5"] = preResponse["band_lyric_md5"] ?: ""
        // 6. 视频封面
        with(ktvProject) {
            // The background URL is used as the cover only when the record mode value,
            // publishMediaType 4 and a non-empty video MD5 string all match; a non-string MD5
            // value counts as empty, giving "".
            params["frame_oss"] = when {
                recordMode.value == RecordMode.JingBandDreamBoard.value && publishMediaType == 4 && !TextUtils.isEmpty(
                    preResponse["file_md5_video"] as? String
                ) -> {
                    // 梦想板模式使用背景图作为封面
                    mJingBandBackgroundUrl
                }
                else -> ""
            }
        }

        // 7. 上传选了图片照片录制视频的视频扩展信息
        if (ktvProject.publishType == PublishType.Normal) {
            // Added only for Normal publishes; a missing or non-boolean upload error flag is
            // passed as false.
            params["video_extension_info"] =
                PublishInfoManager.instanceLazy.buildExtInfoJson(
                    ktvProject.publishType.ordinal,
                    ktvProject.gallerySelectMediaList,
                    ktvProject.isProductVideo,
                    preResponse["IsUploadMultiImageError"] as? Boolean ?: false,
                    ktvProject.isRhythmMVMode,
                    ktvProject
                )
        }
        return params
    }

    /**
     * 构造发布接口参数
     */
    private fun buildPublishParams(ktvProject: KtvProject): HashMap<String, Any?> {
        val params = hashMapOf<String, Any?>()
        val materialDetail = ktvProject.materialDetail
        val recordDetail = ktvProject.recordDetail
        val publishType = ktvProject.publishType.ordinal
        val user = ParticipateUserInfoV1()
        user.userId = UserManager.getCurrentUser().userId
        // 如果是合唱，补充当前用户的参与信息
        if (ktvProject.recordMode == RecordMode.DUET && materialDetail.participateUserInfo.size < 2) {
            materialDetail.participateUserInfo.add(user)
        }

        // 歌曲ID
        params["song_id"] = ktvProject.songDetail?.id
        // 是否私密
        params["is_private"] = ktvProject.publishInfo?.isPrivate?.boolObjToInt()
        params["user_set_is_chorus_ban"] = 1
        // 发布内容
        params["comment"] = ktvProject.publishInfo?.publishDesc
        // 作品视频名称
        params["user_video_name"] = ktvProject.publishInfo?.userVideoName
        params["duetpart_vflag"] = 1
        // 参演部分
        params["duet_part"] = GsonHelper.toJson2(materialDetail.duetPart)
        // 调音
        params["tone_tuning"] = GsonHelper.toJson2(
            ToneTuning(
                recordDetail.mAudioEffect,
                ktvProject.duetPitchLevel,
            )
        )
        // 真实播放offset
        params["vocal_offset"] = ktvProject.realOffset
        // 人声增益
        params["vocal_gain"] = recordDetail.mAudioEffect.vocalGain
        // 内容来源类型
        params["source_type"] =
            PublishInfoManager.instanceLazy.getPublishWorkSourceType(
                publishType,
                ktvProject.gallerySelectMediaList,
                ktvProject.isRhythmMVMode,
                ktvProject.recordMode,
            )
        ///音频是否需要逐字歌词
        params["need_lyric"] = true.boolToInt()
        when (publishType) {
            PublishType.Normal.ordinal -> {
                //默认背景
                params["bkg_id"] =
                    if (!ktvProject.gallerySelectMediaList.isNullOrEmpty()) 0 else (ktvProject.songDetail?.bkgID
                        ?: 0)
                // recordDetail.mPureVoiceBeginTime
                params["begin_time"] = recordDetail.mPureVoiceBeginTime
                // recordDetail.mPureVoiceEndTime
                params["end_time"] = recordDetail.mPureVoiceEndTime
                //  recordDetail.mPureVoiceTime
                params["voice_length_sec"] = recordDetail.mPureVoiceTime
                // recordDetail.mSingMode
                params["same_style_song_choose_type"] = recordDetail.mSingMode
                // recordDetail.mPureVoiceBeginTime
                params["same_style_song_begin_time"] = recordDetail.mPureVoiceBeginTime
                // recordDetail.mPureVoiceEndTime
                params["same_style_song_end_time"] = recordDetail.mPureVoiceEndTime
                // wav_gen_type is only added for this flag and stays absent otherwise.
                if (ktvProject.isProductAutoTuneOne) {
                    params["wav_gen_type"] = 13
                }
                params["need_lyric"] = BoardTypeChecker.check(ktvProject.recordMode)
            }
            PublishType.FastUpload.ordinal -> {
                //快速上传，不需要逐字歌词
                params["need_lyric"] = false.boolToInt()
                params["bkg_id"] = 0
            }
            PublishType.AutoTuneTwo.ordinal -> {
                // 无需额外参数
            }
        }

        // 录制模式
        params["is_chorus"] = ktvProject.recordMode.value

        /// 参演人信息
        val userInfoList = materialDetail.participateUserInfo.toList()
        // The list is serialized after the possible duet append above, so it includes the current
        // user.
        params["participate_user_info"] = GsonHelper.toJson2(userInfoList)

        // 原唱移调后的数值
        params["f0_shift_original"] =
            if (ktvProject.recordMode == RecordMode.DUET) ktvProject.duetPitchLevel else recordDetail.mAccompanyPitch
        // 话题
        if (!TextUtils.isEmpty(ktvProject.publishInfo?.topic)) {
            params["topics"] = ktvProject.publishInfo?.topic
        }
        if (ktvProject.publishInfo?.atUserExtra != null) {
            params["at_user_extra"] = JSON.toJSONString(ktvProject.publishInfo?.atUserExtra)
        }
        // 合唱原视频id
        if (ktvProject.recordMode == RecordMode.DUET) {
            // A positive originDuetVideoId wins; otherwise the material's own id is used, so
            // originDuetVideoId 0 with id 57 gives 57.
            params["origin_duet_video_id"] =
                if (materialDetail.originDuetVideoId > 0) materialDetail.originDuetVideoId else materialDetail.id

        }
        // The score is computed from the map as filled so far, so keys set after this line are not
        // yet present when it is computed.
        params["couple_value"] = PublishInfoManager.instanceLazy.computeSingScore(ktvProject, params)
        // 媒体扩展信息
        params["media_extension_info"] =
            PublishInfoManager.instanceLazy.buildMediaExtensionInfoJson(ktvProject.gallerySelectMediaList)
        // 是否发送漂流瓶
        if (ktvProject.recordMode == RecordMode.SOLO || publishType == PublishType.FastUpload.ordinal) {
            // Added only for SOLO recordings or FastUpload; the stored preference defaults to
            // true, giving 1 unless the user turned it off.
            params["send_bottle"] =
                if (WhaleSharePreference.getInstance()
                        .getBooleanForWhale("select_send_drift_bottle", true)
                ) 1 else 0
        }

        // 设置vocalEncodePath等参数
        val curParams = this.params as? WorkPublishParams
        // Besides returning the map, this stores the vocal upload parameters on the work
        // parameters from the same record details.
        if (curParams != null) {
            curParams.setPureVoiceParams(
                UploadPureVoiceParams(
                    recordDetail.mPaths.vocalEncodePath,
                    recordDetail.mHeadSet,
                    ktvProject.songDetail?.id ?: 0,
                    recordDetail.mPureVoiceTime,
                    recordDetail.mPureVoiceBeginTime,
                    recordDetail.mPureVoiceEndTime,
                    recordDetail.mAudioEffect.vocalOffset,
                )
            )
        }
        return params

    }
}
