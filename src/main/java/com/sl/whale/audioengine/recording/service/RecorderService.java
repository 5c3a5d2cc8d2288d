package com.sl.whale.audioengine.recording.service;

import com.sl.whale.audioengine.recording.exception.AudioConfigurationException;
import com.sl.whale.audioengine.recording.exception.StartRecordingException;

/**
 * Captures the singer's voice and hands it to the recording consumer.
 */
public interface RecorderService {

    void initMetaData() throws AudioConfigurationException;

    boolean initAudioRecorderProcessor();

    boolean initDuetAudioRecorderProcessor();

    void destroyAudioRecorderProcessor();

    void start() throws StartRecordingException;

    void stop();

    int getSampleRate();

    /** The current input level in dBFS. */
    double getRecordVolume();

    boolean isStart();

    void enableInEarMonitoring(boolean enable);

    void setEarphoneVolume(float volume);

    void setAudioApi(int audioApi);

    void singByMe();

    void singByOther();

    void singByTogether();
}
