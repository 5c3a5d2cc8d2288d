/*
 * Singleton recorder that captures audio through its own native OpenSL ES methods and also handles
 * ear monitoring (the headset echo). It plugs into the AudioRecordRecorderServiceImpl base class
 * by overriding its hooks. `initMetaData` sizes the buffer and initialises the native
 * recorder-player, `startRecorderRecord` starts capture, and `getAudioRecordBuffer` fills the
 * caller's array from native code. `stop` stops native capture, runs the base class shutdown and
 * then destroys the native side. Earphone volume and in-ear monitoring settings go straight to
 * native methods.
 */
package com.sl.whale.audioengine.recording.service.impl.recorder.opensles;

import android.annotation.SuppressLint;

import com.sl.whale.audioengine.AudioEngineInstance;
import com.sl.whale.audioengine.SongStudio;
import com.sl.whale.audioengine.recording.exception.AudioConfigurationException;
import com.sl.whale.audioengine.recording.exception.StartRecordingException;
import com.sl.whale.audioengine.recording.service.impl.recorder.common.AudioRecordRecorderServiceImpl;
import com.sl.whale.common.LogUtils;

/**
 * 使用OpenSL es实现  低延迟
 * <p/>
 * 录音和播放的播放器
 */
public class OpenSLEchoRecorderServiceImpl extends AudioRecordRecorderServiceImpl {

    /**
     * 标签
     */

    public final static String TAG = "OpenSLEchoRecorderServiceImpl";


    /**
     * 单例
     */
    private static final OpenSLEchoRecorderServiceImpl instance;


    static {
        // The libraries are loaded before the instance is built, so the native methods on this
        // class are bound by the time any caller can reach them.
        AudioEngineInstance.loadLibrariesOnce();
        instance = new OpenSLEchoRecorderServiceImpl();
    }


    /**
     * 构造函数
     */
    protected OpenSLEchoRecorderServiceImpl() {
    }

    /**
     * 获取单例
     */
    public static OpenSLEchoRecorderServiceImpl getInstance() {
        return instance;
    }

    @SuppressLint("NewApi")
    @Override
    public void initMetaData() throws AudioConfigurationException {
        bufferSizeInShorts = SongStudio.OUTPUT_FRAMES_PER_BUFFER;
        // The byte size is taken before the zero fallback below. With a frame count of 240 it is
        // 480 bytes, but with a count of 0 it stays 0 while the short count becomes 192.
        bufferSizeInBytes = bufferSizeInShorts * 2;
        if (bufferSizeInShorts == 0) {
            bufferSizeInShorts = 192;
        }

        // The native status returned here is ignored, so `initMetaData` does not throw when native
        // setup fails.
        initOpenSLRecorderPlayer(SongStudio.RECORD_SAMPLE_RATE_IN_HZ, bufferSizeInShorts);
    }

    @Override
    protected void startRecorderRecord() throws StartRecordingException {
        LogUtils.debug(TAG, getClass() + "  startRecorderRecord().....");
        startRecording();
    }

    @Override
    public void stop() {
        // Any exception is caught and printed, so `stop` never throws to its caller.
        try {
            isRecording = false;
            stopRecording();
            super.stop();
            // The native side is destroyed only after the base class stop has run.
            destroy();

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    @Override
    protected int getAudioRecordBuffer(int bufferSizeInShorts, short[] localTempBuffer) {
        // The return value is whatever count the native read reports into `localTempBuffer`.
        return getAudioRecordBufferNative(bufferSizeInShorts, localTempBuffer);


    }

    @Override
    public void setEarphoneVolume(float earphoneVolume) {

        setEarphoneVolumeNative(earphoneVolume);
    }

    /**
     * 设置 是否允许 耳返
     */
    @Override
    public void enableInEarMonitoring(boolean enable) {
        headsetNative(enable);
    }


    public native int initOpenSLRecorderPlayer(int sampleRate, int bufferSizeInShorts);

    public native void setEarphoneVolumeNative(float earphoneVolume);

    public native void headsetNative(boolean enable);

    public native int startRecording();

    public native int getAudioRecordBufferNative(int readSizeInShorts, short[] utilArr);

    public native int stopRecording();

    public native int destroy();
}
