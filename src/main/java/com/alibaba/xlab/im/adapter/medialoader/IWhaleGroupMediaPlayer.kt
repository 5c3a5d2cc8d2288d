/*
 * The playback contract shared by group audio players: single-URL playback with optional headers,
 * pause, stop, listener registration and release.
 */
package com.alibaba.xlab.im.adapter.medialoader

import com.gallavik.muse.library.mediaplayer.AmMusePlayerEventListener

interface IWhaleGroupMediaPlayer {

    fun playAudioByUrl(audio: String, headers: Map<String, String>?)

    fun addListener(listener: AmMusePlayerEventListener)
    fun removeListener(listener: AmMusePlayerEventListener)
    fun pauseAudio()

    fun stop()

    fun isPlaying(): Boolean

    fun release()
}
