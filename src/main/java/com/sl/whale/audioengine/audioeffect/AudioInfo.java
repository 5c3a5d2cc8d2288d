/*
 * Holds the format and mix settings of one recording: channel count, sample rate, vocal start and
 * offset times, vocal and accompaniment volumes, accompaniment pitch, a MIDI path and a pitch
 * shift mode. One of the two constructors sets every value; the int-pitch one widens the pitch and
 * delegates to the float one. Afterwards only the pitch and its shift mode can change, and always
 * together, through setAccomanyPitch.
 */
package com.sl.whale.audioengine.audioeffect;

/**
 * The format and mix settings of one recording that an {@link AudioEffect} is applied to.
 */
public class AudioInfo {

    private int channels;
    private int sampleRate;
    private int vocalStartTimeMills;
    private int vocalOffsetMills;
    private float vocalVolume;
    private float accompanyVolume;
    private float accompanyPitch;
    /**
     * Stored and returned by getMidiPath, but not printed by toString.
     */
    private String midiPath;
    /**
     * Not interpreted here; it is stored and read back alongside the pitch.
     */
    private int pitchShiftMode;

    public AudioInfo(int channels, int sampleRate, int vocalStartTimeMills, int vocalOffsetMills,
                     float vocalVolume, float accompanyVolume, float accompanyPitch,
                     String midiPath, int pitchShiftMode) {
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.vocalStartTimeMills = vocalStartTimeMills;
        this.vocalOffsetMills = vocalOffsetMills;
        this.vocalVolume = vocalVolume;
        this.accompanyVolume = accompanyVolume;
        this.accompanyPitch = accompanyPitch;
        this.midiPath = midiPath;
        this.pitchShiftMode = pitchShiftMode;
    }

    /** The accompaniment pitch in semitones, as a whole number. */
    public AudioInfo(int channels, int sampleRate, int vocalStartTimeMills, int vocalOffsetMills,
                     float vocalVolume, float accompanyVolume, int accompanyPitch,
                     String midiPath, int pitchShiftMode) {
        // The int widens to float exactly, e.g. -2 becomes -2.0f, so both constructors store the
        // same pitch for a whole number of semitones.
        this(channels, sampleRate, vocalStartTimeMills, vocalOffsetMills, vocalVolume, accompanyVolume,
                (float) accompanyPitch, midiPath, pitchShiftMode);
    }

    /** Sets the accompaniment pitch (semitones) and how it is shifted. */
    public void setAccomanyPitch(int accompanyPitch, int pitchShiftMode) {
        // Takes an int, so a fractional pitch can be set only through the float constructor. The
        // pitch and mode are replaced together.
        this.accompanyPitch = accompanyPitch;
        this.pitchShiftMode = pitchShiftMode;
    }

    public int getChannels() { return channels; }

    public int getSampleRate() { return sampleRate; }

    public int getVocalStartTimeMills() { return vocalStartTimeMills; }

    public int getVocalOffsetMills() { return vocalOffsetMills; }

    public float getVocalVolume() { return vocalVolume; }

    public float getAccompanyVolume() { return accompanyVolume; }

    public float getAccompanyPitch() { return accompanyPitch; }

    public String getMidiPath() { return midiPath; }

    public int getPitchShiftMode() { return pitchShiftMode; }

    @Override
    public String toString() {
        return "AudioInfo{channels=" + channels + ", sampleRate=" + sampleRate
                + ", vocalStart=" + vocalStartTimeMills + ", vocalOffset=" + vocalOffsetMills
                + ", vocalVolume=" + vocalVolume + ", accompanyVolume=" + accompanyVolume
                + ", accompanyPitch=" + accompanyPitch + ", pitchShiftMode=" + pitchShiftMode + "}";
    }
}
