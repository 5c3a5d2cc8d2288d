/*
 * Lists every pcm file directly inside notePath as a note parameter. The note id comes from the
 * file name and the note path is the absolute path. The listing runs through runAsyncThen.
 * notifyFinished then sets progress to 100, measures the time since execute and passes the list to
 * onSuccess. No file is filtered beyond its extension.
 */
package com.sl.whale.module.produce.jingbandv5.load.task

import com.sl.whale.audioengine.audiodecoder.AudioDecodeTask
import com.sl.whale.audioengine.recording.jingband.model.AudioNoteParam
import com.sl.whale.common.util.extension.runAsyncThen
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.module.produce.jingbandv5.load.BaseLoadTask
import com.selvanix.music.util.logtrack.LogTrack
import java.io.File

class PcmFileLoadTask(private val notePath: String) : BaseLoadTask() {

    companion object

    private val decodeTask = AudioDecodeTask(BaseApplication.getInstance())

    override fun execute() {
        startTime = System.currentTimeMillis()
        runAsyncThen(this::buildNoteParams, this::notifyFinished)
    }

    override fun cancel() {
    }

    private fun buildNoteParams(): List<AudioNoteParam> {
        val audioNoteParams = ArrayList<AudioNoteParam>()
        val noteDirectory = File(notePath)
        // A missing directory, or a null result from listFiles, yields an empty list that is still
        // reported as success.
        if (!noteDirectory.exists()) {
            return emptyList()
        }
        val files = noteDirectory.listFiles()
        if (files != null && files.isNotEmpty()) {
            for (file in files) {
                val suffix = file.extension
                if (suffix != "pcm") {
                    continue
                }
                val audioNoteParam = AudioNoteParam()
                try {
                    // The id is the text before the first dot, so a.b.pcm gives a and C.pcm gives
                    // C.
                    val parts = file.name.split(".")
                    if (parts.isNotEmpty()) {
                        audioNoteParam.noteId = parts[0]
                        audioNoteParam.notePath = file.absolutePath
                        audioNoteParams.add(audioNoteParam)
                    }
                } catch (ignored: java.lang.Exception) {
                }
            }
        }
        LogTrack.log("RecordDecodeTask", "buildAudioNoteParam - ${audioNoteParams.size}")
        return audioNoteParams
    }

    private fun notifyFinished(response: List<AudioNoteParam>) {
        progress = 100
        listener?.onProgress(taskName, progress)

        costTime = System.currentTimeMillis() - startTime
        LogTrack.log("RecordDecodeTask", "RecordDecodeTask - taskName - $taskName -- costTime -- $costTime")
        listener?.onSuccess(taskName, response, costTime)
    }

}
