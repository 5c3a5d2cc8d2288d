/*
 * Holds the parameters for one mix of a user vocal with its accompaniment. These include the
 * accompaniment, vocal and optional chord file paths, the output path, the sample rate, the two
 * mix volumes, the audio effect and the basic audio info. The constructor chosen fixes the mode.
 * The second constructor sets isMultiTrackMerge, and no setter changes it later.
 * NativeRealTimeEchoMerger.init reads everything back through the getters when it opens the native
 * session.
 */
package com.sl.whale.audioengine.preview.merger;

import com.sl.whale.audioengine.audioeffect.AudioEffect;
import com.sl.whale.audioengine.audioeffect.AudioInfo;

import java.io.Serializable;

/**
 * Fields without a setter (isMultiTrackMerge, audioInfo) are fixed at construction, and all other
 * fields can be changed after it.
 */
public class MergeMusicInfo implements Serializable{

    /**
     * A fixed serialVersionUID lets earlier serialized instances deserialize only as long as this
     * value is kept unchanged.
     */
    private static final long serialVersionUID = -3892027430036497728L;

    /**
     * 是否是多音轨合成
     */
    private boolean isMultiTrackMerge = false;
    /**
     * 是否是无伴奏
     */
    private boolean isUnAccom = false;
    /**
     * 伴奏路径
     */
    private String accompayPath;
    /**
     * 用户录音路径
     */
    private String audioPath;
    /**
     * 输出路径
     */
    private String outputPath;
    /**
     * 对应的音效
     */
    private AudioEffect audioEffect;
    /**
     * 对应的和弦路径,仅多音轨合成时适用
     */
    private String chordPath;
    /**
     * 采样率
     */
    private int sampleRate;
    /**
     * 伴奏音量: 合成时使用
     */
    private float accompanyVolume;
    /**
     * 和弦音量: 合成时使用
     */
    private float chordVolume;
    /**
     * 音频的基本参数
     */
    private AudioInfo audioInfo;

    /**
     * 单音轨合并
     * @param accompayPath 伴奏路径
     * @param audioPath 人声路径
     * @param outputPath 合并后的路径
     * @param sampleRate 采样率
     * @param audioEffect 对应的音效
     * @param audioInfo 参数信息
     */
    public MergeMusicInfo(String accompayPath, String audioPath, String outputPath,int sampleRate, AudioEffect audioEffect, AudioInfo audioInfo){
        // In single-track form chordPath stays null, both volumes stay 0.0f and isMultiTrackMerge
        // stays false. The merger's single-track branch reads none of them.
        this.accompayPath = accompayPath;
        this.audioPath = audioPath;
        this.outputPath = outputPath;
        this.sampleRate = sampleRate;
        this.audioEffect = audioEffect;
        this.audioInfo = audioInfo;
    }

    /**
     * 多音轨合并
     * @param accompayPath 伴奏路径
     * @param chordPath 和弦路径
     * @param audioPath 人声路径
     * @param outputPath 路径
     * @param accompanyVolume 伴奏音量: 合成时使用
     * @param chordVolume 和弦音量: 合成时使用
     * @param sampleRate 采样率
     * @param audioEffect 对应的音效
     */
    public MergeMusicInfo(String accompayPath, String chordPath, String audioPath, String outputPath, float accompanyVolume,
                          float chordVolume, int sampleRate, AudioEffect audioEffect, AudioInfo audioInfo){
        this.accompayPath = accompayPath;
        this.chordPath = chordPath;
        this.audioPath = audioPath;
        this.outputPath = outputPath;
        this.accompanyVolume = accompanyVolume;
        this.chordVolume = chordVolume;
        this.sampleRate = sampleRate;
        this.audioEffect = audioEffect;
        this.audioInfo = audioInfo;
        // This is the only place the flag becomes true. The merger then also requires a non-empty
        // chord file and passes both volumes to native code.
        isMultiTrackMerge = true;
    }

    public boolean isMultiTrackMerge() {
        return isMultiTrackMerge;
    }

    /**
     * The merger's init calls setAudioInfo on the returned object, so the effect held here is
     * modified in place.
     */
    public AudioEffect getAudioEffect() {
        return audioEffect;
    }

    public void setAudioEffect(AudioEffect audioEffect) {
        this.audioEffect = audioEffect;
    }

    public String getAccompayPath() {
        return accompayPath;
    }

    public void setAccompayPath(String accompayPath) {
        this.accompayPath = accompayPath;
    }

    public String getChordPath() {
        return chordPath;
    }

    public void setChordPath(String chordPath) {
        this.chordPath = chordPath;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public float getAccompanyVolume() {
        return accompanyVolume;
    }

    public void setAccompanyVolume(float accompanyVolume) {
        this.accompanyVolume = accompanyVolume;
    }

    public float getChordVolume() {
        return chordVolume;
    }

    public void setChordVolume(float chordVolume) {
        this.chordVolume = chordVolume;
    }

    /**
     * Passed unchanged to native code in both open paths. No range check is made on it.
     */
    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    /**
     * Neither constructor sets this flag, so it stays false until setUnAccom is called.
     */
    public boolean isUnAccom() {
        return isUnAccom;
    }

    public void setUnAccom(boolean unAccom) {
        isUnAccom = unAccom;
    }

    /**
     * There is no setter, so the same AudioInfo is kept for the life of the instance. The merger
     * copies it into every AudioEffect it hands to native code.
     */
    public AudioInfo getAudioInfo() {
        return audioInfo;
    }
}
