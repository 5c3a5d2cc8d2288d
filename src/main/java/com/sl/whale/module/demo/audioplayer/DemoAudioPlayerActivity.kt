/*
 * Demo screen that plays one fixed audio file through two player back ends and shows playback
 * progress. Each start button builds a new IAudioPlayer, prepares and starts it, and then calls
 * startTimer. startTimer schedules a once-per-second TimerTask that posts a message to
 * progressHandler, which reads the player's position and duration and writes them, formatted by
 * formatTime, into a TextView. The stop buttons stop the current player and cancel the timer. On
 * creation the activity checks read-storage permission and, if it is missing, requests it through
 * PermissionUtil.
 */
package com.sl.whale.module.demo.audioplayer

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.sl.whale.AppIds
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

class DemoAudioPlayerActivity : Activity(), PermissionCallbacks, PermissionCancelCallbacks {
    private val TAG = "DemoAudioPlayerActivity"
    private lateinit var audioPlayer: IAudioPlayer
    private val audioPath: String = "/sdcard/testa.aac"
    private lateinit var timer: Timer
    private lateinit var timerTask: TimerTask
    /**
     * Message code that the timer posts and the handler checks, so other messages are ignored.
     */
    private val updateMessageWhat = 730
    @SuppressLint("HandlerLeak")
    private val progressHandler: Handler =object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == getUpdateMessageWhat()) {
                // audioPlayer is set by then, because messages only come from a timer that a start
                // button launched after assigning it.
                val currPosStr = formatTime(audioPlayer.currentPosition.toLong())
                val totalDurationStr = formatTime(audioPlayer.duration.toLong())
                findViewById<TextView>(AppIds.ViewIds.player_time_tip).text = "$currPosStr / $totalDurationStr"
            }
        }
    }

    public  fun getUpdateMessageWhat(): Int {
        return updateMessageWhat
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demo_audioplayer)
        requestStoragePermission()
        val startTrackBtn = findViewById<Button>(AppIds.ViewIds.play_audiotrack_btn)
        val stopTrackBtn = findViewById<Button>(AppIds.ViewIds.stop_audiotrack_btn)
        val startOpenSLES = findViewById<Button>(AppIds.ViewIds.play_opensl_es_btn)
        val stopOpenSLES = findViewById<Button>(AppIds.ViewIds.stop_opensl_es_btn)

        startTrackBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each press assigns a new player to the shared field, and both stop buttons act
                // on whichever player was assigned last.
                audioPlayer = AudioPlayerCreator.defaultPlayer(this@DemoAudioPlayerActivity)
                audioPlayer.setDataSource(audioPath)
                audioPlayer.prepare()
                audioPlayer.start()
                // startTimer replaces timer and timerTask each time, so stopTimer cancels only the
                // most recent pair.
                startTimer()
            }
        })

        stopTrackBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Needs a prior start press, since audioPlayer, timer and timerTask are lateinit
                // and stay unset until then.
                audioPlayer.stop()
                stopTimer()
            }
        })

        startOpenSLES.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // 2 selects the OpenSL ES player
                audioPlayer = AudioPlayerCreator.create(this@DemoAudioPlayerActivity, 2)
                audioPlayer.setDataSource(audioPath)
                audioPlayer.prepare()
                audioPlayer.start()
                startTimer()
            }
        })

        stopOpenSLES.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                audioPlayer.stop()
                stopTimer()
            }
        })
    }

    private fun startTimer() {
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                progressHandler.sendEmptyMessage(getUpdateMessageWhat())
            }

        }
        // The first tick fires immediately (delay 0) and then every 1000 ms, so the label
        // refreshes about once a second.
        timer.scheduleAtFixedRate(timerTask, 0, 1000)
    }

    private fun stopTimer() {
        // Cancelling a Timer discards its scheduled tasks, and a cancelled Timer cannot take new
        // ones, so startTimer builds a fresh Timer each time.
        timer.cancel()
        timerTask.cancel()
    }

    fun formatTime(milliseconds: Long): String {
        return formatTime(milliseconds, false)
    }

    /**
     * Formats the specified milliseconds as "M:SS" or "H:MM:SS", or, with shortFormat,
     * as hours and minutes, minutes only or seconds only.
     * Adds '-' prefix when milliseconds value is less than 0.
     */
    fun formatTime(milliseconds: Long, shortFormat: Boolean): String {
        // Splits the absolute value: 3725000 ms gives 3725 s and 62 min, so seconds 5, hours 1 and
        // minutes 2. The long form is then "1:02:05" and the short form "1h02min".
        val negative = milliseconds < 0
        var seconds = Math.abs(milliseconds) / 1000
        var minutes = seconds / 60
        seconds %= 60
        val hours = (minutes / 60).toInt()
        minutes %= 60

        // Pattern "00" pads to two digits, so 5 becomes "05"; Locale.US keeps ASCII digits
        // whatever the device locale.
        val numFormat = NumberFormat.getInstance(Locale.US) as DecimalFormat
        numFormat.applyPattern("00")
        val minSig = minutes.toString()
        val secSig = seconds.toString()
        val hhSig = hours.toString()
        val mmSig = numFormat.format(minutes)
        val ssSig = numFormat.format(seconds)

        val neg = if (negative) "-" else ""

        if (shortFormat) {
            return if (hours > 0) {
                neg + hhSig + "h" + mmSig + "min"
            } else {
                // Without hours, the short form keeps only the largest nonzero unit: 90000 ms
                // gives "1min" and drops the 30 s, and under a minute it shows seconds, such as
                // "45s".
                if (minutes > 0) {
                    neg + minSig + "min"
                } else {
                    neg + secSig + "s"
                }
            }
        } else {
            return if (hours > 0) {
                neg + hhSig + ":" + mmSig + ":" + ssSig
            } else {
                // Minutes are not padded when there are no hours, so 65000 ms gives "1:05", and
                // -65000 ms gives "-1:05".
                neg + minSig + ":" + ssSig
            }
        }
    }

    /**
     * The permission callbacks are empty, so the result of the request changes nothing on screen,
     * and the start buttons try to play whether or not access was granted.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>?) {
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>?) {
    }

    override fun onPermissionCancel(requestCode: Int, perms: List<String>?) {
    }

    override fun onPermissionSettingCancel(requestCode: Int, perms: List<String>?) {
    }

    /**
     * Only READ_EXTERNAL_STORAGE is requested, and the callbacks receive 1001 as the request code.
     * The request is started before the buttons are wired but does not block them.
     */
    private fun requestStoragePermission() {
        val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this, *permissions)) {
            //权限满足
            LogTrack.print(TAG, "hasPermission")
        } else {
            LogTrack.print(TAG, "!hasPermission")
            //没有权限，则请求权限
            PermissionUtil.buildPermissionTask(applicationContext,
                    1001,
                    permissions)
                    .setRationalStr(PermissonStringConstants.RATIONALE_APP)
                    .setPermissionCallbacks(this)
                    .setPermissionCancelCallbacks(this)
                    .setHandleSettingScreenResult(false)
                    .execute()
        }
    }
}
