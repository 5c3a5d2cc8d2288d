/*
 * Records a voice comment into an encoded file and can pass it through a vocal effect first. The
 * caller should call enableAudioEffect before start. start creates or reuses the inherited
 * encoder, initializes it for recordingFilePath and, when the effect is enabled, attaches it.
 * Capture starts only after all of that.
 */
package com.sl.whale.audioengine.audiorecorder;

import com.sl.whale.audioengine.audioeffect.AudioEffect;
import com.sl.whale.audioengine.audioeffect.AudioEffectEQEnum;
import com.sl.whale.audioengine.audioeffect.AudioEffectParamController;
import com.sl.whale.audioengine.audioeffect.AudioEffectStyleEnum;
import com.sl.whale.audioengine.audioeffect.AudioInfo;
import com.sl.whale.audioengine.audioencoder.AudioEncoder;
import com.sl.whale.audioengine.recording.exception.StartRecordingException;
import com.sl.whale.common.LogUtils;

public class VoiceCommentAudioRecorder extends AudioRecorder {
    public static final String TAG = "VoiceCommentAudioRecorder";
    private AudioEffect mAudioEffect = null;
    private boolean mEnableEffect = false;
    private static final float DEFAULT_VOCAL_AGC_GAIN = 2.f;

    /**
     * Returns a negative encoder init code as it is, without starting capture. Otherwise it
     * returns the init code if capture starts, or -1 if startAudioRecord throws
     * StartRecordingException.
     */
    public int start(int aAudioEncodeFormat) {
        int xRet = initAudioEncoder(recordingFilePath, aAudioEncodeFormat);
        if (xRet < 0) {
            LogUtils.error(TAG, "initAudioEncoder failed, error code: " + xRet);
        } else {
            try {
                startAudioRecord();
            } catch (StartRecordingException e) {
                e.printStackTrace();
                xRet = -1;
            }
        }
        return xRet;
    }

    /**
     * The encoder object is created once and then re-initialized on every call. The effect is
     * attached only when init returns a non-negative code.
     */
    private int initAudioEncoder(String aDstFileName, int aAudioEncodeFormat) {
        if (audioEncoder == null) {
            audioEncoder = new AudioEncoder();
        }
        int xRet = audioEncoder.init(1024 * 1024, 1, SAMPLE_RATE_IN_HZ, aDstFileName,
                aAudioEncodeFormat);
        if (xRet < 0) {
            LogUtils.error(TAG, "audio encoder init failed, error code: " + xRet);
        } else {
            setAudioEffect();
        }
        return xRet;
    }

    @Override
    public void setAudioEffect() {
        LogUtils.debug(TAG, "setAudioEffect");
        // Does nothing unless enableAudioEffect(true) has already built the effect. Enabling after
        // start therefore leaves the running encoder without an effect until this method is called
        // again.
        if (mEnableEffect && null != mAudioEffect) {
            AudioInfo aAudioInfo = new AudioInfo(1, SAMPLE_RATE_IN_HZ,
                    0, 60000, 1.f, DEFAULT_VOCAL_AGC_GAIN, 0,
                    null, 0);
            mAudioEffect.setAudioInfo(aAudioInfo);

            // The effect's AudioInfo is updated even when there is no encoder yet. It reaches an
            // encoder only if this method runs again after initAudioEncoder.
            if (null != audioEncoder) {
                audioEncoder.setAudioEffect(mAudioEffect);
            }
        }
    }

    /**
     * Disabling only clears the flag: an effect already attached to the encoder stays attached.
     * The cached effect is reused when the effect is enabled again.
     */
    public void enableAudioEffect(boolean aEnable) {
        LogUtils.debug(TAG, "enableAudioEffect: " + aEnable);

        mEnableEffect = aEnable;
        // Effect parameters are extracted only once, using the R&B style with the standard EQ.
        if (mEnableEffect && null == mAudioEffect) {
            // 获取默认 音效（R&B、标准）
            AudioEffectStyleEnum aStyle = AudioEffectStyleEnum
                    .getEnum(AudioEffectStyleEnum.RNB.getId());
            mAudioEffect = AudioEffectParamController.getInstance().extractParam(aStyle,
                    AudioEffectEQEnum.STANDARD);
        }
    }
}
