/*
 * Handles the result of a WAV encoding job for a voice barrage. On success it stops the encode
 * task, stores m4aPath on the local voice info, tracks "encode_success" and asks the view model
 * for the barrage status. On error it tracks the code, calls publishBarrage and shows a failure
 * toast.
 */
package com.sl.whale.module.feed.barrage.viewmodel

import com.sl.whale.R
import com.sl.whale.audioengine.audioencoder.WavEncodeTask
import com.sl.whale.module.feed.barrage.model.VoiceBarrage
import com.selvanix.music.util.ToastUtil
import kotlin.jvm.internal.Ref

class BarrageEncodeListener(private val encodeTask: Ref.ObjectRef<WavEncodeTask>, private val localVoiceInfo: VoiceBarrage.LocalVoiceInfo, private val m4aPath: String, private val viewModel: BarrageViewModel, private val barrage: VoiceBarrage) : WavEncodeTask.EncodeListener {
    override fun onProgress(progress: Int) {

    }

    override fun onCompletion() {
        // The Ref holder is read when the callback fires, so this stops whichever task it holds at
        // that moment.
        encodeTask.element.stop()
        localVoiceInfo.m4aPath = m4aPath
        viewModel.trackUploadInfo(barrage, "encode_success", HashMap<String, Any?>().apply {
            // This reads back through barrage.localVoiceInfo, so it shows m4aPath only when that
            // is the same object as localVoiceInfo.
            put("m4a_path", barrage.localVoiceInfo?.m4aPath)
        })
        viewModel.getBarrageStatus(barrage)
    }

    override fun onError(code: Int) {
        viewModel.trackUploadInfo(barrage, "encode_fail", HashMap<String, Any?>().apply {
            put("error_code", code)
        })
        viewModel.publishBarrage(barrage)
        ToastUtil.showToast(R.string.whale_barrage_publish_failed)
    }
}
