/*
 * Wraps a native audio mixer that is identified by an int handle. init passes the accompaniment
 * path, vocal path, output path, sample rate, effect and repeat count to native code and stores
 * the handle it returns. Each other wrapper method forwards that stored handle to the matching
 * native method, so init must run before any of them. destroy closes the native session and resets
 * the handle to -1.
 */
package com.sl.whale.audioengine.preview.debug;

import android.util.Log;

import com.sl.whale.audioengine.AudioEngineInstance;
import com.sl.whale.audioengine.audioeffect.AudioEffect;
import com.sl.whale.audioengine.preview.merger.MergeMusicInfo;

/**
 * 使用SOX合成实时回音效果
 */
public class SOXDebugReverbRealTimeEchoMerger {
    /**
     * -1 marks that no native session is open; the current value is passed into openCommonFile,
     * replaced by its result, and reset by destroy.
     */
    private int handle = -1;

    static {
        // Runs when the class is first loaded, so the native libraries are in place before any
        // native method on this class can be invoked.
        AudioEngineInstance.loadLibrariesOnce();
    }

    public int init(MergeMusicInfo mergeMusicInfo, int recorderBufferSize, int repeatTime) {
        AudioEffect audioEffect = mergeMusicInfo.getAudioEffect();
        String accompanyPath = mergeMusicInfo.getAccompayPath();

        Log.i("problem", audioEffect.toString());
        // The native result becomes the new handle and is returned unchanged; the player treats a
        // negative value as a failed open.
        handle = openCommonFile(handle, recorderBufferSize, accompanyPath,
                mergeMusicInfo.getAudioPath(),
                mergeMusicInfo.getOutputPath(),
                mergeMusicInfo.getSampleRate(),
                audioEffect,repeatTime);

        return handle;
    }

    public void setAudioEffect(AudioEffect effect) {
        setAudioEffect(handle, effect);
    }

    public void destroy(){
        closeFile(handle);
        handle = -1;
    }

    public int seekTo(int timeMs) {
        return seekTo(handle, timeMs);
    }

    public int readSamples(short[] outputSamplesBuffer) {
        // Always asks for the full array length; the returned count tells how many samples were
        // filled or carries a status value.
        return readSamples(handle, outputSamplesBuffer, outputSamplesBuffer.length);
    }

    protected static int byteArrayToShort(byte[] b) {
        // Joins two bytes big-endian: the first byte keeps its sign as the high part and the
        // second is masked to 0..255, e.g. {0x01, 0xFF} gives 256 + 255 = 511.
        return (b[0] << 8) + (b[1] & 0xff);
    }

    public native int openCommonFile(int handle, int recorderBufferSize, String accompanyPath, String vocalPath, String outputPath, int sampleRatePerSec, AudioEffect qsSongStyleInfo, int repeatTime);

    public native int readSamples(int handle, short[] outputSamplesBuffer, int size);

    public native void closeFile(int handle);

    public int getTotalTimeMills() {
        return getTotalTimeMills(handle);
    }

    public native int getTotalTimeMills(int nHandle);

    public int getByteCountPerSecond() {
        return getByteCountPerSecond(handle);
    }

    public native int getByteCountPerSecond(int nHandle);

    public native int seekTo(int handle, int timeMs);

    public void mergeMusic() {
        mergeMusic(handle);
    }

    public native void mergeMusic(int handle);

    public void stopReadSamples() {
        stopReadSamples(handle);
    }

    public native void stopReadSamples(int handle);

    public native void setAudioEffect(int handle, AudioEffect qsSongStyleInfo);

    public int getMergeProgress(){
        return getMergeProgress(handle);
    }

    public native int getMergeProgress(int handle);

    public void moveAudioTrack(float offsetTime) {
    }

    public void switchNewEffect() {
        switchNewEffect(handle);
    }

    public native int switchNewEffect(int handle);

    public void switchOldEffect(int newHandle) {
        switchOldEffect(handle,newHandle);
    }

    public native int switchOldEffect(int handle,int newHandle);
}
