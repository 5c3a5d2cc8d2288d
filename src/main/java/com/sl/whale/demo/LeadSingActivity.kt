/*
 * Demo screen with one button that toggles playback of an MP3 at a fixed external-storage path,
 * plus a label showing position and duration that refreshes every 30 ms while playing. onCreate
 * requests storage and internet permissions, wires the button and then creates the player in
 * initPlayer. The playing flag is shared by the click listener and updateTimeTipsRunnable: the
 * listener sets it, and the runnable reschedules itself only while it is true.
 */
package com.sl.whale.demo

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.component.audioplayer.SimpleAudioPlayer
import com.selvanix.music.util.FileUtil
import com.selvanix.music.util.ToastUtil

class LeadSingActivity : Activity() {

    private lateinit var player: SimpleAudioPlayer
    private var playing = false
    private lateinit var processButton: Button
    private lateinit var timeTips: TextView
    /**
     * Resolved once, when the activity is constructed, from the external storage root.
     */
    private val filePath = Environment.getExternalStorageDirectory().path + "/a_songstudio/test.mp3"
    private val handler = Handler()
    private val delayMs = 30L

    private var updateTimeTipsRunnable = object : Runnable {
        override fun run() {
            // Values are divided by 1000 and then split into minutes and seconds; for example,
            // 125000 gives 125, shown as 02:05.
            val curDuration = player.currentPosition() / 1000
            val totalDuration = player.duration() / 1000
            val curTimeTips = String.format("%02d:%02d",curDuration/ 60,curDuration % 60)
            val totalTimeTips = String.format("%02d:%02d",totalDuration/ 60,totalDuration % 60)
            val timeText = "$curTimeTips/$totalTimeTips"
            timeTips.text = timeText
            // After playing turns false, the loop ends, but the run already in progress still
            // writes the text once.
            if (playing) {
                handler.postDelayed(this, delayMs)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lead_sing_demo_layout)

        // The request is asynchronous and uses request code 100; the wiring below runs without
        // waiting for the user's answer.
        ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET), 100)


        processButton = findViewById<Button>(R.id.process_btn)
        timeTips = findViewById<TextView>(R.id.time_tips)
        processButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each click either starts or stops playback, depending on the playing flag.
                if (!playing) {
                    // A missing file only shows a toast and leaves the flag and button label
                    // unchanged.
                    if (FileUtil.exists(filePath)) {
                        ToastUtil.show("play $filePath")
                        player.play(filePath, "")
                        playing = true
                        processButton.text = "停止"
                        // Starts the refresh loop, which keeps itself going through postDelayed.
                        handler.post(updateTimeTipsRunnable)
                    } else {
                        ToastUtil.show("$filePath 不存在")
                    }
                } else {
                    // Clearing playing below lets the pending refresh stop at its next tick.
                    player.stop()
                    processButton.text = "播放"
                    playing = false
                }
            }
        })
        // The listener above reads the lateinit player, which is safe because clicks are only
        // delivered after onCreate returns and initPlayer has run.
        initPlayer()
    }

    private fun initPlayer() {
        player = SimpleAudioPlayer()
        // Registers a PlayerListener built with this activity.
        player.setListener(PlayerListener(this))
    }
}
