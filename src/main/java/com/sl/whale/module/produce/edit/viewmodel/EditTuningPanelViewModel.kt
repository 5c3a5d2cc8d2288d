/*
 * Holds the tuning state of one loaded KtvProject and sends every edit (vocal offset, effect
 * style, vocal and accompaniment volume) to observers through LiveData. loadProject must run
 * before any other method, because it fills the lateinit project, record detail and working
 * AudioEffect and publishes the effect model that later calls read with !!. Offset edits write
 * both the published AudioEffectModel and recordDetail.mAudioEffect, then set effectModelData
 * again with the same object so observers fire. Outside AutoTuneOne mode, the offset shown to the
 * user and the stored offset differ by autoTuneInfo.autoTuneOffset.
 */
package com.sl.whale.module.produce.edit.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.audioengine.audioeffect.AudioEffect
import com.sl.whale.audioengine.audioeffect.AudioEffectEQEnum
import com.sl.whale.audioengine.audioeffect.AudioEffectParamController
import com.sl.whale.audioengine.audioeffect.AudioEffectStyleEnum
import com.sl.whale.module.produce.record.TimeTracker
import com.sl.whale.module.produce.record.data.AudioEffectModel
import com.sl.whale.module.produce.record.data.KtvProject
import com.sl.whale.module.produce.record.data.RecordDetail
import com.sl.whale.module.produce.record.repo.KTVSongDetailResp
import com.sl.whale.module.produce.record.status.RecordMode
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack
import kotlin.math.max
import kotlin.math.min

class EditTuningPanelViewModel : KtxContext() {
    private val tag = "EditTuningPanelViewModel"

    /**
     * Edited in place and then set again with the same object to notify observers; several methods
     * dereference it with !!, so it must be filled by loadProject first.
     */
    private val effectModelData = MutableLiveData<AudioEffectModel>()
    /**
     * The flag is true only when applyEffectStyle built a new effect group, and false for volume
     * changes made on the existing mAudioEffect.
     */
    private val effectPairData = MutableLiveData<Pair<Boolean, AudioEffect>>()
    /**
     * Offset as shown to the user; increaseOffset and decreaseOffset step from its current value
     * and treat null as 0.
     */
    private val vocalOffsetData = MutableLiveData<Long>()
    /**
     * Receives every offset passed to notifyOffsetToEngine in both modes, not only AutoTuneOne
     * offsets.
     */
    private val autoTuneOneOffsetData = MutableLiveData<Long>()

    lateinit var mProject: KtvProject
    private var songDetail: KTVSongDetailResp? = null
    private lateinit var recordDetail: RecordDetail
    private lateinit var mAudioEffect: AudioEffect

    /**
     * Chooses which stored offset field refreshOffsets and applyAutoTuneOffset use.
     */
    private var useAutoTuneOne = false
    private var autoTuneOneOffset: Long = 0
    private var vocalOffset: Long = 0

    fun getEffectModelData(): MutableLiveData<AudioEffectModel> {
        return effectModelData
    }

    fun getEffectPairData(): MutableLiveData<Pair<Boolean, AudioEffect>> {
        return effectPairData
    }

    fun getVocalOffsetData(): MutableLiveData<Long> {
        return vocalOffsetData
    }

    fun getAutoTuneOneOffsetData(): MutableLiveData<Long> {
        return autoTuneOneOffsetData
    }

    fun loadProject(project: KtvProject) {
        this.mProject = project
        this.songDetail = project.songDetail
        this.recordDetail = project.recordDetail

        val audioinfo = recordDetail.buildAudioInfo()
        //京剧梦想舞台模式下设置伴奏音调参数
        if (project.recordMode == RecordMode.JingBandDreamBoard) {
            audioinfo.setAccomanyPitch(0, 3)
        }

        // Built after the pitch step above so that the working effect carries that audio info.
        mAudioEffect = recordDetail.buildAudioEffect(audioinfo)

        effectModelData.setValue(recordDetail.mAudioEffect)
        // Must come after mProject is assigned, because refreshOffsets reads the offsets through
        // mProject.
        setUseAutoTuneOne(project.recordDetail.mUseAutoTuneOne)
    }

    fun setUseAutoTuneOne(ko: Boolean) {
        useAutoTuneOne = ko
        refreshOffsets()
    }

    /**
     * Example outside AutoTuneOne mode: vocalOffset 120 and autoTuneOffset 40 show 80, or 0 once
     * mUsedAutoTuneOffset is set; the stored value is then written back unchanged to refresh the
     * model and engine.
     */
    private fun refreshOffsets() {
        vocalOffset = mProject.recordDetail.mAudioEffect.vocalOffset
        autoTuneOneOffset = mProject.recordDetail.mAudioEffect.autoTuneOneOffset

        if (useAutoTuneOne) {
            setAutoTuneOneOffset2(autoTuneOneOffset)
            vocalOffsetData.postValue(autoTuneOneOffset)
        } else {
            // 显示的偏移量 = 实际偏移量 - autotune 修正值
            val offsetToUse =
                if (mProject.autoTuneInfo.mUsedAutoTuneOffset) 0L
                else vocalOffset - mProject.autoTuneInfo.autoTuneOffset
            vocalOffsetData.postValue(offsetToUse)
            setVocalOffset2(vocalOffset)
        }
    }

