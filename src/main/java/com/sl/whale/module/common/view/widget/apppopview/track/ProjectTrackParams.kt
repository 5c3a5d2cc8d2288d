/*
 * Flattens a KtvProject into a string map for tracking, covering its identifiers, sing type, the
 * state of auto-tune one and extra diagnostic fields. buildProjectParams is the public entry
 * point, and it calls the private helpers for sing type, auto-tune one checks and extras.
 * Preference values and file existence are read when the map is built, so the map reflects disk
 * and settings at that moment.
 */
package com.sl.whale.module.common.view.widget.apppopview.track

import com.sl.whale.module.produce.autotune.AutoTuneHelper
import com.sl.whale.module.produce.record.data.KtvProject
import com.sl.whale.module.produce.record.status.RecordMode
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.util.FileUtil

object ProjectTrackParams {

    private var lastValue = ""

    /**
     * 获取修音功能开关状态（"true"/"false"）
     */
    private fun getAutoTuneEnabledFlag(): String {
        // The remote switch is stored as an int: a missing value defaults to 1 and gives "true",
        // and any other number gives "false".
        val enabled =
            WhaleSharePreference.instance().getIntForWhale("remote_autotune_enable", 1) == 1
        val value = enabled.toString()

        return value
    }

    fun buildProjectParams(ktvProject: KtvProject): HashMap<String, String> {
        val projectInfo = ktvProject
        val hashMap = HashMap<String, String>()
        hashMap["trace_id"] = projectInfo.mTraceId
        hashMap["bucket"] = projectInfo.mBucket
        hashMap["refer"] = projectInfo.mRefer
        // A null song detail produces the string "null" here, because toString is applied to the
        // nullable result; subinst_id behaves the same way.
        hashMap["song_id"] = projectInfo.songDetail?.id.toString()
        hashMap["video_id"] = projectInfo.mFromVideoId
        hashMap["user_id"] = UserManager.instance().currentUserId()
        // Requires mJingEasyGenreModel to be non-null; otherwise the !! throws a
        // NullPointerException and no parameters are built.
        hashMap["genre_id"] = projectInfo.mJingEasyGenreModel!!.genreId.toString()
        hashMap["subinst_id"] = projectInfo.mPlayInstModel?.playInstId.toString()
        hashMap["sing_type"] = getSingType(projectInfo.recordMode)
        // product_type and topic_id are only added when the project came from a feed item.
        projectInfo.mFromFeedVO?.let {
            hashMap["product_type"] = it.isChorus().toString()
        }
        hashMap["publish_path"] = if (projectInfo.fromDraft()) "draft" else "normal"
        hashMap["is_headset"] = projectInfo.recordDetail.mHeadSet.toString()
        // is_wav_one: 是否有修音1 Wav 文件 (1有/0无)
        // 条件：修音1可用 + 错误码为 0 + 人声、模型、MIDI 文件存在且修音1路径非空
        val hasAutoTuneOne: Boolean = (projectInfo.recordDetail.mAutoTuneOneAvailable
                && canUseAutoTuneOne(projectInfo))
        hashMap["is_wav_one"] = if (hasAutoTuneOne) "1" else "0"

        // is_wav_open: 客户是否打开修音1 (1开/0关)
        val isUsingAutoTuneOne = projectInfo.recordDetail.mUseAutoTuneOne
        hashMap["is_wav_open"] = if (isUsingAutoTuneOne) "1" else "0"

        // wav_gen_type: 使用的 Wav 类型
        // "修音1" = 使用修音1，"其他" = 未使用修音1
        val useAutoTuneOne = isAutoTuneOneUsed(projectInfo)

        // wav_gen_type is stricter than is_wav_one: if the auto-tune one file exists but
        // mUseAutoTuneOne is false, is_wav_one is "1" while wav_gen_type is "其他".
        hashMap["wav_gen_type"] = if (useAutoTuneOne) "修音1" else "其他"

        projectInfo.mFromFeedVO?.let {
            hashMap["topic_id"] = it.fromTopicId ?: ""
        }
        // Extra diagnostic keys are merged last; none of them share a name with keys set above.
        hashMap.putAll(buildExtraParams(projectInfo))
        return hashMap
    }

