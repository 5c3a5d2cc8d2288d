/*
 * Carries one set of effect parameters to the audio engine. The constructor copies the style's id
 * and name, and the equalizer's id and three band gains, out of the two enums. It stores the four
 * reverb values without checks, and none of these fields changes afterwards. Only the two volumes
 * and the attached AudioInfo can be set later.
 */
package com.sl.whale.audioengine.audioeffect;

import java.io.Serializable;

/**
 * One effect setting handed to the audio engine: the style's reverb parameters, the equalizer,
 * the vocal and accompaniment volumes and the format of the recording.
 */
public class AudioEffect implements Serializable {

    private int songStyleId;
    private String songStyleName;
    private int eqId;
    /** Reverb: room size, damping, wet level and dry level, each 0..1. */
    private float roomSize;
    private float damping;
    private float wetLevel;
    private float dryLevel;
    /**
     * Band gains in dB copied from the preset, e.g. BASS gives 4, 0 and -1.
     */
    private float lowGain;
    private float midGain;
    private float highGain;
    /**
     * Both volumes start at 1.0, so an effect fresh from the constructor keeps vocal and
     * accompaniment at that default until a setter runs. They are separate fields from the volumes
     * held inside AudioInfo.
     */
    private float accompanyVolume = 1.0f;
    private float audioVolume = 1.0f;
    /**
     * Null until setAudioInfo runs, and toString prints null then.
     */
    private AudioInfo audioInfo;

    public AudioEffect(AudioEffectStyleEnum style, AudioEffectEQEnum eq,
                       float roomSize, float damping, float wetLevel, float dryLevel) {
        // A null style throws NullPointerException here and a null eq at eq.getId().
        // AudioEffectParamController replaces null arguments with defaults before it calls this
        // constructor.
        this.songStyleId = style.getId();
        this.songStyleName = style.getName();
        this.eqId = eq.getId();
        this.lowGain = eq.getLowGain();
        this.midGain = eq.getMidGain();
        this.highGain = eq.getHighGain();
        this.roomSize = roomSize;
        this.damping = damping;
        this.wetLevel = wetLevel;
        this.dryLevel = dryLevel;
    }

    public int getSongStyleId() { return songStyleId; }

    public String getSongStyleName() { return songStyleName; }

    public int getEqId() { return eqId; }

    public float getRoomSize() { return roomSize; }

    public float getDamping() { return damping; }

    public float getWetLevel() { return wetLevel; }

    public float getDryLevel() { return dryLevel; }

    public float getLowGain() { return lowGain; }

    public float getMidGain() { return midGain; }

    public float getHighGain() { return highGain; }

    public float getAccompanyVolume() { return accompanyVolume; }

    public void setAccompanyVolume(float accompanyVolume) { this.accompanyVolume = accompanyVolume; }

    /** The vocal volume. */
    public float getAudioVolume() { return audioVolume; }

    public void setAudioVolume(float audioVolume) { this.audioVolume = audioVolume; }

    public AudioInfo getAudioInfo() { return audioInfo; }

    public void setAudioInfo(AudioInfo audioInfo) { this.audioInfo = audioInfo; }

    @Override
    public String toString() {
        return "AudioEffect{style=" + songStyleName + "(" + songStyleId + "), eq=" + eqId
                + ", roomSize=" + roomSize + ", damping=" + damping + ", wet=" + wetLevel
                + ", dry=" + dryLevel + ", accompanyVolume=" + accompanyVolume
                + ", audioVolume=" + audioVolume + ", audioInfo=" + audioInfo + "}";
    }
}
