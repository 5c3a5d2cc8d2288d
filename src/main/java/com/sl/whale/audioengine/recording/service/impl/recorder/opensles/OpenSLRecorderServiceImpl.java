/*
 * Singleton recorder that fills the same AudioRecordRecorderServiceImpl hooks by delegating to a
 * separate OpenSLRecorder object. `initMetaData` creates and initialises that object; until then
 * the start, read and stop paths do nothing, and a read returns 0. Library loading happens through
 * OpenSLRecorder's static block when that object is first created. Earphone volume and in-ear
 * monitoring are accepted but have no effect here.
 */
package com.sl.whale.audioengine.recording.service.impl.recorder.opensles;

import android.annotation.SuppressLint;

import com.sl.whale.audioengine.SongStudio;
import com.sl.whale.audioengine.recording.exception.AudioConfigurationException;
import com.sl.whale.audioengine.recording.exception.StartRecordingException;
import com.sl.whale.audioengine.recording.service.impl.recorder.common.AudioRecordRecorderServiceImpl;
import com.sl.whale.common.LogUtils;

/**
 * 使用OpenSL es实现  低延迟
 */
public class OpenSLRecorderServiceImpl extends AudioRecordRecorderServiceImpl {

    /**
     * 标签
     */

    public final static String TAG = "OpenSLEchoRecorderServiceImpl";


    /**
     * 单例
     */
    private static final OpenSLRecorderServiceImpl INSTANCE = new OpenSLRecorderServiceImpl();


    private OpenSLRecorder mOpenSLRecorder = null;


    /**
     * 构造函数
     */
    protected OpenSLRecorderServiceImpl() {
    }

    /**
     * 获取单例
     */
    public static OpenSLRecorderServiceImpl getInstance() {
        return INSTANCE;
    }

    @SuppressLint("NewApi")
    @Override
    public void initMetaData() throws AudioConfigurationException {
        bufferSizeInShorts = SongStudio.OUTPUT_FRAMES_PER_BUFFER;
        // The byte size is computed before the zero fallback, so a frame count of 0 leaves 0 bytes
        // but 192 shorts.
        bufferSizeInBytes = bufferSizeInShorts * 2;
        if (bufferSizeInShorts == 0) {
            bufferSizeInShorts = 192;
        }

        // Each call builds a fresh recorder, which replaces the one held in the field.
        mOpenSLRecorder = new OpenSLRecorder();

        // The int status from `init` is discarded.
        mOpenSLRecorder.init(SongStudio.RECORD_SAMPLE_RATE_IN_HZ, bufferSizeInShorts);
    }

    @Override
    protected void startRecorderRecord() throws StartRecordingException {
        LogUtils.debug(TAG, getClass() + "  startRecorderRecord().....");
        if (mOpenSLRecorder != null) {
            mOpenSLRecorder.start();
        }
    }

    @Override
    public void stop() {
        try {
            // Recording is marked off before the native recorder stops, and the base class stop
            // runs before destroy.
            isRecording = false;

            if (mOpenSLRecorder != null) {
                mOpenSLRecorder.stop();
            }
            super.stop();
            if (mOpenSLRecorder != null) {
                mOpenSLRecorder.destroy();
            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    @Override
    protected int getAudioRecordBuffer(int bufferSizeInShorts, short[] localTempBuffer) {


        // Argument order differs between the two methods: the hook takes the size first, while
        // `getAudioSamples` takes the array first. Before `initMetaData` has run, the result is 0.
        return mOpenSLRecorder != null ? mOpenSLRecorder.getAudioSamples(localTempBuffer, bufferSizeInShorts) : 0;
    }

    @Override
    public void setEarphoneVolume(float earphoneVolume) {

    }

    /**
     * 设置 是否允许 耳返
     */
    @Override
    public void enableInEarMonitoring(boolean enable) {

    }
}
