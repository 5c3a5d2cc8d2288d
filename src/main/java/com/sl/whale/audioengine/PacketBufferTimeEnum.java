package com.sl.whale.audioengine;

/**
 * How much of a second each decoded packet holds. Upgrade() moves to the next larger size when
 * playback stutters; the largest stays.
 */
public enum PacketBufferTimeEnum {
    FIVE_PERCENT(0.05f),
    TEN_PERCENT(0.1f),
    TWENTY_PERCENT(0.2f),
    FORTY_PERCENT(0.4f);

    private final float percent;

    PacketBufferTimeEnum(float percent) {
        this.percent = percent;
    }

    public float getPercent() {
        return percent;
    }

    public PacketBufferTimeEnum Upgrade() {
        int next = ordinal() + 1;
        return next < values().length ? values()[next] : this;
    }
}
