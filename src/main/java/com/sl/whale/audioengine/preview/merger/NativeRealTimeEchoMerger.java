/*
 * Mixes an accompaniment, a vocal and optionally a chord track in native code, supporting both
 * sample-by-sample reading and a full merge to the output file. init checks the input files named
 * in a MergeMusicInfo and opens a native session, storing the returned integer in handle. Every
 * other method forwards to its native counterpart with that handle. While handle is -1 they do
 * nothing and return 0, except getMergeProgress, which returns 100. mAudioInfo is captured at init
 * and stamped onto each AudioEffect before it reaches native code.
 */
package com.sl.whale.audioengine.preview.merger;

import android.text.TextUtils;

import com.sl.whale.audioengine.AudioEngineInstance;
import com.sl.whale.audioengine.audioeffect.AudioEffect;
import com.sl.whale.audioengine.audioeffect.AudioInfo;
import com.sl.whale.common.LogUtils;

import java.io.File;

/**
 * Native实现的实时混响音频合成器.
 */
public class NativeRealTimeEchoMerger implements RealTimeEchoMerger {
    private static final String TAG = "NativeRealTimeEchoMerger";

    static {
        // Runs on class initialisation, so the native libraries are loaded before any native
        // method here can be called.
        AudioEngineInstance.loadLibrariesOnce();
    }

    /**
     * A value of -1 means no open native session. Each forwarding method checks for it before
     * calling native code.
     */
    private int handle = -1;
    /**
     * Captured at init so effects applied later carry the same audio parameters as the first one.
     */
    private AudioInfo mAudioInfo;

    @Override
    public int init(MergeMusicInfo musicInfo, int offset, int repairAudioCount, boolean isRepairAudio, int[] repairFps) {
        // The effect must be non-null, because setAudioInfo is called on it unconditionally.
        mAudioInfo = musicInfo.getAudioInfo();
        AudioEffect audioEffect = musicInfo.getAudioEffect();
        audioEffect.setAudioInfo(mAudioInfo);
        // The output path is only tested for being non-empty, because it is the file being written
        // and need not exist yet.
        if (!musicInfo.isMultiTrackMerge()) {
            if (isFileInvalid(musicInfo.getAccompayPath()) || isFileInvalid(musicInfo.getAudioPath()) || TextUtils.isEmpty(musicInfo.getOutputPath())) {
                LogUtils.error(TAG,"NativeRealTimeEchoMerger init, file not exists");
                // Returns without touching handle, so any session opened by an earlier init stays
                // in place.
                return -1;
            }
            // repairFps must be non-null, since its length is read here. The native return value
            // becomes the new handle.
            handle = openFile(this.handle, offset, musicInfo.getAccompayPath(), musicInfo.getAudioPath(), musicInfo.getOutputPath(), musicInfo.getSampleRate(), repairAudioCount,
                    audioEffect, isRepairAudio, repairFps, repairFps.length);
        } else {
            // The multi-track check also requires the chord file. isRepairAudio and repairFps are
            // not passed on in this branch.
            if (isFileInvalid(musicInfo.getAccompayPath()) || isFileInvalid(musicInfo.getAudioPath()) || isFileInvalid(musicInfo.getChordPath()) || TextUtils.isEmpty(musicInfo.getOutputPath())) {
                LogUtils.error(TAG,"NativeRealTimeEchoMerger init, file not exists");
                return -1;
            }
            handle = openMultiTrackFile(this.handle, offset, musicInfo.getAccompayPath(), musicInfo.getChordPath(), musicInfo.getAudioPath(), musicInfo.getOutputPath(), musicInfo.getAccompanyVolume(),
                    musicInfo.getChordVolume(), musicInfo.getSampleRate(), repairAudioCount, audioEffect);
        }
        return handle;
    }

    @Override
    public void destroy() {
        // Resetting to -1 after closing makes a repeated destroy, and calls to the other methods,
        // no-ops.
        if (handle != -1) {
            closeFile(handle);
        }
        handle = -1;
    }

    @Override
    public int seekTo(int position) {
        return handle != -1 ? seekTo(handle, position) : 0;
    }

    @Override
    public int readSamples(short[] samples) {
        // Passes the full array length as the request size, so samples must be non-null while a
        // session is open.
        return handle != -1 ? readSamples(handle, samples, samples.length) : 0;
    }

    /**
     * 将两个字节按大端序组合为一个short值.
     */
    protected static int byteArrayToShort(byte[] bytes) {
        // bytes[0] is sign-extended before the shift and the low byte is masked to 0..255. For
        // example, {0x01,0x02} gives 256+2=258 and {0xFF,0xFE} gives -256+254=-2. At least two
        // bytes are needed.
        return (bytes[0] << 8) + (bytes[1] & 0xff);
    }

