/*
 * Callbacks a player sends for play-state changes, errors and audio focus changes.
 */
package com.gallavik.muse.library.mediaplayer

interface AmMusePlayerEventListener {

    fun onPlayStateChanged(state: Int)

    fun onError(error: AmMuseError)

    fun onAudioFocusChange(focusChange: Int)
}
