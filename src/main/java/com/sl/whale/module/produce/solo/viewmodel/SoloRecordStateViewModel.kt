/*
 * Holds the recording and finished flags as LiveData. The recording setters post, so isRecording
 * can still return the old value just after them; the finished setters apply at once and need the
 * main thread.
 */
package com.sl.whale.module.produce.solo.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.uibase.framework.param.Params

class SoloRecordStateViewModel: KtxContext() {

    val recording = MutableLiveData<Boolean?>()
    val finished = MutableLiveData<Boolean?>()

    fun onParamsReceived(params: Params) {
    }

    fun startRecording() {
        recording.postValue(true)
    }

    fun stopRecording() {
        recording.postValue(false)
    }

    fun isRecording() = recording.value == true

    fun markFinished() {
        finished.setValue(true)
    }

    fun clearFinished() {
        finished.setValue(null)
    }
}
