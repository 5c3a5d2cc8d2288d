/*
 * Carries the state of one singing recording and turns it into the objects the audio engine uses
 * to mix it. File locations live in mPaths, and timing, sample format, pitch shift, effect choice
 * and JingBandV5 volumes live in plain fields. The builders chain: buildAudioInfo feeds
 * buildAudioEffect, and both results feed buildMergeMusicInfo, so the fields must be set before
 * the first call.
 */
package com.sl.whale.module.produce.record.data

import com.sl.whale.audioengine.audioeffect.AudioEffect
import com.sl.whale.audioengine.audioeffect.AudioEffectEQEnum
import com.sl.whale.audioengine.audioeffect.AudioEffectParamController
import com.sl.whale.audioengine.audioeffect.AudioEffectStyleEnum
import com.sl.whale.audioengine.audioeffect.AudioInfo
import com.sl.whale.audioengine.preview.merger.MergeMusicInfo
import com.sl.whale.common.util.DeviceInfoUtil
import com.sl.whale.module.produce.jingbandv5.model.JingBandLyricInfo
import java.io.File
import java.io.Serializable
import java.util.ArrayList

class RecordDetail : Serializable{

    var mPaths = RecordPathDetail()

    var mSingMode: Int = 0

    var mRealSameStyleSingMode: Int = 0

    var mDuetWorksVoiceDuration: Long = 0L

    /**
     * 舞美视频起始时间
     */
    var mCutStartTime: Long = 0

    /**
     * 舞美视频结束时间
     */
    var mCutEndTime: Long = 0

    var mPureVoiceTime: Long = 1000L

    var mPureVoiceEndTime: Long = 1000L

    var mDuration: Long = 0L

    /**
     * Built once when the object is created, from the headset state at that moment. Later headset
     * changes do not update it, and mHeadSet is tracked separately.
     */
    var mAudioEffect: AudioEffectModel = AudioEffectModel.createModel(DeviceInfoUtil.isWiredOrBluetoothHeadsetOn())

    var mHeadSet: Boolean = false

    /**
     * 录音采样率
     */
    var mRecorderSampleRate: Int = 0

    /**
     * 录音声道数
     */
    var mChannels: Int = 1

    /**
     * 移调半音
     */
    var mAccompanyPitch: Int = 0

    var mPureVoiceBeginTime: Long = 0

    var mUseAutoTuneOne: Boolean = false

    var mAutoTuneOneAvailable: Boolean = false

    var mAutoTuneOneComplete = false

    /**
     * 吉他面板数据
     */
    var mJingBandLyricInfo: ArrayList<JingBandLyricInfo>? = null

    /**
     * JingBandV5,歌词结束时间
     */
    var mJingBandV5LyricEndTime: Long = 0

    /**
     * JingBandV5,和弦的伴奏音量
     */
    var mJingBandChordVolume = 1f

    /**
     * JingBandV5，原唱伴奏音量
     */
    var mJingBandAccompanyVolume = 1f

    /**
     * 是否有背景视频
     */
    fun isBackgroundMovieExists(): Boolean {
        // Checks the background movie path on disk at call time, so the answer can change as the
        // file is written or deleted.
        return uploadWorkTypeVideo(mPaths.bkgMoviePath)
    }

    fun uploadWorkTypeVideo(bkgMoviePath: String): Boolean {
        val file = File(bkgMoviePath)
        return file.exists()
    }

    fun buildAudioInfo(): AudioInfo {

        // mPureVoiceTime is narrowed with toInt, which keeps only its low 32 bits. Apart from
        // channels, sample rate and pitch, the arguments are fixed constants.
        return AudioInfo(
                mChannels,
                mRecorderSampleRate,
                mPureVoiceTime.toInt(),
                0,
                1f,
                1f,
                mAccompanyPitch,
                "",
                3
        )
    }

    fun buildAudioEffect(audioInfo: AudioInfo): AudioEffect{
        // The style comes from the saved effect model, while the EQ is always STANDARD.
        val audioEffectStyleEnum = AudioEffectStyleEnum.getEnum(mAudioEffect.mEffectStyleId)

        val audioEffectEQEnum = AudioEffectEQEnum.STANDARD
        val effect: AudioEffect = AudioEffectParamController.getInstance().extractParam(audioEffectStyleEnum, audioEffectEQEnum)

        effect.audioInfo = audioInfo
        // 设置伴奏音量
        effect.accompanyVolume = mAudioEffect.accompanyVolume

        // 设置人声
        val audioVolume = AudioEffectModel.computeVolume(mAudioEffect.mEffectStyleId, mHeadSet, mAudioEffect.vocalVolume, mAudioEffect.vocalGain)
        effect.audioVolume = audioVolume
        return effect
    }

    fun buildMergeMusicInfo(audioInfo: AudioInfo, audioEffect: AudioEffect, targetFilePath: String): MergeMusicInfo {
        // An empty band-board PCM path selects a two-track mix of accompaniment and vocals. Any
        // other value adds the band-board track and applies both JingBand volumes, which default
        // to 1.
        if(mPaths.bandBoardPlayPcmPath.isEmpty()) {
            // 普通录制
            return MergeMusicInfo(
                mPaths.accompanyPcmPath,
                mPaths.vocalPcmPath,
                targetFilePath,
                mRecorderSampleRate,
                audioEffect,
                audioInfo
            )
        } else {
            // 吉他录制
            // 添加背景音乐
            return MergeMusicInfo(
                mPaths.accompanyPcmPath,
                mPaths.bandBoardPlayPcmPath,
                mPaths.vocalPcmPath,
                targetFilePath,
                mJingBandAccompanyVolume,
                mJingBandChordVolume,
                mRecorderSampleRate,
                audioEffect,
                audioInfo
            )
        }
    }

    /**
     * Reads the live headset state on every call, unlike mHeadSet, so two calls can return
     * different defaults.
     */
    fun defaultVocalVolume(): Float {
        return if (DeviceInfoUtil.isWiredOrBluetoothHeadsetOn()) {
            AudioEffectModel.getDefaultVocalVolume()
        } else {
            AudioEffectModel.getDefaultVocalVolumeHeadsetOff()
        }
    }

    fun defaultAccompanyVolume(): Float {
        return if (DeviceInfoUtil.isWiredOrBluetoothHeadsetOn()) {
            AudioEffectModel.getDefaultAccompanyVolume()
        } else {
            AudioEffectModel.getDefaultAccompanyVolumeHeadsetOff()
        }
    }
}
