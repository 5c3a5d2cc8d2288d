/*
 * Runs the AutoTuneOne pass over a project's vocal PCM and reports its state to the UI through
 * LiveData fields. loadProject first checks that the feature is available, that the input files
 * exist and that no earlier auto-tune error code is stored. It then either checks an existing
 * result or starts processing, and switchAutoTuneOne toggles the feature later. Processing calls
 * autoTuneOne.start on AsyncExecutor, and the listener routes completion or failure to handlers
 * that post their changes to the main thread. Each outcome also emits a trackEvent pair of project
 * parameters, and timestamps taken around a run feed durations.
 */
package com.sl.whale.module.produce.edit.viewmodel

import android.annotation.SuppressLint
import android.arch.lifecycle.MutableLiveData
import com.sl.whale.R
import com.sl.whale.audioengine.autotune.AutoTuneOne
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.manager.WhaleFileManager
import com.sl.whale.module.produce.autotune.AutoTuneHelper
import com.sl.whale.module.produce.record.data.KtvProject
import com.selvanix.flow.async.AsyncExecutor
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.uikit.statelayout.StateLayout.State
import com.selvanix.music.util.FileUtil
import com.selvanix.music.util.ProcessUtil
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack

class AutoTuneViewModel : KtxContext() {
    private val tag = ""
    val available = MutableLiveData<Boolean>()
    val ready = MutableLiveData<Boolean>()
    val prepared = MutableLiveData<Boolean>()
    val enabled = MutableLiveData<Boolean>()
    val loadingState = MutableLiveData<State>()
    val trackEvent = MutableLiveData<kotlin.Pair<String, HashMap<String, Any>>>()
    /**
     * Posted as (pure voice length in seconds, run time in seconds) after each run that completes
     * or fails.
     */
    val durations = MutableLiveData<kotlin.Pair<Float, Float>>()

    /**
     * Replaced by loadProject; every path and audio parameter read later comes from this instance.
     */
    private var project = KtvProject()
    /**
     * Both are epoch milliseconds; 0 means not yet marked, and getElapsedSeconds turns that into 0
     * seconds.
     */
    private var startTime = 0L
    private var endTime = 0L

    private val autoTuneOne = AutoTuneOne()
    /**
     * Progress is ignored, while errors and completion go to handlers that post their LiveData and
     * engine calls to ProcessUtil.mainHandler.
     */
    private val listener = object : AutoTuneOne.AutoTuneOneListener {
        override fun onProgress(progress: Int) {}

        override fun onError(code: Int) {
            onAutoTuneOneError(code)
        }

        override fun onCompletion() {
            onAutoTuneOneComplete()
        }
    }

    companion object {
        /**
         * Failure codes produced here, reported through the same onAutoTuneOneError and trackError
         * paths as non-zero codes returned by autoTuneOne.start.
         */
        internal const val ERROR_8K = -101
        internal const val ERROR_PCM = -102
        internal const val ERROR_SIL = -103
        internal const val ERROR_MIDI = -104
        internal const val ERROR_DEST = -105
    }

    /**
     * 加载项目
     */
    fun loadProject(project: KtvProject) {
        // The checks run in order and stop at the first failure: feature flag (available false),
        // input files (ready false), then the stored error code (ready false). available becomes
        // true only after all three pass. enableAutoTuneOne uses setValue, so this must be called
        // on the main thread.
        this.project = project
        val isAutoTuneOneAvailable = AutoTuneHelper.isAutoTuneOneAvailable(project.recordDetail.mAutoTuneOneAvailable)
        if (!isAutoTuneOneAvailable) {
            LogTrack.log(tag, "isAutoTuneOneAvailable: $isAutoTuneOneAvailable")
            available.postValue(false)
            return
        }
        val fileValidCode = checkFilePaths()
        val isAutoTuneOneFileAvailable = fileValidCode == 0
        if (!isAutoTuneOneFileAvailable) {
            LogTrack.log(tag, "isAutoTuneOneFileAvailable: $isAutoTuneOneFileAvailable, fileValidCode: $fileValidCode")
            trackError(fileValidCode)
            ready.postValue(false)
            return
        }
        val autoTuneStatus = project.autoTuneInfo.errorCode
        val isAutoTuneSuccess = autoTuneStatus == 0L
        if (!isAutoTuneSuccess) {
            LogTrack.log(tag, "isAutoTuneSuccess: $isAutoTuneSuccess, autoTuneStatus: $autoTuneStatus")
            trackError(autoTuneStatus)
            ready.postValue(false)
            return
        }
        available.postValue(true)
        val isUseAutoTuneOne = project.recordDetail.mUseAutoTuneOne
        enableAutoTuneOne(isUseAutoTuneOne)
        // A finished result only needs its output file checked; otherwise processing starts,
        // without the loading state, if the user had the feature on.
        if (project.recordDetail.mAutoTuneOneComplete) {
            prepareAutoTuneOne()
        } else if (isUseAutoTuneOne) {
            processAutoTuneOne(false)
        }
    }

