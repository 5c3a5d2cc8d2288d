/*
 * Demo screen that plays one fixed AAC file through a player chosen by a type code. Each play
 * button creates a fresh player, prepares and starts it, then starts a one-second timer. The timer
 * thread posts a message to a main-thread handler, which reads position and duration and shows
 * them via formatTime. Stop buttons stop the current player and cancel the timer. On creation it
 * asks for read-storage permission, but the permission callbacks are empty, so playback is
 * attempted whatever the result.
 */
package com.sl.whale.demo.audioplayer

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.Button
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.audioengine.audioplayer.AudioPlayerCreator
import com.sl.whale.audioengine.audioplayer.IAudioPlayer
import com.selvanix.music.common.service.business.easypermission2.EasyPermissions
import com.selvanix.music.common.service.business.easypermission2.PermissionCallbacks
import com.selvanix.music.common.service.business.easypermission2.PermissionCancelCallbacks
import com.selvanix.music.common.service.business.easypermission2.PermissionUtil
import com.selvanix.music.common.service.business.easypermission2.PermissonStringConstants
import com.selvanix.music.util.logtrack.LogTrack
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class DemoAudioPlayerActivity : Activity(),
        PermissionCallbacks, PermissionCancelCallbacks {

    private val tag = "DemoAudioPlayerActivity"
    /**
     * Assigned only in the play handlers, so the stop handlers and progress updates require a
     * prior play.
     */
    private lateinit var audioPlayer: IAudioPlayer
    private val sourcePath = "/sdcard/testa.aac"

    /**
     * Recreated on every startTimer, since a cancelled java.util.Timer cannot schedule again.
     */
    private lateinit var timer: Timer
    private lateinit var timerTask: TimerTask
    /**
     * Message code marking a progress tick; handleMessage ignores any other what value.
     */
    val progressMsgWhat = 730
    /**
     * Handler() with no looper binds to the creating thread, the main thread, so the TextView
     * update runs there although ticks come from the Timer thread.
     */
    private val progressHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == progressMsgWhat) {

                // 更新播放时间
                val curPos_ms = audioPlayer.currentPosition
                val duration_ms = audioPlayer.duration

                // For example, 65000 ms position and 3723000 ms duration display as 1:05 /
                // 1:02:03.
                val timeStr =  "${formatTime(curPos_ms.toLong())} / ${formatTime(duration_ms.toLong())}"
                val txtView = findViewById<TextView>(R.id.player_time_tip)
                txtView.setText(timeStr)
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demo_audioplayer)
        // Runs before the buttons are wired but does not gate them.
        checkStoragePermission()

        findViewById<Button>(R.id.play_audiotrack_btn).setOnClickListener {
            // 1: native (AudioTrack) player
            audioPlayer = AudioPlayerCreator.create(this, 1)
            audioPlayer.setDataSource(sourcePath)
            audioPlayer.prepare()
            audioPlayer.start()
            startTimer()
        }

        findViewById<Button>(R.id.stop_audiotrack_btn).setOnClickListener {
            audioPlayer.stop()
            stopTimer()
        }

        findViewById<Button>(R.id.play_opensl_es_btn).setOnClickListener {
            // 2: OpenSL ES player
            audioPlayer = AudioPlayerCreator.create(this, 2)
            audioPlayer.setDataSource(sourcePath)
            audioPlayer.prepare()
            audioPlayer.start()
            startTimer()
        }

        findViewById<Button>(R.id.stop_opensl_es_btn).setOnClickListener {
            audioPlayer.stop()
            stopTimer()
        }
    }

    private fun startTimer() {
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                progressHandler.sendEmptyMessage(progressMsgWhat)
            }
        }
        // First tick fires at once (delay 0), then every 1000 ms at a fixed rate.
        timer.scheduleAtFixedRate(timerTask, 0, 1000)
    }

    private fun stopTimer() {
        // Cancelling the timer ends its thread; the task is cancelled too so it cannot run again.
        timer.cancel()
        timerTask.cancel()
    }

    /**
     * 格式化时间(输入的是毫秒) 如果一个小时以内如 5:09
     * 如果一个小时及以上 如 1:05:09
     **/
    fun formatTime(time: Long): String {
        return formatTime(time, false)
    }

    /**
     * compact 为false 如果一个小时以内如 5:09
     * 如果一个小时及以上 如 1:05:09
     *
     * compact 为true 如果一个小时以内如 5min (不足一分钟如 9s)
     * 如果一个小时及以上 如 1h05min
     * */
    fun formatTime(time: Long, compact: Boolean): String {

        // Negative input is formatted by absolute value with a leading minus.
        var time = time
        var neg = false
        if (time < 0) {
            time = -time
            neg = true
        }
        // Milliseconds are truncated to whole seconds, then repeated divide and modulo by 60 split
        // out seconds, minutes and the remaining hours.
        time /= 1000

        val sec = (time % 60).toInt()
        time /= 60
        val min = (time % 60).toInt()
        time /= 60
        val hour = time.toInt()
        // Locale.US with pattern 00 pads to two ASCII digits, so 5 becomes 05 whatever the device
        // locale.
        val numberFormat = NumberFormat.getInstance(Locale.US) as DecimalFormat
        numberFormat.applyPattern("00")

        // After the last division time holds whole hours, so time > 0 selects the hour layout;
        // compact 3723000 gives 1h02min, 120000 gives 2min, and 9000 gives 9s.
        return if (compact) {
            if (time > 0)
                "" + (if (neg) "-" else "") + "" + hour + "h" + numberFormat.format(min) + "min"
            else if (min > 0)
                "" + (if (neg) "-" else "") + "" + min + "min"
            else
                "" + (if (neg) "-" else "") + "" + sec + "s"

        } else {
            // Hours and the leading minutes are unpadded while inner fields are padded; -5000
            // gives -0:05.
            if (time > 0)
                "" + (if (neg) "-" else "") + "" + hour + ":" + numberFormat.format(min) + ":" + numberFormat.format(sec)
            else
                "" + (if (neg) "-" else "") + "" + min + ":" + numberFormat.format(sec)
        }
    }
    /**
     * All four permission callbacks are empty, so grant, denial or cancel change nothing on this
     * screen.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {

    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {

    }

    override fun onPermissionCancel(requestCode: Int, perms: MutableList<String>?) {

    }

    override fun onPermissionSettingCancel(requestCode: Int, perms: MutableList<String>?) {

    }

    private fun checkStoragePermission() {
        val perms = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE)

        // Already granted: only a log line.
        if (EasyPermissions.hasPermissions(this, *perms)) {
            LogTrack.d(tag, "hasPermission")

        } else {
            // Ask for one permission
            LogTrack.d(tag, "!hasPermission")

            // Requests the missing permission with request code 1001 and a rationale, routing
            // results to this activity's empty callbacks.
            PermissionUtil.buildPermissionTask(applicationContext, 1001, perms)
                    .setRationalStr(PermissonStringConstants.RATIONALE_APP)
                    .setPermissionCallbacks(this)
                    .setPermissionCancelCallbacks(this)
                    .setHandleSettingScreenResult(false)
                    .execute()
        }
    }
}
