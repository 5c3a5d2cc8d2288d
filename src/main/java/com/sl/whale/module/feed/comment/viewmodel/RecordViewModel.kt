/*
 * Records a press-and-hold voice comment to a WAV file and turns it into a local VoiceBarrage.
 * startRecord checks permission, works out a time window and starts VoiceCommentAudioRecorder. A
 * 30 ms CountDownTimer then posts elapsed time, the last-seconds countdown and the dB level to
 * LiveData. finishRecording runs once per start: it stops the recorder, gathers wave data and
 * volumes, then either posts a too-short code or builds and posts the barrage with a tracking
 * event. A headset-plug receiver and a call-state listener are registered on construction and
 * removed in onCleared, and media volume lowered for recording is restored on stop or release.
 */
package com.sl.whale.module.feed.comment.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.CountDownTimer
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager

import com.sl.whale.audioengine.audiorecorder.VoiceCommentAudioRecorder
import com.sl.whale.common.util.DeviceInfoUtil
import com.sl.whale.common.util.PermissionUtil
import com.sl.whale.common.util.ShareUtil
import com.sl.whale.common.util.TimeHelper
import com.sl.whale.component.publisher.ProjectPublisher
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.manager.file.AudioFileManager
import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.module.bindphone.util.BindPhoneNavigator
import com.sl.whale.module.feed.barrage.model.BarrageInfo
import com.sl.whale.module.feed.barrage.model.VoiceBarrage
import com.sl.whale.module.feed.comment.constants.RecordVolumeConstants
import com.sl.whale.module.feed.comment.model.CommentUserPO
import com.sl.whale.module.feed.drift.BarrageSwitch
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DebugUtil
import com.selvanix.music.util.FileUtil
import com.selvanix.music.util.ToastUtil

import java.io.File
import java.util.ArrayList
import java.util.HashMap
import kotlin.math.roundToInt

class RecordViewModel : KtxContext() {
    companion object {
        /**
         * STATE_IDLE and STATE_RECORDING are the values posted to recordStateLiveData;
         * REC_TOO_SHORT_CODE goes to tooShortLiveData when a take lasts under 1000 ms.
         */
        const val STATE_IDLE = 0
        const val STATE_RECORDING = 1
        const val REC_TOO_SHORT_CODE = 11
    }