    /**
     * Returns 0 when every input is usable, else the code for the first missing one in the order
     * vocal PCM, asrModelTemp, MIDI; the destination only needs a non-empty path because
     * processAutoTuneOne deletes and rewrites it.
     */
    private fun checkFilePaths(): Int {
        val vocalPcm = project.recordDetail.mPaths.vocalPcmPath
        val asrModelTemp = project.recordDetail.mPaths.asrModelTemp
        val midiPath = project.recordDetail.mPaths.midiPath
        val destPath = project.recordDetail.mPaths.autoTuneOnePcmPath
        return when {
            !FileUtil.exists(vocalPcm) -> ERROR_PCM
            !FileUtil.exists(asrModelTemp) -> ERROR_SIL
            !FileUtil.exists(midiPath) -> ERROR_MIDI
            destPath.isEmpty() -> ERROR_DEST
            else -> 0
        }
    }

    /**
     * Always records the new choice, but starts processing only when switching on a result that is
     * not complete. If loadingState already reads Loading, Loading is posted again and no second
     * run starts.
     */
    fun switchAutoTuneOne(isUseAutoTuneOne: Boolean) {
        LogTrack.log(tag, "switchAutoTuneOneStatus: isUseAutoTuneOne: $isUseAutoTuneOne")
        enableAutoTuneOne(isUseAutoTuneOne)
        if (isUseAutoTuneOne && !project.recordDetail.mAutoTuneOneComplete) {
            if ((loadingState.value == State.Loading)) {
                loadingState.postValue(State.Loading)
            } else {
                processAutoTuneOne(true)
            }
        }
    }

    private fun enableAutoTuneOne(isUseAutoTuneOne: Boolean) {
        LogTrack.log(tag, "enableAutoTuneOne: $isUseAutoTuneOne")
        // setValue notifies observers at once but is allowed only on the main thread, which is why
        // the async handlers call this inside mainHandler.post.
        enabled.setValue(isUseAutoTuneOne)
    }

    private fun prepareAutoTuneOne() {
        LogTrack.log(tag, "prepareAutoTuneOne")
        // A complete result counts only while its output file is still on disk; a missing file is
        // reported as ERROR_8K.
        val isAutoTuneDataValid = FileUtil.exists(project.recordDetail.mPaths.autoTuneOnePcmPath)
        if (isAutoTuneDataValid) {
            prepared.postValue(true)
        } else {
            onAutoTuneOneError(ERROR_8K)
        }
    }

    private fun processAutoTuneOne(isShowLoading: Boolean) {
        val srcPath = project.recordDetail.mPaths.vocalPcmPath
        val sampleSilPath = project.recordDetail.mPaths.asrModelTemp
        val midiPath = project.recordDetail.mPaths.midiPath
        val destPath = project.recordDetail.mPaths.autoTuneOnePcmPath
        val pureVoiceBegin = project.recordDetail.mPureVoiceBeginTime
        val pureVoiceEnd = project.recordDetail.mPureVoiceEndTime
        val pitchShift = project.recordDetail.mAccompanyPitch
        val sampleRate = project.recordDetail.mRecorderSampleRate
        val channels = project.recordDetail.mChannels
        // The start event is emitted before the guards below, so it is recorded even when the run
        // is skipped or fails validation.
        trackEvent("")
        // Loading is posted only after start returns 0 with isShowLoading true, so a run started
        // from loadProject does not trip this guard.
        if (loadingState.value == State.Loading) {
            return
        }
        // Checked again because switchAutoTuneOne can reach this even when loadProject returned
        // early.
        val fileValidCode = checkFilePaths()
        if (fileValidCode != 0) {
            onAutoTuneOneError(fileValidCode)
            return
        }
        LogTrack.log(tag, "processAutoTuneOne: $srcPath, $sampleSilPath, $midiPath, $destPath")
        LogTrack.log(tag, "processAutoTuneOne: $pureVoiceBegin, $pureVoiceEnd, $pitchShift, $sampleRate, $channels")
        markStartTime()
        // Earlier output is removed first, so prepareAutoTuneOne's existence check only finds
        // output written by this run.
        WhaleFileManager.instance.deleteFile(destPath)
        AsyncExecutor.execute(Runnable {
            // A non-zero return counts as failure; a return of 0 leaves the listener to report
            // completion or error later.
            val ret = autoTuneOne.start(
                    srcPath, sampleSilPath, midiPath, destPath, pureVoiceBegin, pureVoiceEnd, pitchShift,
                    sampleRate, channels, listener)
            LogTrack.log(tag, "autotune one start: $ret")
            when {
                ret != 0 -> onAutoTuneOneError(ret)
                isShowLoading -> loadingState.postValue(State.Loading)
            }
        })
    }

