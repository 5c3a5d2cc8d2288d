package com.sl.whale.audioengine.audioeffect;

/**
 * The reverb styles a singer can choose. The id is what screens and saved drafts store.
 */
public enum AudioEffectStyleEnum {
    ORIGINAL(0, "原声"),
    POPULAR(1, "流行"),
    RNB(2, "R&B"),
    ROCK(3, "摇滚"),
    GRAMOPHONE(4, "留声机"),
    LIVE_GOD(5, "歌神"),
    LIVE_PROFFESSION(6, "专业"),
    LIVE_MAGIC(7, "魔音");

    private final int id;
    private final String name;

    AudioEffectStyleEnum(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The style with this id; an unknown id gives ORIGINAL. */
    public static AudioEffectStyleEnum getEnum(int id) {
        for (AudioEffectStyleEnum style : values()) {
            if (style.id == id) {
                return style;
            }
        }
        return ORIGINAL;
    }
}
