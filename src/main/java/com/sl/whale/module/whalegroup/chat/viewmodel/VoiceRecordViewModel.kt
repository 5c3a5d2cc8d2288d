/*
 * Records voice into a fresh WAV file under a countdown capped at three minutes, then either
 * discards the recording or encodes it to M4A and hands back an audio message content. startRecord
 * acts only while isStopped is true, so repeated calls during a recording are ignored. The
 * countdown timer reports the seconds left through countdownEvent in the last ten seconds, and
 * finishedEvent at the cap. recordingFilePath is shared by every step: createRecordingFile sets
 * it, and the recorder, the encoder and the delete calls all read it.
 */
package com.sl.whale.module.whalegroup.chat.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.os.CountDownTimer
import com.alibaba.xlab.library.xim.entity.XIMMessageAudioContent
import com.sl.whale.audioengine.audioencoder.WavEncodeTask
import com.sl.whale.audioengine.audiorecorder.AudioRecorder
import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.manager.file.WhaleGroupAudioFileManager
import com.sl.whale.module.whalegroup.file.WhaleGroupFileHelper
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.util.FileUtil
import com.selvanix.music.util.logtrack.LogTrack

class VoiceRecordViewModel : KtxContext() {

    /**
     * 3 * 60 * 1000 = 180000 ms, the CountDownTimer's total, so finishedEvent fires three minutes
     * after startRecord unless a stop path cancels the timer first.
     */
    private val maxRecordDuration: Long = 3 * 60 * 1000 //最长3分钟
    val tickInterval: Long =  1000
    val secondUnit: Long =  1000

    /**
     * onTick publishes countdownEvent only once less than 10000 ms remain.
     */
    val warningThreshold: Long = 10000 //10s就出来展示倒计时 读秒

    private var countDownTimer: CountDownTimer? = null

    var tag = VoiceRecordViewModel::class.java.name
    private var audioRecorder: AudioRecorder = AudioRecorder()
    private var recordingFilePath: String = ""
    val finishedEvent = MutableLiveData<Boolean>()
    val countdownEvent = MutableLiveData<Int>()

    /**
     * Starts true so the first startRecord runs; both stop paths set it back to true so the next
     * startRecord can begin a new file.
     */
    private var isStopped = true
    val tooLongEvent = MutableLiveData<Boolean>()

    /**
     * Order matters: the file path must be created and given to the recorder before prepare and
     * start, and the countdown starts only after recording does.
     */
    fun startRecord() {
        if (isStopped) {
            createRecordingFile()
            audioRecorder.setRecordingFilePath(recordingFilePath)
            audioRecorder.prepare(0, -1)
            audioRecorder.start()
            isStopped = false
            startCountdown()
        }
    }

    private fun startCountdown() {
        // Cancels any earlier timer so two timers never post events at the same time.
        cancelCountdown()
        countDownTimer = object : CountDownTimer(maxRecordDuration, secondUnit) {
            override fun onFinish() {
                // Only posts the event; onFinish itself does not stop audioRecorder.
                finishedEvent.value = true
            }

            override fun onTick(millisUntilFinished: Long) {
                if (millisUntilFinished < warningThreshold) {
                    // Rounds up so the display never shows 0 while time remains: 9400 ms gives
                    // 9400 / 1000 = 9, plus 1 = 10; 400 ms gives 1.
                    countdownEvent.value = (millisUntilFinished / secondUnit).toInt() + 1
                }
            }
        }
        countDownTimer?.start()
    }

    fun createRecordingFile() {
        // The timestamp keeps each recording's name distinct, and any file already at the path is
        // deleted so the recording starts from nothing.
        val fileName = "whale_group_recorded_" + System.currentTimeMillis()
        recordingFilePath = WhaleGroupAudioFileManager.registerDirectory().getFileName(
            fileName,
            WhaleFileType.FILE_TYPE_WAV
        )
        if (FileUtil.exists(recordingFilePath)) {
            FileUtil.delete(recordingFilePath)
        }
    }

    /**
     * Discard path: stops recording and the timer, then deletes the WAV without encoding or
     * invoking any callback.
     */
    fun finishRecord() {
        stopRecording()
        WhaleGroupFileHelper.deleteFile(recordingFilePath)
    }

    private fun stopRecording() {
        isStopped = true
        audioRecorder.stop()
        cancelCountdown()
    }

    /**
     * Send path: stops the recorder and timer, then encodes; the callback receives the content
     * only if encoding completes.
     */
    fun stopRecord(function: ((ximMessageAudioContent: XIMMessageAudioContent) ->Unit)?) {
        LogTrack.d("$tag stopRecord:${System.currentTimeMillis()}")
        isStopped = true
        audioRecorder.stop()
        cancelCountdown()
        encodeToM4a(function)
    }

    /**
     * Encode wav file to m4a
     */
    private fun encodeToM4a(onResult: ((ximMessageAudioContent:XIMMessageAudioContent)->Unit)? ) {
        // tooLongEvent becomes true when audioRecorder.duration exceeds 30 * 1000, and
        // onCompletion resets it to false.
        if (audioRecorder.duration > 30 * 1000) {
            tooLongEvent.value = true
        }

        val wavEncodeTask = WavEncodeTask()
        // A second timestamped name, given the M4A type, so the encoded output gets its own path
        // separate from the WAV.
        val fileName = "whale_group_recorded_" + System.currentTimeMillis()
        val voicePath =
            WhaleGroupAudioFileManager.registerDirectory().getFileName(fileName,
                WhaleFileType.FILE_TYPE_M4A)
        wavEncodeTask.start(
            recordingFilePath, voicePath, audioRecorder.vocalGain.toFloat(), object : WavEncodeTask.EncodeListener {
                override fun onProgress(progress: Int) {

                }

                // On success the task is stopped, the source WAV is deleted, and the content
                // carries the M4A path and the recorder's duration.
                override fun onCompletion() {
                    wavEncodeTask.stop()
                    tooLongEvent.value = false
                    LogTrack.d("$tag encodeWav2M4a onCompletion:${System.currentTimeMillis()}")
                    WhaleGroupFileHelper.deleteFile(recordingFilePath)

                    val ximMessageAudioContent = XIMMessageAudioContent()
                    ximMessageAudioContent.setLocalPath2(voicePath)
                    ximMessageAudioContent.setDuration(audioRecorder.duration)

                    onResult?.invoke(ximMessageAudioContent)
                }

                // Only logs: onResult is not invoked and the WAV is left in place.
                override fun onError(code: Int) {
                    LogTrack.d("$tag encodeWav2M4a onError:${System.currentTimeMillis()} ,code: $code")
                }
            })
    }

    private fun cancelCountdown() {
        countDownTimer?.cancel()
    }

    /**
     * Cancelling the timer stops it posting events once the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        cancelCountdown()
    }
}