    @SuppressLint("CheckResult")
    private fun onAutoTuneOneComplete() {
        LogTrack.log(tag, "onAutoTuneOneComplete")
        showToast(ResourceUtils.getString(R.string.whale_auto_tune_one_complete))
        ProcessUtil.mainHandler.post {
            // 标记结束时间和处理时长
            markEndTimeAndDurations()
            loadingState.postValue(State.INIT)
            autoTuneOne.stop()
            prepareAutoTuneOne()
            if (enabled.value == true) {
                enableAutoTuneOne(true)
            }
        }
        trackEvent("", hashMapOf("auto_tune_one_success" to 1))
    }

    /**
     * Shared by file checks, start failures, engine callbacks and a missing output file. It
     * switches the feature off, stops the engine and posts Error on the main thread, then tracks
     * success 0 with the code.
     */
    private fun onAutoTuneOneError(code: Int) {
        LogTrack.logError(tag, "$code")
        showToast(ResourceUtils.getString(R.string.whale_auto_tune_one_error))
        ProcessUtil.mainHandler.post {
            // 标记结束时间和处理时长
            markEndTimeAndDurations()
            enableAutoTuneOne(false)
            autoTuneOne.stop()
            loadingState.postValue(State.Error)
        }
        trackEvent("", hashMapOf("auto_tune_one_success" to 0, "auto_tune_one_error_code" to code))
    }

    override fun onCleared() {
        super.onCleared()
        autoTuneOne.stop()
    }

    private fun showToast(msg: String) {
        ProcessUtil.mainHandler.post {
            ToastUtil.showToast(msg)
        }
    }

    /**
     * 标记开始时间
     */
    private fun markStartTime() {
        startTime = System.currentTimeMillis()
    }

    /**
     * 标记结束时间和处理时长
     */
    private fun markEndTimeAndDurations() {
        endTime = System.currentTimeMillis()
        // For example, mPureVoiceTime 12500 and a run from 1000 to 3500 ms post (12.5, 2.5).
        durations.postValue(getPureVoiceDuration() to getElapsedSeconds())
    }

    private fun getPureVoiceDuration() = project.recordDetail.mPureVoiceTime.toFloat() / 1000

    /**
     * If either timestamp was never set, the result is 0 rather than a time measured from epoch 0.
     */
    private fun getElapsedSeconds() = ((if (startTime == 0L || endTime == 0L) 0L else endTime - startTime).toFloat() / 1000)

    /**
     * Every event carries the common parameters from getTrackParams; params are added after them,
     * so on a shared key the params value wins.
     */
    private fun trackEvent(eventName: String, params: HashMap<String, Any>? = null) {
        val map = HashMap<String, Any>()
        map.putAll(getTrackParams())
        params?.let { map.putAll(it) }
        trackEvent.postValue(eventName to map)
    }

    /**
     * errorCode is an Int from checkFilePaths or a Long from autoTuneInfo; trackEvent adds the
     * project parameters to it.
     */
    private fun trackError(errorCode: Any, params: HashMap<String, Any>? = null) {
        val map = HashMap<String, Any>()
        map["auto_tune_one_error_code"] = errorCode
        params?.let { map.putAll(it) }
        trackEvent("", map)
    }

    private fun getTrackParams(): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        params["vocalPcm"] = project.recordDetail.mPaths.vocalPcmPath
        params["asrModelTemp"] = project.recordDetail.mPaths.asrModelTemp
        params["midiPath"] = project.recordDetail.mPaths.midiPath
        params["destPath"] = project.recordDetail.mPaths.autoTuneOnePcmPath
        params["pureVoiceBegin"] = project.recordDetail.mPureVoiceBeginTime
        params["pureVoiceEnd"] = project.recordDetail.mPureVoiceEndTime
        params["pitchShift"] = project.recordDetail.mAccompanyPitch
        params["sampleRate"] = project.recordDetail.mRecorderSampleRate
        params["channels"] = project.recordDetail.mChannels
        return params
    }
}
