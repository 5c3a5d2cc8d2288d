package com.sl.whale.audioengine.recording.jingband.model;

import java.io.Serializable;

/**
 * PCM format description; set audioChannel to 2, the only supported count.
 */
public class AudioParam implements Serializable {

    /**
     * PCM 采样率
     */
    public int sampleRate;
    /**
     * 音频通道 1： 单通道， 2：双通道（目前只支持双通道）
     */
    public int audioChannel;
    /**
     * 单次采样位数 某些设备支持 16 Bit acm
     */
    public int bitsPerSample;

}
