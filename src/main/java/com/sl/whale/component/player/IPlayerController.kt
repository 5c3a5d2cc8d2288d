/*
 * Defines a player-independent control surface for video playback that callers drive without
 * knowing the engine behind it. The implementation reports events through the nullable function
 * properties, which a caller assigns only where it needs them. It exposes playback position,
 * duration and proxy-cache state as read-only values. Methods cover the data source, the playback
 * lifecycle, muting, and audio clips that are mixed over the video by integer or string id. The
 * audio-clip methods also send results back through an IAudioClipCallback set with
 * setAudioClipCallback.
 */
package com.sl.whale.component.player

import android.view.ViewGroup
import com.sl.whale.videoengine.player.IAudioClipCallback

/**
 * 播放器控制器，实现跨视频播放器
 */
interface IPlayerController {
    var onPlayStartCallback: ((Boolean, Double) -> Any?)?
    var onPauseCallback: (() -> Any?)?

    /**
     * 播放完成回调
     */
    var onPlayCompleteCallback: (() -> Any?)?
    var onPlayErrorCallback: ((Int, Double, Int, String) -> Any?)?
    var onRenderingViewMinPlayCallback: (() -> Any?)?

    /**
     * 播放过程回调
     */
    var onProgressCallback: ((Int) -> Any?)?

    var onLoadingCallback: ((LoadingType, LoadingScene, Boolean, Double, Long) -> Any?)?
    var onSeekCallback: ((Long) -> Any?)?
    var onPlayerInfoCallback: ((PlayerInfoType, Double) -> Any?)?
    // 视频播放进度
    val currentPosition: Int
    // 视频总时长
    val totalDuration: Int
    // 播放源文件长度
    val sourceLength: Long
    // 代理缓存文件起始百分比
    val cacheStartPercent : Float

    /**
     * 代理缓存文件可播放百分比
     */
    val cachedAvailablePercent: Float

    /**
     * 本地可代播放缓存文件
     */
    val cachedFilePath: String
    // 是否开启代理
    val isUseProxyCache: Boolean
    // 代理节点是否访问成功
    val isResponseUseCache: Boolean
    // 是否全文件缓存
    val isCachedFile: Boolean
    // 是否开启缓存
    val videoCacheEnabled: Boolean
    // 代理缓存文件预缓存大小
    var preCachedSeconds: Float

    /**
     * 设置视频播放模式
     * @param isLoop true 循环模式，视频循环播放
     *               false 非循环模式，视频播放完之后停在最后一帧
     */
    fun setLoop(isLoop: Boolean)

    /**
     * 设置播放资源
     * @param videoId
     * @param url 播放的视频资源地址
     * @param startTime SeekTo时间
     */
    fun setDataSource(videoId: String, url: String, startTime: Int)

    // 设置播放回调间隔
    fun setPositionFrequency(frequency: Int)

    // 播放器视频在容器View中展示
    fun setPlayerContainerView(containerView: ViewGroup)

    /**
     * 设置播放进度
     * @param position 播放进度
     */
    fun seekTo(position: Int)

    /**
     * 开始播放视频
     */
    fun startPlay()

    /**
     * 暂停播放视频
     */
    fun pausePlay()

    /**
     * 恢复播放视频
     */
    fun resumePlay()

    /**
     * 停止播放视频
     */
    fun stopPlay()

    fun release()

    /**
     * 是否开启视频播放
     */
    fun isPlaying(): Boolean

    /**
     * 循环播放
     */
    fun replay()

    /**
     * 设置音量，用于静音模式
     * @param mute 是否静音
     */
    fun setMute(mute: Boolean)

    // 设置音频片段回调
    fun setAudioClipCallback(callBack: IAudioClipCallback)

    // Audio clip
    fun addAudioClip(path: String, id: Int, startTimeMs: Int, durationInTimeMills: Int, vocalGain: Float, isSelf:Int)

    fun moveAudioTrack(audioMoveTimeMills: Int, id: Int)

    /**
     * Of the three overloads, only this one takes alignTimeMs; the next one takes vocalGain
     * without isSelf, and the third takes isSelf without vocalGain.
     */
    fun startPlayAudioClip(path: String, id: Int, startTimeMs: Int, alignTimeMs: Int, durationInTimeMills: Int, vocalGain: Float, isSolo: Boolean)

    fun startPlayAudioClip(path: String, id: Int, startTimeMs: Int, durationInTimeMills: Int, vocalGain: Float, isSolo: Boolean)

    fun startPlayAudioClip(path: String, id: Int, startTimeMs: Int, durationInTimeMills: Int, isSolo: Boolean, isSelf:Int)

    fun stopPlayAudioClip(id: Int)

    /**
     * Pause and resume identify a clip by a String id, while stop, mute and unmute take an Int id,
     * so callers must pass the id as text here.
     */
    fun pauseAudioClip(id :String)

    fun resumeAudioClip(id :String)

    fun muteAudioClip(id: Int)

    fun unMuteAudioClip(id: Int)

    fun startDetectAudioVolume()

    /**
     * Ends the detection begun by startDetectAudioVolume and returns its measured volume as a
     * Float.
     */
    fun stopDetectAudioVolume(): Float
}
