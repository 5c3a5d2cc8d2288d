/*
 * Holds the audio-effect state for a recording screen as LiveData (effect model, volume, speed and
 * pitch) and reads the recording mode from a Bundle. Pitch moves one step per shiftPitch call and
 * is held there to the range -6..6, and resetPitch returns it to 0.
 */
package com.sl.whale.module.produce.solo.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import com.sl.whale.module.produce.record.data.AudioEffectModel
import com.sl.whale.module.produce.record.status.RecordMode
import com.selvanix.music.ktx.core.KtxContext

class RecordEffectRestoreViewModel : KtxContext() {

    val effectData = MutableLiveData<AudioEffectModel>()

    val volume = MutableLiveData<Float>()

    val speed = MutableLiveData<Float>()

    val pitch = MutableLiveData<Int>()

    var recordMode = RecordMode.SOLO
        private set

    fun resetPitch() {
       pitch.setValue(0)
    }

    fun loadRecordMode(bundle: Bundle?) {
        bundle?.let {
            val recModel = bundle.getString(
                "record_mode",
                RecordMode.SOLO.toString()
            )
            // valueOf throws IllegalArgumentException if the stored string is not the name of a
            // RecordMode constant; a null bundle leaves the mode at SOLO.
            recordMode = RecordMode.valueOf(recModel)
        }
    }

    /**
     * 升降调
     * -1表示再降一个调，-2再再降一个调
     * +1表示升一个调，+2表示再升一个调
     */
    fun shiftPitch(isIncrease: Boolean) {
        // An unset pitch counts as 0, so the first up step gives 1 and the first down step gives
        // -1.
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
                // Example: at -6 the next value would be -7, and |-7| is 7, so neither branch
                // matches and the pitch stays -6; likewise an up step at 6 changes nothing.
                curPitch <= 0 && Math.abs(curPitch - 1) <= 6 -> {
                    pitch.setValue(curPitch - 1)
                }
                curPitch > 0 -> {
                    pitch.setValue(curPitch - 1)
                }
            }
        }
    }
}
