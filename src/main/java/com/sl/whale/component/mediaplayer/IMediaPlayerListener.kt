/*
 * Callbacks that DefaultMediaPlayer sends for progress, errors, completion, preparation and stop.
 */
package com.sl.whale.component.mediaplayer

interface IMediaPlayerListener {
    /**
     * 播放
     */
    fun onPlay(position: Int)

    /**
     * 错误
     */
    fun onError(what: Int)

    /**
     * 播放结束
     */
    fun onCompletion()

    /**
     * 准备好
     */
    fun onPrepared()

    /**
     * 停止播放
     */
    fun onStop()
}