    /**
     * Reads the "state" extra of the plug broadcast: 0 and 1 reach onHeadsetChanged, while any
     * other value or a missing extra is ignored.
     */
    private val headsetReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
                    onHeadsetChanged(false)
                } else if (intent.getIntExtra("state", 0) == 1) {
                    onHeadsetChanged(true)
                }
            }
        }
    }
    private var telephonyManager: TelephonyManager? = null

    /**
     * A ringing or off-hook call only posts STATE_IDLE; it does not stop the recorder or the timer
     * itself.
     */
    private val phoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            when(state) {
                TelephonyManager.CALL_STATE_RINGING ,
                TelephonyManager.CALL_STATE_OFFHOOK -> recordStateLiveData.postValue(STATE_IDLE)
            }
        }
    }

    /**
     * Both registrations happen as soon as the view model is built and are undone only in
     * onCleared.
     */
    init {

        ContextUtil.getContext().registerReceiver(headsetReceiver, IntentFilter("android.intent.action.HEADSET_PLUG"))
        listenPhoneState()
    }

    private fun listenPhoneState() {
        // The safe cast leaves telephonyManager null when the service is missing, and the listen
        // call is then skipped.
        telephonyManager = ContextUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
    }

    /**
     * Resolved on first use; if it is null, duckVolume and restoreVolume change nothing.
     */
    private val audioManager: AudioManager? by lazy {
        ContextUtil.getContext()?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    }

    /**
     * Returns true only when recordEnabled is set and recorder.start returns 0; a false result
     * keeps startRecord from starting the countdown or entering STATE_RECORDING.
     */
    private fun tryStartRecording(): Boolean {
        var hasStarted = false
        if(recordEnabled) {
            prepareFilePath()

            audioRecorder.setRecordingFilePath(recordFilePath)
            if(DeviceInfoUtil.isWiredOrBluetoothHeadsetOn()) {
                // The audio effect is set only while a headset is on, and then follows the
                // publisher flag; without a headset the recorder's setting is left untouched.
                audioRecorder.enableAudioEffect(!ProjectPublisher.PublisherHelper.isAudioEffectDisabled())
            }
            // Shifts the window by the delay since the press. Example: startOffset 2000 and
            // remainingMillis 15000 with 300 ms elapsed give 2300 and 14700.
            val subTime = (System.currentTimeMillis() - recordStartTime).toInt()
            startOffset += subTime
            remainingMillis -= subTime
            if(audioRecorder.start(startOffset) != 0) {
                if(DebugUtil.isDebug()) ToastUtil.showToast("启动录音失败，请开启录音权限")
            } else {
                if(!DeviceInfoUtil.isWiredOrBluetoothHeadsetOn()) {
                    duckVolume()
                }
                recordListener?.onStartVolume()
                hasStarted = true
            }
        }
        return hasStarted
    }


    /**
     * The music stream level captured by duckVolume; restoreVolume resets it to 0, so repeated
     * restores from stopRecording and release do not reapply an old level.
     */
    private var savedVolume = 0

    /**
     * 开始录音前调用，降低媒体声音
     */
    private fun duckVolume() {
        val maxLevel = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        savedVolume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0
        // Lowers the volume only when it is at or above 40% of max. Example: max 15 gives
        // threshold 6.0, so level 10 drops to round(6.0) = 6 and level 5 is left alone. Flag 0
        // requests no volume UI.
        if(maxLevel != null && savedVolume >= maxLevel * volumeRatio) {
            audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, (maxLevel * volumeRatio).roundToInt(), 0)
        }
    }

    /**
     * 录音结束后调用，恢复媒体声音
     */
    private fun restoreVolume() {
        val maxLevel = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Uses the same threshold test on the saved level, so it writes back only a level that
        // ducking would have lowered.
        if(maxLevel != null && savedVolume >= maxLevel * volumeRatio) {
            audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0)
        }
        savedVolume = 0
    }

    private fun prepareFilePath() {
        // A timestamped name gives each attempt its own file; ensureRecordDir then deletes any
        // file already at that path.
        val fileName = "whale_recorded_" + System.currentTimeMillis()
        recordFilePath = AudioFileManager.instance.getFilePath(fileName, WhaleFileType.FILE_TYPE_WAV)
        ensureRecordDir()
    }

    /**
     * Works on the current recordFilePath. mkdir creates only the last directory level, and a
     * failure is swallowed, so later writes may fail silently.
     */
    fun ensureRecordDir() {
        //确保录音目录创建，wav文件删除
        AudioFileManager.instance.getDirectoryPath()
        if(FileUtil.exists(recordFilePath)) {
            FileUtil.delete(recordFilePath)
        }
        val dir = File(AudioFileManager.instance.getDirectoryPath())
        if(!dir.exists()) {
            try {
                dir.mkdir()
            }catch (e: Exception) {

            }
        }
    }

    /**
     * Clears stopped so finishRecording can run again, and resets the headset flag. The start
     * itself happens only in the success callback of requestRecordPermission, which is reached
     * when checkRecordPermission reports the permission present.
     */
    fun startRecord(
            pid: String,
            uid: Long,
            maxTime: Int,
            startTime: Int,
            enterTime: Long,
            trackParams: Map<String, Any>,
            isGuided: Boolean) {
        productId = pid
        productUserId = uid
        extraProperties = trackParams
        recordStartTime = enterTime
        stopped = false
        val ctx = ContextUtil.getContext()
        resetHeadset()
        // check request permission
        if(!checkRecordPermission(isGuided)) {
            PermissionUtil.requestRecordPermission(ctx, {
                startOffset = startTime
                maxDuration = maxTime
                // The window runs from startTime to maxTime in milliseconds and is capped at the
                // user limit plus 500 ms. Example: 60000 - 5000 = 55000 with a 15 s limit gives
                // 15500.
                remainingMillis = maxDuration - startOffset
                val limitTime = UserManager.getInstance().getRecordLimitSeconds() * 1000 + 500
                remainingMillis = if(remainingMillis > limitTime) limitTime else remainingMillis
                if(tryStartRecording()) {
                    startCountDown(remainingMillis.toLong())
                    // STATE_RECORDING is set only after the recorder actually started.
                    recordStateLiveData.value = STATE_RECORDING
                }
            }) {
                if(DebugUtil.isDebug()) ToastUtil.showToast("启动录音失败，请开启录音权限")
            }
        }
    }

    /**
     * Cancels the timer first so no tick overwrites recordDuration, which is then taken from the
     * recorder rather than the timer estimate.
     */
    fun stopRecording(prepareToFinish: Boolean = false) {
        cancelCountDown()
        restoreVolume()
        audioRecorder.stop()
        recordDuration = audioRecorder.duration
        stopLiveData.value = prepareToFinish
    }

    /**
     * The stopped guard makes this run once per startRecord. stopRecording must come first so
     * recordDuration is final before handleRecordDone; accompanyVolume falls back to 1f when there
     * is no listener.
     */
    fun finishRecording() {
        if(!stopped) {
            stopped = true
            stopRecording(true)
            collectWaveData()
            vocalVolume = audioRecorder.vocalVolume
            accompanyVolume = recordListener?.onStopVolume() ?: 1f
            vocalGain = RecordVolumeConstants.calculateVolume(vocalVolume, accompanyVolume)
            handleRecordDone(recordDuration)
        }
    }

    /**
     * 采集音波数据
     */
    private fun collectWaveData() {
        // A null result keeps the previous waveData and posts nothing.
        val vocalWaveData = audioRecorder.getVocalWaveData()
        if (vocalWaveData != null) {
            waveData.clear()
            for (aVocalWaveData in vocalWaveData) {
                waveData.add(aVocalWaveData)
            }
            waveDataLiveData.value = true
        }
    }

    private fun startCountDown(duration: Long) {
        cancelCountDown()
        // Ticks every 30 ms. onFinish only posts to finishLiveData; stopping is left to whoever
        // observes it.
        countDownTimer = object : CountDownTimer(duration, 30) {
            override fun onFinish() {
                finishLiveData.value = true
            }

            override fun onTick(millisUntilFinished: Long) {
                // Elapsed time estimate: with remainingMillis 15500 and 12000 ms left,
                // recordDuration is 3500.
                recordDuration = remainingMillis - millisUntilFinished

                //剩余不足6秒时显示整数倒计时
                if (millisUntilFinished < 6000) {
                    countdownLiveData.postValue((millisUntilFinished / 1000).toString())

                } else {
                    //避免除完妙变成浮点数
                    val recordTime = recordDuration / 1000
                    timerTextLiveData.postValue(String.format("%dS", recordTime % 61))
                }

                //录音音量检测
                dbLevelLiveData.postValue(audioRecorder.getCurrentDbLevel())
            }
        }
        countDownTimer?.start()
    }

    /**
     * The tick interval equals the duration, so only onFinish matters. It shares countDownTimer
     * with startCountDown, so either one cancels the other.
     */
    fun startSilentTimer(duration: Long) {
        cancelCountDown()
        countDownTimer = object : CountDownTimer(duration, duration) {
            override fun onFinish() {
                recordStateLiveData.value = STATE_IDLE
            }

            override fun onTick(millisUntilFinished: Long) {
            }
        }
        countDownTimer?.start()
    }

    private fun handleRecordDone(duration: Long) {
        // A short take returns before saving or resetting state, so recordStateLiveData is not set
        // to idle here.
        if (duration < 1000) {
            tooShortLiveData.value = REC_TOO_SHORT_CODE
            return
        }
        saveBarrage()
        recordStateLiveData.value = STATE_IDLE
    }

    fun saveBarrage() {
        // Writes the 600 ms floor back into startOffset. Duration is clipped to the end of
        // maxDuration: startOffset 58000 with 4000 recorded at max 60000 gives 2000.
        startOffset = if (startOffset < 600) 600 else startOffset
        var duration: Long = recordDuration

        if (duration + startOffset > maxDuration) {
            duration = maxDuration - startOffset.toLong()
        }
        val barrage = VoiceBarrage()

        // The stored offset, 0 by default, is saved on the barrage and also sent as the tracking
        // value.
        val offsetTime = WhaleSharePreference.getInstance().getIntForWhale("barrage_offset", 0).toLong()
        barrage.mProductId = productId
        barrage.mProductUserId = productUserId.toString()
        barrage.fromType = VoiceBarrage.FromType.LOCAL


        barrage.localVoiceInfo = VoiceBarrage.LocalVoiceInfo()

        val localVoiceInfo = barrage.localVoiceInfo
        if (localVoiceInfo != null) {
            localVoiceInfo.tempId = System.currentTimeMillis()
            localVoiceInfo.offsetTimeMillis = offsetTime
            localVoiceInfo.createTime = System.currentTimeMillis()
            localVoiceInfo.wavePath = recordFilePath
            localVoiceInfo.startTimeMillis = startOffset.toLong()
            localVoiceInfo.duration = duration
            localVoiceInfo!!.vocalGain = vocalGain
            // Queries the device route only while headsetConnected is false; any plug broadcast
            // since startRecord makes this false.
            localVoiceInfo!!.isHeadset = if(!headsetConnected) DeviceInfoUtil.isWiredOrBluetoothHeadsetOn() else false
            localVoiceInfo!!.hasBindPhone = BindPhoneNavigator.isPhoneBound()
        }

        barrage.barrageInfo = BarrageInfo()
        val barrageInfo = barrage.barrageInfo
        if (barrageInfo != null) {
            barrageInfo.skinId = UserManager.getInstance().getSkinId()

            barrageInfo.pathIndex = 5
            barrageInfo.pickType = 0
        }

        barrage.mUser = CommentUserPO()

        val user = barrage.mUser
        if (user != null) {
            user.name = UserManager.getInstance().getNickName()
            user.head_file = UserManager.getInstance().getAvatar()
            user.user_id = ShareUtil.parseLongOrZero(UserManager.getInstance().getUserId())
        }

        // The barrage is posted before the tracking event is sent.
        barrageLiveData.value = barrage
        trackRecordFinish(offsetTime)
    }


    private fun resetHeadset() {
        headsetConnected = false
    }

    private fun onHeadsetChanged(connect: Boolean) {
        if(DebugUtil.isDebug()) ToastUtil.showToast("DEBUG:headset connected is $connect")
        // Sets the flag to true for both plug and unplug broadcasts; connect appears only in the
        // debug toast.
        headsetConnected = true
    }

    private fun cancelCountDown() {
        // Nulling the field makes a later cancel a no-op.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * Restores volume and releases the recorder, but leaves countDownTimer set and the receivers
     * registered until onCleared.
     */
    fun release() {
        resetHeadset()
        stopped = false
        restoreVolume()
        audioRecorder.release()
        countDownTimer?.cancel()
    }

    /**
     * Copies trackParams first, so the three fixed keys override any entries with the same names.
     * is_headset holds the route label when the flag is false, and "false" otherwise.
     */
    fun buildTrackProps(): MutableMap<String, Any> {
        val map = HashMap<String, Any>()
        extraProperties?.apply { map.putAll(this) }
        map["record_duration"] = TimeHelper.toSecondsRounded(recordDuration)
        map["is_headset"] = if(!headsetConnected) DeviceInfoUtil.getAudioRouteLabel() else false.toString()
        map["is_bottle_open"] = if(BarrageSwitch.isSendBarrageOpen()) "1" else "0"
        return map
    }

    private fun trackRecordFinish(lastValue: Long) {
        val tmpMap = HashMap<String, Any>()
        val commonParams = buildTrackProps()
        tmpMap.putAll(commonParams)
        tmpMap["value"] = lastValue
        UtTrackHelper.commitTrack("轻松唱预览页", "录制完成发送", tmpMap)
    }

    // 缺少录音权限时返回 true
    private fun checkRecordPermission(isGuided: Boolean): Boolean {
        val tmpMap = HashMap<String, Any>()
        tmpMap.putAll(buildTrackProps())
        // Missing permission logs a block event, starts a request with an empty callback and
        // returns true, so startRecord does nothing more. Otherwise it logs the hold event with
        // is_guide and returns false.
        var hasValidPermission = true
        if (!PermissionUtil.hasRecordAndStoragePermission()) {
            tmpMap["block_type"] = "录音权限"
            UtTrackHelper.commitTrack("视频播放页", "点击轻松唱", tmpMap)
            PermissionUtil.requestRecordPermission(ContextUtil.getContext(), {})
            hasValidPermission = true
        } else {
            tmpMap["is_guide"] = if(isGuided) "1" else "0"
            UtTrackHelper.commitTrack("视频播放页", "按住轻松唱", tmpMap)
            hasValidPermission = false
        }
        return hasValidPermission
    }

    /**
     * Outputs observed by the UI; the values set with .value are set from timer callbacks,
     * startRecord and finishRecording, while call state, countdown text and dB level use
     * postValue.
     */
    val recordStateLiveData = MutableLiveData<Int>()
    val tooShortLiveData = MutableLiveData<Int>()
    val timerTextLiveData = MutableLiveData<String>()
    val countdownLiveData = MutableLiveData<String>()
    val finishLiveData = MutableLiveData<Boolean>()
    /**
     * Only ever set to true, after waveData is refilled.
     */
    private val waveDataLiveData = MutableLiveData<Boolean>()
    val dbLevelLiveData = MutableLiveData<Int>()
    val barrageLiveData = MutableLiveData<VoiceBarrage>()
    val stopLiveData = MutableLiveData<Boolean>()

    private var audioRecorder = VoiceCommentAudioRecorder()
    private var recordStartTime = 0L
    private var countDownTimer: CountDownTimer? = null
    /**
     * Written as an estimate on each tick and overwritten with the recorder's duration in
     * stopRecording.
     */
    var recordDuration = 0L
    var startOffset = 0
    var maxDuration = 0
    /**
     * Length of the current window in ms after capping and the start delay; onTick also uses it to
     * derive elapsed time.
     */
    private var remainingMillis = 0
    /**
     * When false, tryStartRecording does nothing and returns false.
     */
    var recordEnabled = true
    private var productUserId = 0L
    var productId = ""
        private set
    private var headsetConnected = false
    private var recordFilePath = ""
    /**
     * Guards finishRecording; cleared by startRecord and release.
     */
    private var stopped = false
    var recordListener: RecordVolumeConstants.OnRecordListener? = null
    private var extraProperties: Map<String, Any>? = null

    private var vocalGain = 1f
    private var vocalVolume = 1f
    private var accompanyVolume = 1f


    /**
     * Used as both the ducking threshold and the target level, as a fraction of the stream max.
     */
    private val volumeRatio = 0.4f
    private val waveData = ArrayList<Float>()

    /**
     * release runs before the receiver and call listener are removed.
     */
    override fun onCleared() {
        release()
        ContextUtil.getContext().unregisterReceiver(headsetReceiver)
        telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
        super.onCleared()
    }
}
