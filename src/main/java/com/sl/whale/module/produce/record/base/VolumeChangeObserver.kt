/*
 * Reports changes of the music stream volume to the added listeners through a broadcast receiver
 * registered at runtime. start registers the receiver and stop unregisters it and drops every
 * listener, so listeners must be added again before a later start is useful.
 */
package com.sl.whale.module.produce.record.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager

/**
 * Watches the media (music stream) volume: listeners hear each change of the system volume while
 * started. [volume] is the current music stream volume.
 */
class VolumeChangeObserver(private val context: Context) {

    interface VolumeChangeListener {
        fun onVolumeChanged(volume: Int)
    }

    private val audioManager: AudioManager? =
        context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    private val listeners = ArrayList<VolumeChangeListener>()
    private var receiver: BroadcastReceiver? = null

    val volume: Int
        get() = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0

    fun addListener(listener: VolumeChangeListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun start() {
        // A second start does nothing, so the receiver is never registered twice.
        if (receiver != null) return
        val r = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context?, intent: Intent?) {
                if (intent?.action != VOLUME_CHANGED_ACTION) return
                // Broadcasts for other streams are ignored, and so is a missing extra, which reads
                // as -1.
                if (intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) != AudioManager.STREAM_MUSIC) return
                val current = volume
                // The loop runs over a copy, so a listener may add listeners during its callback
                // without a concurrent modification error.
                listeners.toList().forEach { it.onVolumeChanged(current) }
            }
        }
        receiver = r
        context.registerReceiver(r, IntentFilter(VOLUME_CHANGED_ACTION))
    }

    fun stop() {
        receiver?.let {
            // If the context no longer holds the receiver, unregisterReceiver throws
            // IllegalArgumentException; it is swallowed so that the state below is still cleared.
            try {
                context.unregisterReceiver(it)
            } catch (e: IllegalArgumentException) {
            }
        }
        receiver = null
        listeners.clear()
    }

    companion object {
        const val VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION"
        const val EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE"
    }
}