    @Override
    public int getTotalTimeMills() {
        return handle != -1 ? getTotalTimeMills(handle) : 0;
    }

    @Override
    public int getByteCountPerSecond() {
        return handle != -1 ? getByteCountPerSecond(handle) : 0;
    }

    @Override
    public void mergeMusic() {
        if (handle != -1) {
            mergeMusic(handle);
        }
    }

    @Override
    public void stopReadSamples() {
        if (handle != -1) {
            stopReadSamples(handle);
        }
    }

    @Override
    public int getMergeProgress() {
        // With no session this reports 100, so a poller that runs after destroy or a failed init
        // stops instead of waiting.
        return handle != -1 ? getMergeProgress(handle) : 100;
    }

    @Override
    public void moveAudioTrack(float offsetTimeInSeconds) {
        if (handle != -1) {
            moveAudioTrack(handle, offsetTimeInSeconds);
        }
    }

    @Override
    public void setAudioEffect(AudioEffect info) {
        // Null effects are ignored. The effect receives mAudioInfo first so it matches the
        // parameters used at init.
        if (handle != -1 && info != null) {
            info.setAudioInfo(mAudioInfo);
            setAudioEffect(handle, info);
        }
    }

    @Override
    public void updateAudioEffectParams(AudioEffect info) {
        // Uses the same stamping as setAudioEffect, then sends the effect to the native
        // parameter-update call instead of replacing it.
        if (handle != -1 && info != null) {
            info.setAudioInfo(mAudioInfo);
            updateAudioEffectParams(handle, info);
        }
    }

    @Override
    public int addRepairAudioFile(String filePath) {
        // Returns 0 without calling native code when no session is open or the path is null. The
        // file itself is not checked here.
        return handle != -1 && filePath != null ? addRepairAudioFile(handle, filePath) : 0;
    }

    @Override
    public int enableRepairAudio(boolean isEnable) {
        return handle != -1 ? enableRepairAudio(handle, isEnable) : 0;
    }

    @Override
    public void setAccompanyVolume(float f) {
        if (handle != -1) {
            setAccompanyVolume(handle, f);
        }
    }

    @Override
    public void setChordVolume(float f) {
        if (handle != -1) {
            setChordVolume(handle, f);
        }
    }

    private static boolean isFileExists(String filePath) {
        boolean isExists = false;
        try {
            // new File(null) throws NullPointerException, which is caught here, so a null path
            // yields false.
            isExists = new File(filePath).exists();
        } catch (Exception e) {
            LogUtils.error(TAG,"isFileExists e: " + e);
        }
        return isExists;
    }

    /**
     * Returns true for a null path, a missing file or a zero-length file. Any exception while
     * checking is logged and counts as invalid.
     */
    private static boolean isFileInvalid(String filePath) {
        boolean isExists = false;
        long length = 0;
        try {
            File file = new File(filePath);
            isExists = file.exists();
            if (isExists) {
                length = file.length();
            }
        } catch (Exception e) {
            LogUtils.error(TAG,"isFileExists e: " + e);
        }
        return !isExists || length == 0;
    }

    public native int addRepairAudioFile(int handle, String filePath);

    public native void closeFile(int handle);

    public native int enableRepairAudio(int handle, boolean isEnable);

    public native int getByteCountPerSecond(int handle);

    public native int getMergeProgress(int handle);

    public native int getTotalTimeMills(int handle);

    public native void mergeMusic(int handle);

    public native void moveAudioTrack(int handle, float offsetTimeInSeconds);

    /**
     * bgmPath receives the accompaniment path, and length is the size of
     * repairAudioStartTimeArray, as init passes repairFps.length.
     */
    public native int openFile(int handle, int offset, String bgmPath, String vocalPath, String mixFilePath,
                               int sampleRate, int repairAudioCount, AudioEffect audioEffect, boolean isRepairAudio, int[] repairAudioStartTimeArray, int length);

    /**
     * Unlike openFile, this takes the two mix volumes and has no repair flag or repair start-time
     * array.
     */
    public native int openMultiTrackFile(int handle, int offset, String bgmPath, String chordPath, String vocalPath, String mixFilePath,
                                         float bgmVolume, float chordVolume, int sampleRate, int repairAudioCount, AudioEffect audioEffect);

    public native int readSamples(int handle, short[] samples, int length);

    public native int seekTo(int handle, int offset);

    public native void setAccompanyVolume(int handle, float f);

    public native void setAudioEffect(int handle, AudioEffect info);

    public native void setChordVolume(int handle, float f);

    public native void stopReadSamples(int handle);

    public native void updateAudioEffectParams(int handle, AudioEffect info);
}
