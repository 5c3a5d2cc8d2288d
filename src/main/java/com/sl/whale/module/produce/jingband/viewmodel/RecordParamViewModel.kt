/*
 * Holds the recording page's shared parameters as LiveData: the selected index, the pitch shift
 * and three volume levels. shiftPitch moves the pitch one step at a time within -6..6, while the
 * volume setters post their values so they can be called from any thread.
 */
package com.sl.whale.module.produce.jingband.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.selvanix.music.ktx.core.KtxContext

/**
 * 录制页的共享参数，包括选中的景别、升降调和音量参数
 *
 */
class RecordParamViewModel: KtxContext() {

    /**
     * 选中的某个景别
     */
    val selectedIndexLiveData = MutableLiveData<Int>()


    /**
     * 升降调值
     * 0:原调   -6:降6调   6:升6调
     */
    val mRecordPitchLiveData = MutableLiveData<Int>()

    /**
     * 外层调节 MIC 音量值
     */
    val micVolumeLiveData = MutableLiveData<Float>()

    /**
     * 外层调节 伴奏音量
     */
    val accompanyVolumeLiveData = MutableLiveData<Float>()


    /**
     * 外层调节 混响音量
     */
    val reverbVolumeLiveData = MutableLiveData<Float>()


    fun setSelectedIndex(selectedIndex: Int) {
        selectedIndexLiveData.setValue(selectedIndex)
        mRecordPitchLiveData.setValue(selectedIndex)
    }


    /**
     * 升降调,当前值 0 原调
     * [up] true 为升调  false 为降调
     */
    fun shiftPitch(up: Boolean) {
        // An unset pitch counts as 0. Steps stop at the ends: at 6, up would give 7 and is
        // ignored; at -6, down gives |-7| = 7 and is ignored.
        var pLevel = mRecordPitchLiveData.value ?: 0
        if (up) {
            if (pLevel < 0) {
                pLevel += 1
                mRecordPitchLiveData.setValue(pLevel)
            } else if (pLevel + 1 <= 6) {
                pLevel += 1
                mRecordPitchLiveData.setValue(pLevel)
            }
        } else {
            if (pLevel > 0) {
                pLevel -= 1
                mRecordPitchLiveData.setValue(pLevel)
            } else if (Math.abs(pLevel - 1) <= 6) {
                pLevel -= 1
                mRecordPitchLiveData.setValue(pLevel)
            }
        }
    }


    /**
     * 设置 Mic 音量
     */
    fun setMicVolume(volume: Float) {
        // postValue lets this run off the main thread; if several values are posted before the
        // main thread handles them, observers receive only the last one.
        micVolumeLiveData.postValue(volume)
    }


    /**
     * 设置 伴奏音量
     */
    fun setAccompanyVolume(volume: Float) {
        accompanyVolumeLiveData.postValue(volume)
    }


    /**
     * 设置 混响音量
     */
    fun setReverbVolume(volume: Float) {
        reverbVolumeLiveData.postValue(volume)
    }
}
