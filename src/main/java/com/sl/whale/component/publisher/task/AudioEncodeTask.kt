/*
 * Encodes the audio at the source path into the destination path through an encode controller,
 * using the given sample rate and channel count. Its callbacks go to one listener under execute
 * type 1, and params other than AudioEncodeParams are ignored. The controller is destroyed on
 * completion, on error and on cancel. Success reports the output path and its size, while an error
 * reports whether the source file exists and its size.
 */
package com.sl.whale.component.publisher.task

import com.sl.whale.audioengine.audioencoder.AudioEncodeController
import com.sl.whale.common.util.extension.getFileSize
import com.sl.whale.component.publisher.params.payload.AudioEncodeParams
import com.selvanix.music.util.FileUtil

/**
 * 描述：音频编码任务
 */
class AudioEncodeTask : PublishTask() {

    private var listener: PublishTaskListener? = null

    private val encodeController = AudioEncodeController()

    /**
     * Matches case 1 in PublishTaskFactory.createTask, which is also what that factory returns for
     * unknown types.
     */
    val executeType = 1

    override fun setListener(listener: PublishTaskListener?) {
        this.listener = listener
    }

    override fun execute(params: Any) {
        if (params is AudioEncodeParams) {
            encodeController.startEncode(params.srcPath,
                params.dstPath, params.sampleRate, params.channels,
                object : AudioEncodeController.EncodeStatusListener {
                    override fun onCompletion() {
                        encodeController.destroy()
                        listener?.onCompletion(executeType, createResultMap().apply {
                            put("AudioEncodeDstPath", params.dstPath)
                            put("audio_encode_file_length", params.dstPath.getFileSize())
                        })
                    }

                    override fun onProgress(progress: Int) {
                        listener?.onProgress(executeType, progress)
                    }

                    override fun onError(errorCode: Int) {
                        encodeController.destroy()
                        // The error message is empty, so the extras about the input file are the
                        // only detail sent with the code.
                        listener?.onError(executeType,
                            errorCode, "",
                            hashMapOf(
                                "audio_encode_file_exist" to FileUtil.exists(params.srcPath),
                                "audio_encode_file_length" to params.srcPath.getFileSize()
                            )
                        )
                    }
                })
        }
    }

    override fun cancel() {
        encodeController.destroy()
    }
}
