package com.sl.whale.module.produce.solo.viewmodel

import android.arch.lifecycle.l
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.uibase.framework.param.Params

class SoloRecordStateViewModel: KtxContext() {

    val recording = l<Boolean?>()
    val finished = l<Boolean?>()

    fun onParamsReceived(params: Params) {
    }

    fun startRecording() {
        recording.a(true)
    }

    fun stopRecording() {
        recording.a(false)
    }

    /**
     * Null counts as not recording, the same as false.
     */
    fun isRecording() = recording.b() == true

    fun markFinished() {
        finished.b(true)
    }

    fun clearFinished() {
        // Clears to null rather than false.
        finished.b(null)
    }
}
