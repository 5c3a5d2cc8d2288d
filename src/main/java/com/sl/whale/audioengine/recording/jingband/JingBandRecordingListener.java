/*
 * Callback contract for a recording session: readiness, progress, level meter, prelude and bar
 * changes, saved PCM output, completion and errors.
 */
package com.sl.whale.audioengine.recording.jingband;

/**
 * 录歌世界的Callback
 */

public interface JingBandRecordingListener {
    void onReady();

    void onProgress(long duration);

    void onMeterChanged(int db, long duration);

    void onCompletion();

    void onPreludeChanged(int position);

    void onBarChanged(long duration);

    void onPcmSavingFinish(String path, int sampelRate, int channelCount, long duration);

    void onError(int errorCode);
}