    /**
     * Steps up by 20 and caps the result at 500, so 490 becomes 500; the toast appears only when
     * the shown value is already at least 1000.
     */
    fun increaseOffset() {
        val maxOffset: Long = 500
        if (vocalOffsetData.value ?: 0L >= 1000) {
            ToastUtil.showToast("到底了")
        } else {
            setOffset(min(maxOffset, (vocalOffsetData.value ?: 0L) + 20), false)
        }
    }

    /**
     * Steps down by 20 with a floor of -500, so -490 becomes -500; no toast is shown.
     */
    fun decreaseOffset() {
        val maxOffset: Long = 500
        val minOffset = -maxOffset
        setOffset(max(minOffset, (vocalOffsetData.value ?: 0L) - 20), false)
    }

    fun resetAutoTuneOffset() {
        // Set here because setOffset leaves this flag untouched in its AutoTuneOne branch.
        mProject.autoTuneInfo.mUsedAutoTuneOffset = true
        setOffset(0, true)
    }

    /**
     * The branch depends on mProject.recordDetail.mUseAutoTuneOne, not on useAutoTuneOne; a null
     * ko clears the flag. Example: shown 80 with autoTuneOffset 40 stores 120, unless
     * useAutoTuneOne is true.
     */
    fun setOffset(offset: Long, ko: Boolean?) {
        vocalOffsetData.postValue(offset)
        if (mProject.recordDetail.mUseAutoTuneOne) {
            setAutoTuneOneOffset2(offset)
        } else {
            // 实际偏移量 = 显示的偏移量 + autotune 修正值
            mProject.autoTuneInfo.mUsedAutoTuneOffset = ko ?: false
            setVocalOffset2(applyAutoTuneOffset(offset))
        }
    }

    /**
     * Writes the model and the record detail so that refreshOffsets and observers read the same
     * value.
     */
    private fun setVocalOffset2(offset: Long) {
        effectModelData.value?.vocalOffset = offset
        recordDetail.mAudioEffect.vocalOffset = offset
        notifyOffsetToEngine(offset)
    }

    private fun setAutoTuneOneOffset2(offset: Long) {
        effectModelData.value?.autoTuneOneOffset = offset
        recordDetail.mAudioEffect.autoTuneOneOffset = offset
        notifyOffsetToEngine(offset)
    }

    private fun applyAutoTuneOffset(offset: Long): Long {
        if (useAutoTuneOne) {
            return offset
        }
        return offset + mProject.autoTuneInfo.autoTuneOffset
    }

    /**
     * Setting the same model object again makes observers react to the offset change, and the !!
     * fails if loadProject has not run.
     */
    private fun notifyOffsetToEngine(offset: Long) {
        LogTrack.log(tag, "setOffsetToEngine: $offset")
        TimeTracker.start()
        autoTuneOneOffsetData.postValue(offset)
        effectModelData.setValue(effectModelData.value!!)
        TimeTracker.logElapsed("setOffsetToEngine")
    }

    /**
     * Builds a new group for the chosen style with the STANDARD EQ. It keeps the current
     * accompaniment volume and audioInfo, and recomputes the vocal volume against the new style
     * id. Only then does it replace mAudioEffect.
     */
    fun applyEffectStyle(effectStyle: AudioEffectStyleEnum) {
        val newAudioEffectGroup = AudioEffectParamController.getInstance().extractParam(effectStyle, AudioEffectEQEnum.STANDARD)
        newAudioEffectGroup.accompanyVolume = mAudioEffect.accompanyVolume

        newAudioEffectGroup.setAudioVolume(
            AudioEffectModel.computeVolume(
                newAudioEffectGroup.songStyleId,
                mProject.recordDetail.mHeadSet,
                mProject.recordDetail.mAudioEffect.vocalVolume,
                effectModelData.value!!.vocalGain
            )
        )

        newAudioEffectGroup.audioInfo = mAudioEffect.audioInfo
        recordDetail.mAudioEffect.mEffectStyleId = newAudioEffectGroup.songStyleId
        mAudioEffect = newAudioEffectGroup
        effectPairData.postValue(true to newAudioEffectGroup)
        effectModelData.setValue(effectModelData.value!!)
    }

    /**
     * Stores the raw volume first, because the computed engine volume is read back from
     * recordDetail together with the style, the headset flag and the vocal gain.
     */
    fun setVocalVolume2(volume: Float) {
        recordDetail.mAudioEffect.vocalVolume = volume
        TimeTracker.start()
        mAudioEffect.setAudioVolume(AudioEffectModel.computeVolume(
            mAudioEffect.songStyleId,
            mProject.recordDetail.mHeadSet,
            mProject.recordDetail.mAudioEffect.vocalVolume, effectModelData.value!!.vocalGain))
        effectPairData.postValue(false to mAudioEffect)
        TimeTracker.logElapsed("setVocalVolume")
        effectModelData.value!!.vocalVolume = volume
        effectModelData.setValue(effectModelData.value!!)
    }

    /**
     * The record detail is updated first, and the working effect copies its accompaniment volume
     * from there.
     */
    fun setAccompanyVolume2(volume: Float) {
        recordDetail.mAudioEffect.accompanyVolume = volume
        TimeTracker.start()
        mAudioEffect.accompanyVolume = mProject.recordDetail.mAudioEffect.accompanyVolume

        effectPairData.postValue(false to mAudioEffect)
        TimeTracker.logElapsed("setAccompanyVolume")
        effectModelData.value!!.accompanyVolume = volume
        effectModelData.setValue(effectModelData.value!!)
    }

    companion object {
    }
}
