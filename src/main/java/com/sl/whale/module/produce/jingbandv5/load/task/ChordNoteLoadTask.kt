/*
 * Builds the list of note sample files that a song's chords need, taken from a local note
 * directory and run through runAsyncThen. buildNoteParams parses the song's chord data and maps
 * each chord to an upper-note pcm and a bass pcm. It keeps only files that exist and drops
 * repeated paths. notifyFinished receives that list, sets progress to 100, measures the time since
 * execute, and passes the list to the listener's onSuccess. Cancel does nothing.
 */
package com.sl.whale.module.produce.jingbandv5.load.task

import com.sl.whale.audioengine.recording.jingband.helper.JingBandChordParser
import com.sl.whale.audioengine.recording.jingband.model.AudioNoteParam
import com.sl.whale.common.util.extension.runAsyncThen
import com.sl.whale.module.produce.jingband.model.SongParamModel
import com.sl.whale.module.produce.jingbandv5.load.BaseLoadTask
import com.selvanix.music.util.logtrack.LogTrack
import java.io.File

class ChordNoteLoadTask(
    private val notePath: String,
    private val songParam: SongParamModel
) : BaseLoadTask() {

    companion object {}

    override fun execute() {
        startTime = System.currentTimeMillis()
        runAsyncThen(this::buildNoteParams, this::notifyFinished)
    }

    override fun cancel() {
    }

    /**
     * Chords are parsed before the directory check, and a missing directory yields an empty list
     * that is still reported as success.
     */
    private fun buildNoteParams(): List<AudioNoteParam> {
        val chordInfos = JingBandChordParser().parseChordInfos(songParam.param, true)
        val audioNoteParams = ArrayList<AudioNoteParam>()
        val noteDirectory = File(notePath)
        if (!noteDirectory.exists()) {
            return emptyList()
        }
        // 去重
        val paramPathList = ArrayList<String>()
        // For a chord with upper U and bass B, the candidates are notePath/U.pcm and
        // notePath/note_B.pcm. Each is added only if the file exists and its path is not yet in
        // paramPathList, so first-seen order is kept.
        if (chordInfos != null) {
            for (chordInfo in chordInfos) {
                val noteResPath = notePath + File.separator + chordInfo.upper + ".pcm"
                val drumResPath = notePath + File.separator + "note_${chordInfo.bass}.pcm"
                val noteResFile = File(noteResPath)
                if (noteResFile.exists()) {
                    if (!paramPathList.contains(noteResPath)) {
                        val noteNoteParam = AudioNoteParam()
                        noteNoteParam.noteId = chordInfo.upper
                        noteNoteParam.notePath = noteResPath
                        audioNoteParams.add(noteNoteParam)
                        paramPathList.add(noteResPath)
                    }
                }
                val drumResFile = File(drumResPath)
                if (drumResFile.exists()) {
                    if (!paramPathList.contains(drumResPath)) {
                        val drumNoteParam = AudioNoteParam()
                        drumNoteParam.noteId = "note_${chordInfo.bass}"
                        drumNoteParam.notePath = drumResPath
                        audioNoteParams.add(drumNoteParam)
                        paramPathList.add(drumResPath)
                    }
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
