/*
 * A thin IAudioPlayer that forwards playback to native code from the audio engine library.
 * setDataSource only stores the path. start creates the native player, passes it the path and
 * starts it, while stop and release call the matching native methods. Position, duration, sample
 * rate and playing state are not tracked and report 0 or false, and pause does nothing.
 */
package com.sl.whale.audioengine.audioplayer;

import android.content.Context;

import com.sl.whale.audioengine.AudioEngineInstance;

public class OboeAudioPlayer extends BaseAudioPlayer {
    private int sampleRateInHz = -1;
    private int audioStreamType = -1;

    private int duration = 0;
    private int bitRate = 64000;
    private int mp3CapacityPerSec = 8000;
    private long totalCapacity = -1;
    private String url;

    private volatile boolean isStop = false;
    private volatile boolean isPlaying = false;

    private OnCompletionListener onCompletionListener;

    static {
        AudioEngineInstance.loadLibrariesOnce();
    }

    public OboeAudioPlayer(Context context) {
        super(context);
    }

    @Override
    public boolean setDataSource(String audioSource) {
        url = audioSource;
        return true;
    }

    private void initPlayState() {
        isPlaying = false;
        isStop = false;
    }

    @Override
    public void prepare() {
        initPlayState();
    }

    @Override
    public void start() {
        // Each start creates a native instance from the stored url, so setDataSource has to come
        // first.
        native_create();
        native_setDataSource(url);
        native_start();
    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {
        native_stop();
    }

    @Override
    public void release() {
        native_destroy();
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public int getSampleRate() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    public native int native_create();

    public native int native_destroy();

    public native void native_setDataSource(String audioSource);

    public native void native_start();

    public native void native_stop();
}
