package com.sl.whale.audioengine.recording.ktv;

import android.util.Log;

import com.sl.whale.audioengine.AudioEngineInstance;
import com.sl.whale.audioengine.audioeffect.AudioEffect;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Consumer of mixed recording data, also dumping it to a PCM file
 */
public class KTVRoomRecordingConsumer {

    private static final boolean isDebug = true;
    private KTVRoomRecordingDataCallback mDataCallback;


    static {
        // load native libraries
        AudioEngineInstance.loadLibrariesOnce();
    }

    /**
     * Interface to consume mixed audio data
     */
    public interface KTVRoomRecordingDataCallback {
        /**
         * @param data  mixed PCM data
         * @param timeStampInTimeMillis: timeMs
         */
        void onMixDataReady(byte[] data, long timeStampInTimeMillis);
    }

    /**
     * If the dump file cannot be opened, outputStream stays null; the callback still gets every
     * buffer, but nothing is written to the file.
     */
    public KTVRoomRecordingConsumer(
            KTVRoomRecordingDataCallback dataCallback) {
        mDataCallback = dataCallback;
        try {
            outputStream = new FileOutputStream("/mnt/sdcard/test_java.pcm");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    // called from native
    public void onMixDataReadyFromNative(byte[] data, long timeStampInTimeMillis) {

        // The callback always runs before the file write, and a write failure does not affect it.
        if (mDataCallback != null) {
            mDataCallback.onMixDataReady(data, timeStampInTimeMillis);
        }
        if (outputStream != null) {
            Log.i("problem", "timeStampInTimeMillis : " + timeStampInTimeMillis);
            // The whole buffer is written, so the file holds raw PCM with no header.
            int each = data.length;
            try {
                outputStream.write(data, 0, each);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Set audio effect
     * @param audioEffect  audioEffect
     */
    public native void setAudioEffect(AudioEffect audioEffect);

    /**
     * Start recording
     * @param outSampleRate  outSampleRate
     * @param outputChannel  outputChannel
     * @param audioEffect  audioEffect
     */
    public native int startRecording(int outSampleRate, int outputChannel, AudioEffect audioEffect);

    private FileOutputStream outputStream;

    /**
     * The dump file is closed before the native recording is stopped; the return value comes from
     * the native stop.
     */
    public int stopRecording() {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return stopRecord();
    }

    /**
     * Stop recording
     */
    private native int stopRecord();

}
