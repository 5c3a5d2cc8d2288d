package com.sl.whale.audioengine.recording.jingband.model;

import java.io.Serializable;

/**
 * 歌曲info
 */
public class SongParam implements Serializable {

    /**
     * 配置文件目录 含有节奏文件和和弦文件的整个歌曲文件夹的 路径
     */
    public String songConfFolder;

    /**
     * 歌曲速度
     */
    public float speed;

    /**
     * 整个歌曲的PCM文件地址
     */
    public String pcmFilePath;

    /**
     * 歌曲开始时间
     */
    public int startTimeMs;

    /**
     * 歌曲结束时间
     */
    public int endTimeMs;

    /**
     * 歌曲音高 正数为+调，负数为-调
     */
    public int pitchOffset;

    /**
     * 音频处理统一管理器,可以内部获取 音频SimpleRate等数据
     */
    public AudioParam audioParam;

    /**
     * 录制缓冲区的大小，主要是在合成使用
     */
    public int maxBufferSamples;

    /**
     * 打断示唱， 该歌曲是否录制引导旋律
     */
    public boolean recordGuideMelody;
}
