package com.gallavik.muse.library.mediaplayer.util

import android.content.Context
import android.media.AudioManager

/**
 * Requests and gives up the music audio focus for a player and forwards focus changes to the
 * listener given with the request. Holding focus twice asks only once.
 */
class AudioFocusProcessor : AudioManager.OnAudioFocusChangeListener {

    interface OnChangeListener {
        fun onAudioFocusChange(focusChange: Int)
    }

    private var audioManager: AudioManager? = null
    private var listener: OnChangeListener? = null
    private var hasFocus = false

    fun init(context: Context) {
        audioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    }

    /** Returns whether focus is held afterwards. */
    fun requestFocus(listener: OnChangeListener?): Boolean {
        this.listener = listener
        if (hasFocus) {
            return true
        }
        val manager = audioManager ?: return false
        @Suppress("DEPRECATION")
        hasFocus = manager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) ==
                AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        return hasFocus
    }

    fun abandonFocus() {
        if (!hasFocus) {
            return
        }
        hasFocus = false
        @Suppress("DEPRECATION")
        audioManager?.abandonAudioFocus(this)
    }

    override fun onAudioFocusChange(focusChange: Int) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            hasFocus = false
        }
        listener?.onAudioFocusChange(focusChange)
    }
}
