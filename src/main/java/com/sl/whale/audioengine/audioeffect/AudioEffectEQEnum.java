/*
 * Equalizer presets, each an id and three band gains in dB that AudioEffect copies when it is
 * constructed.
 */
package com.sl.whale.audioengine.audioeffect;

/**
 * Equalizer presets. Gains are in dB for the low, middle and high bands.
 */
public enum AudioEffectEQEnum {
    STANDARD(0, 0f, 0f, 0f),
    /**
     * Boosts the low band by 4 dB and cuts the high band by 1 dB. BRIGHT mirrors this toward the
     * high band.
     */
    BASS(1, 4f, 0f, -1f),
    BRIGHT(2, -1f, 1f, 4f);

    private final int id;
    private final float lowGain;
    private final float midGain;
    private final float highGain;

    AudioEffectEQEnum(int id, float lowGain, float midGain, float highGain) {
        this.id = id;
        this.lowGain = lowGain;
        this.midGain = midGain;
        this.highGain = highGain;
    }

    public int getId() { return id; }

    public float getLowGain() { return lowGain; }

    public float getMidGain() { return midGain; }

    public float getHighGain() { return highGain; }
}
