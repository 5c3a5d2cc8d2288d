/*
 * Runs a demo screen that toggles audio recording to a fixed file path with one button and shows
 * the elapsed time as mm:ss. onCreate inflates the layout, resets the label, wires the button and
 * then checks the storage and microphone permissions. Each start creates a fresh Timer whose task
 * posts tick messages to TimerHandler on the main thread, and TimerHandler formats elapsedSeconds
 * into the label. Stop resets the count, shows the recorder's duration in a toast, posts one last
 * tick and cancels the timer. The recording flag and elapsedSeconds are the state these paths
 * share.
 */
package com.sl.whale.module.demo.audiorecorder

import android.Manifest
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.audioengine.audiorecorder.AudioRecorder
import com.selvanix.music.common.service.business.easypermission2.EasyPermissions
import com.selvanix.music.common.service.business.easypermission2.PermissionCallbacks
import com.selvanix.music.common.service.business.easypermission2.PermissionCancelCallbacks
import com.selvanix.music.common.service.business.easypermission2.PermissionUtil
import com.selvanix.music.common.service.business.easypermission2.PermissonStringConstants
import com.selvanix.music.util.logtrack.LogTrack
import java.util.Timer
import java.util.TimerTask

class DemoAudioRecorderActivity : FragmentActivity(), PermissionCallbacks, PermissionCancelCallbacks {

    private val TAG = "DemoAudioRecorderActivity"

    private var recorder: AudioRecorder? = null

    private var recording = false

    /**
     * Holds whole seconds since the current start. The timer thread increments it, and
     * TimerHandler reads it on the main thread to build the label.
     */
    private var elapsedSeconds = 0

    /**
     * The timer task, the stop branch and TimerHandler share this message code, and handleMessage
     * ignores any other what value.
     */
    private val tickWhat = 100000

    /**
     * This is created as a field while the activity is constructed, so the no-argument Handler
     * binds to that thread's looper. handleMessage therefore runs where it may update views.
     */
    private val handler = TimerHandler()
    /**
     * Replaced on every start, because a cancelled java.util.Timer cannot schedule further tasks.
     */
    private var timer = Timer()

    private val filePath = "/sdcard/test2.aac"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_demo_audiorecorder)

        initViews()

        requestPermissionsOrRecord()
    }

    private fun initViews() {
        val timeTv = findViewById<TextView>(AppIds.ViewIds.recorder_time_tip)
        timeTv.text = "00:00"

        val recordTv = findViewById<Button>(AppIds.ViewIds.recorder_btn)
        recordTv.setOnClickListener(RecordClickListener())
    }

    private val permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.RECORD_AUDIO
    )

    /**
     * Returns at once when both permissions are already held. Otherwise it starts a permission
     * task with request code 1001 that reports back through this activity's callback methods.
     */
    protected fun requestPermissionsOrRecord() {
        if (EasyPermissions.hasPermissions(this, *permissions)) {
            LogTrack.d(TAG, "hasPermission")
            return
        } else {
            LogTrack.d(TAG, "!hasPermission")
        }
        PermissionUtil.buildPermissionTask(this.getApplicationContext(), 1001, permissions)
                .setRationalStr(PermissonStringConstants.RATIONALE_APP)
                .setPermissionCallbacks(this)
                .setPermissionCancelCallbacks(this)
                .setHandleSettingScreenResult(false)
                .execute()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>?) {

    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>?) {

    }

    override fun onPermissionCancel(requestCode: Int, perms: List<String>?) {

    }

    override fun onPermissionSettingCancel(requestCode: Int, perms: List<String>?) {

    }

    private inner class RecordClickListener : View.OnClickListener {
        override fun onClick(v: View?) {

            // The same button both starts and stops, and this flag decides which the click does.
            if (recording) {
                recording = false
                val recordTv = findViewById<Button>(AppIds.ViewIds.recorder_btn)
                recordTv.text = "Record"

                // Zeroed before the tick message below, so the handler redraws the label as 00:00.
                elapsedSeconds = 0
                recorder?.stop()
                val duration = recorder?.getDuration()
                Toast.makeText(this@DemoAudioRecorderActivity, "duration : $duration", Toast.LENGTH_LONG).show()

                handler.sendEmptyMessage(tickWhat)
                // Cancelling stops further ticks, and the next start builds a new Timer.
                timer.cancel()
            } else {
                recording = true
                val recordTv = findViewById<Button>(AppIds.ViewIds.recorder_btn)
                recordTv.text = "Stop"

                recorder?.setRecordingFilePath(filePath)
                recorder?.prepare(0L, -1L)
                recorder?.start()

                elapsedSeconds = 0

                timer = Timer()
                // With zero delay and a 1000 ms period, the first tick fires immediately. Each run
                // posts to the handler before counting the second, because this task runs on the
                // timer thread and cannot update views itself.
                timer.scheduleAtFixedRate(object : TimerTask() {
                    override fun run() {
                        handler.sendEmptyMessage(tickWhat)
                        elapsedSeconds++
                    }
                }, 0, 1000)
            }
        }
    }

    private inner class TimerHandler : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == tickWhat) {
                // For 125 seconds, min is 2 and second is 5, formatted as 02:05. Minutes are not
                // capped at 59.
                val min = elapsedSeconds / 60
                val second = elapsedSeconds % 60
                val hint = String.format("%02d:%02d", min, second)
                val timeTv = findViewById<TextView>(AppIds.ViewIds.recorder_time_tip)
                timeTv.text = hint
            }
        }

    }
}