    /**
     * Band modes map to "3" or "4" and DUET maps to "1"; SOLO and every unlisted mode map to "0".
     */
    private fun getSingType(recordMode: RecordMode): String {
        return when (recordMode) {
            RecordMode.JingBand, RecordMode.JingBandEasy, RecordMode.JingBandDreamBoard -> "3"
            RecordMode.JingBandDoubleBoard, RecordMode.JingBandSingleBoardV6 -> "4"
            RecordMode.SOLO -> "0"
            RecordMode.DUET -> "1"
            else -> "0"
        }
    }

    /**
     * linkedMapOf keeps the insertion order shown, and the existence of the MIDI and ASR files is
     * checked on every call.
     */
    private fun buildExtraParams(projectInfo: KtvProject): Map<String, String> {
        return linkedMapOf(
            // AutoTune 错误码：0=成功，非0=错误原因
            "autoTuneErrorCode" to projectInfo.autoTuneInfo.errorCode.toString(),
            // 端上模型本地路径
            "asrModelPath" to projectInfo.recordDetail.mPaths.asrModelDir,
            // 修音功能开关
            "auto_tune_is_open" to getAutoTuneEnabledFlag(),
            // 歌曲是否支持修音1，-1=无歌曲详情
            "auto_tune_available" to (projectInfo.songDetail?.let {
                it.autoTuneOneAvailable.toString()
            } ?: "-1"),
            // 修音人声偏移量
            "autoTuneVocalOffset" to projectInfo.autoTuneInfo.autoTuneOffset.toString(),
            // 录制开始时的耳机状态
            "isHeadsetOnWhenInit" to projectInfo.autoTuneInfo.isHeadsetOn.toString(),
            // MIDI 文件是否存在
            "midiExists" to FileUtil.isFileExists(projectInfo.recordDetail.mPaths.midiPath).toString(),
            // ASR 结果文件是否存在
            "asrExists" to FileUtil.isFileExists(projectInfo.recordDetail.mPaths.asrDir).toString(),
            // ASR 结果文件路径
            "asrDirPath" to projectInfo.recordDetail.mPaths.asrDir,
            // 录制模式名称: SOLO / DUET / JingBand 等
            "recordMode" to projectInfo.recordMode.name,
            // 最终使用的人声偏移量
            "finalVocalOffset" to getFinalVocalOffset(projectInfo).toString(),
        )
    }

    // 修音1已开启、用户选择使用且修音1文件存在
    private fun isAutoTuneOneUsed(projectInfo: KtvProject): Boolean {
        return AutoTuneHelper.isAutoTuneOneEnabled(projectInfo.recordDetail.mAutoTuneOneAvailable)
                && projectInfo.recordDetail.mUseAutoTuneOne
                && FileUtil.isFileExists(projectInfo.recordDetail.mPaths.autoTuneOnePcmPath)
    }

    /**
     * Reports autoTuneOneOffset only when isAutoTuneOneUsed holds, which repeats its file check;
     * otherwise it reports the plain vocalOffset.
     */
    private fun getFinalVocalOffset(projectInfo: KtvProject): Long {
        return if (isAutoTuneOneUsed(projectInfo)) projectInfo.recordDetail.mAudioEffect.autoTuneOneOffset
        else projectInfo.recordDetail.mAudioEffect.vocalOffset
    }

    /**
     * Unlike isAutoTuneOneUsed, this only requires the auto-tune one path to be non-empty, not the
     * file to exist, and it also requires error code 0.
     */
    private fun canUseAutoTuneOne(projectInfo: KtvProject): Boolean {
        val vocalPcmPath = projectInfo.recordDetail.mPaths.vocalPcmPath
        val asrModelTemp = projectInfo.recordDetail.mPaths.asrModelTemp
        val midiPath = projectInfo.recordDetail.mPaths.midiPath
        val autoTuneOnePcmPath = projectInfo.recordDetail.mPaths.autoTuneOnePcmPath
        val noError = projectInfo.autoTuneInfo.errorCode == 0L
        return FileUtil.isFileExists(vocalPcmPath) && FileUtil.isFileExists(asrModelTemp)
                && FileUtil.isFileExists(midiPath)
                && autoTuneOnePcmPath.isNotEmpty() && noError
    }
}
