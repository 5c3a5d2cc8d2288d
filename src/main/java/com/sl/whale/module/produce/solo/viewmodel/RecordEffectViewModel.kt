/*
 * Keeps the same pitch, volume, speed and effect LiveData as the restore view model, but reads the
 * recording mode from Params. It also adds getters with defaults, setters that post values, and a
 * preference write for ear echo. shiftPitch moves pitch one step within -6..6, while setPitch
 * posts any value without that bound.
 */
package com.sl.whale.module.produce.solo.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.module.produce.record.data.AudioEffectModel
import com.sl.whale.module.produce.record.status.RecordMode
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.uibase.framework.param.Params

class RecordEffectViewModel : KtxContext() {

    val effectData = MutableLiveData<AudioEffectModel>()

    val volume = MutableLiveData<Float>()

    val speed = MutableLiveData<Float>()

    val pitch = MutableLiveData<Int>()

    var recordMode = RecordMode.SOLO
        private set

    fun resetPitch() {
       pitch.setValue(0)
    }

    fun loadRecordMode(params: Params) {
        val recModel = params.getString(
            "record_mode",
            RecordMode.SOLO.toString()
        )
        // SOLO's name is the fallback passed; valueOf throws IllegalArgumentException for a string
        // that names no RecordMode constant.
        recordMode = RecordMode.valueOf(recModel)
    }

    /**
     * 升降调
     * -1表示再降一个调，-2再再降一个调
     * +1表示升一个调，+2表示再升一个调
     */
    fun shiftPitch(isIncrease: Boolean) {
        // Unset pitch counts as 0; an up step at 6 or a down step at -6 matches no branch and
        // leaves the value as it is.
        val curPitch = pitch.value ?: 0
        if (isIncrease) {
            when {
                curPitch >= 0 && curPitch + 1 <= 6 -> {
                    pitch.setValue(curPitch + 1)
                }
                curPitch < 0 -> {
                    pitch.setValue(curPitch + 1)
                }
            }
        } else {
            when {
                curPitch <= 0 && Math.abs(curPitch - 1) <= 6 -> {
                    pitch.setValue(curPitch - 1)
                }
                curPitch > 0 -> {
                    pitch.setValue(curPitch - 1)
                }
            }
        }
    }

    fun getPitchValue(): Int {
        return pitch.value ?: 0
    }

    fun getSpeedValue(): Float {
        // Speed defaults to 1.0 while nothing has been set.
        return speed.value ?: 1.0f
    }

    /**
     * postValue may be called from any thread but is delivered later on the main thread, so
     * getPitchValue called right after setPitch can still return the old value; the same holds for
     * speed.
     */
    fun setPitch(value: Int) {
        pitch.postValue(value)
    }

    fun setVolume(value: Float) {
        volume.postValue(value)
    }

    fun setSpeed(value: Float) {
        speed.postValue(value)
    }

    fun setEffectData(data: AudioEffectModel) {
        effectData.postValue(data)
    }

    /** The vocal volume slider; kept in [speed], which the record view model applies to the vocal. */
    fun setVocalVolume(value: Float) = setSpeed(value)

    /** The accompaniment volume slider; kept in [volume]. */
    fun setAccompanyVolume(value: Float) = setVolume(value)

    /**
     * Persisted under the ear_echo_enable key in WhaleSharePreference; no LiveData here reflects
     * it.
     */
    fun setEarEchoEnabled(enabled: Boolean) {
       WhaleSharePreference.getInstance().putBooleanForWhale("ear_echo_enable", enabled)
    }
}
