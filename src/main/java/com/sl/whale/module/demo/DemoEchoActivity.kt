/*
 * Plays a fixed WAV file with the default audio player and shows its position and duration while
 * it plays. The start button always stops first, then sets a completion listener, prepares and
 * starts the player, and schedules a repeating UI update on the handler. The stop button and
 * onDestroy stop the player, clear the text and cancel the update. The completion callback posts
 * PlaybackCompleteToast through the same handler.
 */
package com.sl.whale.module.demo

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sl.whale.R
import com.sl.whale.audioengine.audioplayer.AudioPlayerCreator
import com.sl.whale.audioengine.audioplayer.IAudioPlayer
import com.sl.whale.common.base.WhaleUiActivity
import com.selvanix.music.util.ContextUtil

class DemoEchoActivity : WhaleUiActivity() {

    private val audioPlayer = AudioPlayerCreator.defaultPlayer(ContextUtil.getContext())
    private lateinit var titleView: TextView
    private lateinit var startView: TextView
    private lateinit var stopView: TextView
    private lateinit var contentView: TextView
    private var playing = false

    @SuppressLint("SdCardPath")
    private val vocalPath = "/sdcard/vocal.wav"
    @SuppressLint("SdCardPath")
    private val bkgPath = "/sdcard/bkg.wav"

    private val intervalMs = 300L
    /**
     * Created without a looper, so it posts to the thread that constructs the activity.
     */
    private val handler = Handler()
    @SuppressLint("SetTextI18n")
    private var updateTask: Runnable = object : Runnable {
        override fun run() {
            // Reposts itself before updating, so it repeats every intervalMs until stopPlay
            // removes it.
            handler.postDelayed(this, intervalMs)
            if (playing) {
                // Both values are divided by 1000 before they are displayed.
                contentView.text = "position: ${audioPlayer.getCurrentPosition() / 1000}\nduration: ${audioPlayer.getDuration() / 1000}"
            } else {
                contentView.text = ""
            }
        }
    }


    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = inflaterView(inflater, R.layout.activity_demo_echo, container)
        return layout
    }

    override fun onContentViewCreated(view: View?) {
        if (view == null) return
        titleView = findViewById(R.id.title)
        startView = findViewById(R.id.start)
        stopView = findViewById(R.id.stop)
        contentView = findViewById(R.id.content)


        startView.setOnClickListener {
            startPlay()
        }
        stopView.setOnClickListener {
            stopPlay()
        }
    }

    private fun startPlay() {
        // Stopping first resets the player and removes any pending updateTask, so repeated taps
        // never leave two update loops running.
        stopPlay()
        audioPlayer.setOnCompletionListener(object : IAudioPlayer.OnCompletionListener {
            override fun onCompletion(mediaPlayer: IAudioPlayer) {
                // Posted through the handler rather than run inside the callback, so the toast is
                // shown on the handler's thread.
                handler.post(PlaybackCompleteToast)
            }

        })
        audioPlayer.setDataSource(vocalPath)
        audioPlayer.prepare()
        audioPlayer.start()
        playing = true
        handler.postDelayed(updateTask, intervalMs)
    }

    private fun stopPlay() {
        audioPlayer.stop()
        playing = false
        contentView.text = ""
        handler.removeCallbacks(updateTask)
    }

    override fun initUiModel(): Int = 4

    override fun onDestroy() {
        stopPlay()
        super.onDestroy()
    }
}
