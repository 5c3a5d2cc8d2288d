/*
 * Drives a native melody player with a pitch shift kept within -6..6 and exposes playing state and
 * control visibility as LiveData. prepare must run first. Until it has, play reports not playing
 * and the other controls return early. While playing, the controls hide 3 s after play or a pitch
 * change. Completion or an error posts playing false, and onCleared destroys a prepared player.
 */
package com.sl.whale.module.produce.jingbandv5.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.os.Handler
import com.sl.whale.audioengine.recording.jingband.JingBandMelodyNativePlayer
import com.selvanix.music.ktx.core.KtxViewModel

class JingBandPlayViewModel : KtxViewModel() {

    /**
     * Assigned only in prepare. Every access is guarded by the prepared flag.
     */
    private lateinit var player: JingBandMelodyNativePlayer
    private var prepared = false
    private var playing = false

    val pitchShift = MutableLiveData<Int>()
    val playingLive = MutableLiveData<Boolean>()
    val controlsVisibleLive = MutableLiveData<Boolean>()

    /**
     * The no-argument Handler runs the hide callbacks on the looper of the thread that created
     * this view model.
     */
    private val handler = Handler()

    private val playerListener = object : JingBandMelodyNativePlayer.JingBandMelodyPlayerListener {
        override fun onCompletion() {
            playingLive.postValue(false)
        }

        override fun onError(errorCode: Int) {
            playingLive.postValue(false)
        }
    }

    fun prepare(context: Context?, dataSource: String, pitch: Int) {
        if (context == null || dataSource.isEmpty()) return
        player = JingBandMelodyNativePlayer(context)
        player.init(dataSource)
        player.setListener(playerListener)
        prepared = true
        playingLive.value = false
    }

    fun play() {
        if (playing) return
        playing = if (prepared) {
            player.start()
            // Applies the stored shift after start, so a value chosen before playback takes
            // effect.
            val shift = pitchShift.value ?: 0
            player.setPitchShift(shift)
            true
        } else {
            false
        }
        controlsVisibleLive.value = playing
        playingLive.value = playing
        scheduleHide()
    }

    fun pause() {
        if (!prepared || !playing) return
        player.pause()
    }

    fun resume() {
        if (!prepared || !playing) return
        player.resume()
    }

    fun stop() {
        if (!prepared || !playing) return
        player.stop()
        playing = false
        playingLive.value = false
        controlsVisibleLive.value = false
    }

    fun shiftPitch(delta: Int) {
        val current = pitchShift.value ?: 0
        val newValue = current + delta
        // An out-of-range result is ignored. At 6, a delta of 1 gives 7 and nothing changes.
        if (newValue < -6 || newValue > 6) return
        pitchShift.value = newValue
        // Drops every pending callback on this handler, including a queued hide, so the 3 s delay
        // restarts.
        handler.removeCallbacksAndMessages(null)
        scheduleHide()
        if (prepared && playing) {
            player.setPitchShift(newValue)
        }
    }

    fun setPitchShift(value: Int) {
        if (value < -6 || value > 6) return
        pitchShift.value = value
        handler.removeCallbacksAndMessages(null)
        scheduleHide()
        if (prepared && playing) {
            player.setPitchShift(value)
        }
    }

    override fun onCleared() {
        super.onCleared()
        if (prepared) {
            player.destroy()
            prepared = false
        }
    }

    private fun scheduleHide() {
        // Nothing is scheduled unless playing, so controls are hidden only while playback is
        // active.
        if (playing) {
            handler.postDelayed({
                controlsVisibleLive.value = false
            }, 3000L)
        }
    }

    fun cancelHide() {
        if (playing) {
            // Cancels the pending hide and hides the controls at once.
            handler.removeCallbacksAndMessages(null)
            controlsVisibleLive.value = false
        }
    }

    companion object
}
