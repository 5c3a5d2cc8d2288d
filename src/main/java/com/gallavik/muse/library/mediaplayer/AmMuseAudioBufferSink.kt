package com.gallavik.muse.library.mediaplayer

import com.google.android.exoplayer2.audio.TeeAudioProcessor

/**
 * 用于支持音视频播放器对PCM数据的监听
 */
interface AmMuseAudioBufferSink: TeeAudioProcessor.AudioBufferSink {


}
