/*
 * Contract for a media player: positions and durations are Long values, prepare takes a source URL
 * with optional headers, play and seeking can request audio focus, and events reach listeners
 * added through addEventListener.
 */
package com.gallavik.muse.library.mediaplayer

interface IAmMusePlayer {

    val isPlaying: Boolean

    val currentPosition: Long

    val bufferedPosition: Long

    val totalBufferedDuration: Long

    val duration: Long

    var repeatMode: Int

    fun prepare(sourceUrl: String)

    fun prepare(sourceUrl: String, headers: Map<String, String>)

    fun play(requestFocus: Boolean)

    fun pause()

    fun stop(reset: Boolean)

    fun release()

    fun seekTo(positionMs: Long)

    fun seekTo(positionMs: Long, autoPlay: Boolean, requestFocus: Boolean)

    fun addEventListener(listener: AmMusePlayerEventListener)

    fun removeEventListener(listener: AmMusePlayerEventListener)
}
