/*
 * Mixes a source MP4's audio with a list of barrage audio clips into an AAC output file through
 * native code. Separate volumes apply to mic vocal, playback vocal, beat and echo. init checks the
 * input, drops null and muted clips and passes the rest to the native layer; start and stop then
 * drive the merge, and destroy releases it. Outcomes arrive through doAudioMergerCallback, which
 * reposts each status to the Handler created with the object and forwards it to the callback given
 * to init.
 */
package com.sl.whale.audioengine.barragemerger;

import android.os.Handler;
import android.util.Log;

import com.sl.whale.audioengine.AudioEngineInstance;
import com.sl.whale.audioengine.barragemerger.model.NativeBarrageModel;
import com.sl.whale.common.LogUtils;

import java.io.File;
import java.util.ArrayList;

public class BarrageAudioTrackMerger {

    public interface BarrageAudioMergerCallback {
        void onProgress(int aProgress);
        void onError(int aErrorCode);
        void onSuccess();
    }

    private static final String TAG = "BarrageAudioTrackMerger";
    /**
     * These are the aStatus values that doAudioMergerCallback handles; any other value is ignored.
     */
    private static final int AUDIO_MERGE_STATUS_SUCCESS = 0;
    private static final int AUDIO_MERGE_STATUS_PROGRESS = 1;
    private static final int AUDIO_MERGE_STATUS_FAILED = -1;

    private long mHandle = 0;
    private BarrageAudioMergerCallback mAudioMergerCallback;
    private Handler mHandler = new Handler();

    static {
        AudioEngineInstance.loadLibrariesOnce();
    }

    public BarrageAudioTrackMerger() {}

    public boolean init(String aSrcMp4FilePath,
                     String aDstAacFilePath,
                     ArrayList<NativeBarrageModel> aBarrageModel,
                     float aMajorVocalMicVolume,
                     float aMajorVocalPlaybackVolume,
                     float aBeatVolume,
                     float aEchoVolume,
                     float aOutputSamplingRate,
                     BarrageAudioMergerCallback aCallback) {
        int xRet = 0;
        // Releases native state left by an earlier init before the new callback and settings take
        // over, so one instance can be initialized again.
        destroy();
        mAudioMergerCallback = aCallback;
        File xInputFileS;
        File xOutputFileS;
        // A null path makes the File constructor throw NullPointerException, which is reported as
        // -2.
        try {
            xInputFileS = new File(aSrcMp4FilePath);
            xOutputFileS = new File(aDstAacFilePath);
        } catch (Exception e) {
            e.printStackTrace();
            xRet = -2;
            Log.d(TAG, "init onError: " + xRet + ", new input and output file cause exception");

            // Validation failures call onError directly on the calling thread, not through the
            // Handler, and init then returns false.
            if (mAudioMergerCallback != null){
                mAudioMergerCallback.onError(xRet);
            }
            return false;
        }
        if (!xInputFileS.exists()) { // 检查输入文件存不存在
            // Validation codes are -2 for a bad path, -3 for a missing input and -4 for an empty
            // input. The output path is not checked here.
            xRet = -3;
            Log.d(TAG, "init onError: " + xRet + ", input mp4 source file");

            if (mAudioMergerCallback != null){
                mAudioMergerCallback.onError(xRet);
            }
            return false;
        }
        if (xInputFileS.length() == 0) { // 检查输入文件是不是空的
            xRet = -4;
            Log.d(TAG, "init onError: " + xRet + ", input mp4 source file is empty");

            if (mAudioMergerCallback != null){
                mAudioMergerCallback.onError(xRet);
            }
            return false;
        }
        // aBarrageModel must not be null. Clips are copied into a new list, so the caller's list
        // is left unchanged. For example, three clips with one null and one muted send a
        // one-element array to nativeInit.
        int size = aBarrageModel.size();
        ArrayList<NativeBarrageModel> xBarrageModel = new ArrayList<>();
        for (int i = 0; i < size; ++i) {
            NativeBarrageModel xModal = aBarrageModel.get(i);
            if (xModal == null) continue;
            if (xModal.isMute) continue;
            xBarrageModel.add(xModal);
        }
        // Both paths are passed as absolute paths. The native result becomes init's return value,
        // and no callback is made when it is false.
        boolean xInitResult = nativeInit(xInputFileS.getAbsolutePath(), xOutputFileS.getAbsolutePath(),
                xBarrageModel.toArray(new NativeBarrageModel[xBarrageModel.size()]),
                aMajorVocalMicVolume, aMajorVocalPlaybackVolume, aBeatVolume, aEchoVolume, aOutputSamplingRate);
        Log.d(TAG, "init ret = " + xInitResult);
        return xInitResult;
    }

    public void start() {
        nativeStart();
    }

    public void stop() {
        nativeStop();
    }

    public void destroy() {
        nativeDestroy();
    }

    /**
     * Captures the status and data and handles them later on the Handler's thread. For progress,
     * aData is the progress value; for failure, it is the error code; success ignores it. The
     * callback field is checked when the Runnable runs.
     */
    public void doAudioMergerCallback(final int aStatus, final int aData) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAudioMergerCallback != null) {
                    switch (aStatus) {
                        case AUDIO_MERGE_STATUS_SUCCESS:
                            mAudioMergerCallback.onSuccess();
                            LogUtils.debug(TAG, "onSuccess");
                            break;
                        case AUDIO_MERGE_STATUS_PROGRESS:
                            mAudioMergerCallback.onProgress(aData);
                            LogUtils.verbose(TAG, "onProgress: " + aData);
                            break;
                        case AUDIO_MERGE_STATUS_FAILED:
                            mAudioMergerCallback.onError(aData);
                            LogUtils.error(TAG, "onError: " + aData);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    public native boolean nativeInit(String aSrcMp4FilePath,
                                     String aDstAacFilePath,
                                     NativeBarrageModel[] aBarrageModel,
                                     float aMajorVocalMicVolume,
                                     float aMajorVocalPlaybackVolume,
                                     float aBeatVolume,
                                     float aEchoVolume,
                                     float aOutputSamplingRate);
    public native void nativeDestroy();
    public native void nativeStart();
    public native void nativeStop();
}
