/*
 * Enumerates the recording back ends, each pairing a display name with an int code. fromValue maps
 * a code back to its constant and falls back to AUTO when no code matches, so an unknown stored
 * value still yields a usable type.
 */
package com.sl.whale.audioengine.recording;

public enum  RecordingImplType {

    AUTO("Auto", 0), // 自动
    ANDROID_PLATFORM("Android Platform", 1),
    OBOE_AAUDIO("Oboe-AAudio", 2),
    NATIVE_OPENSLES("Native OpenSLES", 3),
    OBOE_OPENSLES("Oboe-OpenSLES", 4),
    MFR_OPENSLES("Manufacturer OpenSLES", 5); // 厂商OpenSLES

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    /**
     * Only AUTO and ANDROID_PLATFORM return false; the other four constants count as low-latency.
     */
    public boolean isLowLatencySupported() {
        if (this == OBOE_OPENSLES ||
                this == OBOE_AAUDIO ||
                this == NATIVE_OPENSLES ||
                this == MFR_OPENSLES) {
            return true;
        }
        return false;
    }

    public static RecordingImplType defaultLowLatencyImplType() {
        // NATIVE_OPENSLES is one of the four types for which isLowLatencySupported returns true.
        return NATIVE_OPENSLES;
    }

    public static RecordingImplType fromValue(int value) {
        for (RecordingImplType type : RecordingImplType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }

        return RecordingImplType.AUTO;
    }

    RecordingImplType(String name, int value) {
        this.name = name;
        this.value = value;
    }

    private String name;
    private int value;
}
