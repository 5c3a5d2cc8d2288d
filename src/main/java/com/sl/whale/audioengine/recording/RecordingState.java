package com.sl.whale.audioengine.recording;

/**
 * States are plain ints, not an enum, so any int is accepted where a state is expected.
 * Renumbering changes the meaning of every stored or passed value.
 */
public class RecordingState {
    /** Recording state: not initialized. */
    public static final int UNINITIALIZED = 0;
    /** Recording state: params initialized. */
    public static final int INITIALIZED = 1;
    /** Recording state: recorder is preparing. */
    public static final int PREPARING = 2;
    /** Recording state: recorder is prepared and it's ready to record. */
    public static final int PREPARED = 3;
    /** Recording state: recording. */
    public static final int STARTED = 4;
    /** Recording state: paused. */
    public static final int PAUSED = 5;
    /** Recording state: completed. */
    public static final int COMPLETED = 6;
    /** Recording state: stopped. */
    public static final int STOPPED = 7;
    /** Recording state: error. */
    public static final int ERROR = 8;
}
