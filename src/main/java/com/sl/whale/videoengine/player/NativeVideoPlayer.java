/*
 * Java side of a native video player with an audio clip mixer. The static block loads the native
 * libraries, create selects the player type, and each public control method forwards straight to a
 * private native method with the same arguments. Native code calls back into the public event
 * methods, which pass events to the IVideoPlayerCallback set through setListener, scaling seek and
 * read positions by 1000 on the way. Audio clip status arrives through doAudioStatusCallback,
 * which posts to a Handler so the IAudioClipCallback runs on the thread that built this object.
 * Neither listener can be cleared once set.
 */
package com.sl.whale.videoengine.player;

import android.os.Handler;

import com.sl.whale.audioengine.AudioEngineInstance;
import com.sl.whale.common.LogUtils;
import com.sl.whale.videoengine.base.BasePlayer;

import java.util.List;

public class NativeVideoPlayer extends BasePlayer {
    static {
        // Runs at class initialization, before any constructor, so the library loading it triggers
        // comes before every native call made through an instance.
        AudioEngineInstance.loadLibrariesOnce();
    }

    private static final String TAG = "NativeVideoPlayer";
    private long mHandle = 0;
    private IVideoPlayerCallback mListener = null;
    private IAudioClipCallback mAudioClipListener = null;
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs this player. That thread must have a Looper or construction throws, and every
     * audio clip callback is delivered there.
     */
    private Handler mHandler = new Handler();
    // 这个常量值需与native层枚举定义的值一致
    static final int TYPE_SLVIDEO_PLAYER = 0;
    /**
     * create hands one of these to nativeCreate without any range check on the Java side.
     */
    static final int TYPE_WHALEVIDEO_PLAYER= 1;

    // 这个几个常量值需与native层枚举定义的值一致
    private static final int AUDIO_STATUS_PREPARED = 0;
    /**
     * doAudioStatusCallback switches on these values, but AUDIO_STATUS_PAUSED has no case there,
     * so a paused status reaches no listener method.
     */
    private static final int AUDIO_STATUS_PLAYING = 1;
    private static final int AUDIO_STATUS_PAUSED = 2;
    private static final int AUDIO_STATUS_ERROR = 3;
    private static final int AUDIO_STATUS_COMPLETION = 4;

    private native void nativeCreate(int type);

    private native int nativePrepare(String url, long startTime, int[] bitrateList, int startBitrate,
                                     int buffer_size, boolean enableRetry, float minBufferLimit, float startThreshold);

    private native int nativeRetry(String url, long startTime, int[] bitrateList, int startBitrate, int buffer_size,
                                     boolean enableRetry, float minBufferLimit, float startThreshold);

    private native void nativeOnSurfaceCreated(Object surface, int width, int height);

    private native void nativeOnSurfaceChanged(Object surface, int width, int height);

    private native void nativeResetRenderSize(int left, int top, int right, int bottom);

    private native void nativeOnSurfaceDestroyed(Object surface);

    private native void nativePlay();

    private native float nativeGetBufferedProgress();

    private native float nativeGetPlayProgress();

    private native void nativeSeekToPosition(float position);

    private native void nativePause();

    private native void nativeMute(boolean mute);

    private native void nativeStop();

    private native void nativeSetVocalGainAdjustFactor(float bassFactor, float voiceFactor, float trebleFactor);

    private native void nativeStartDetectAudioVolume();

    private native float nativeStopDetectAudioVolume();

    private native int nativePlayAudioClip(String filePath, int volume, int repeat_count, int fadeinTime, int fadeoutTime, float mixLevel, int startTime, boolean isMirror);

    private native void nativeStopAudioClip(int clipId);

    private native void nativePauseAudioClip(int clipId);

    private native void nativeResumeAudioClip(int clipId);

    private native void nativeMoveAudioTrack(int clipId, int track_index);

    private native int nativeAddAudioClip(String filePath, int volume, int start_time, int repeat_count, float mixLevel, int fadeInTime);

    private native void nativeMuteAudioClip(int clipId);

    private native void nativeUnMuteAudioClip(int clipId);

    public NativeVideoPlayer() {
    }

    /**
     * A null argument is ignored rather than stored, so the current listener stays in place; this
     * method cannot detach it.
     */
    public void setListener(IVideoPlayerCallback listener) {
        if (listener != null) {
            mListener = listener;
        }
    }

    /**
     * Same null rule as setListener: passing null keeps the previous audio clip listener.
     */
    public void setAudioClipListener(IAudioClipCallback listener) {
        if (listener != null) {
            mAudioClipListener = listener;
        }
    }

    // This interface is used to reflect the level of native proguard
    public void onInitializedFromNative(int initCode) {
        // Like the other forwarding event methods, this runs on whatever thread the native side
        // calls from and does nothing if no listener was set; only audio clip events go through
        // mHandler.
        if (mListener != null) {
            mListener.onInitializedFromNative(initCode);
        }
    }

    // This interface is used to reflect the level of native proguard
    public void realStartPlay() {
        if (mListener != null) {
            mListener.realStartPlay();
        }
    }

    // This interface is used to reflect the level of native proguard
    public void onSeek(float position, long duration) {
        // The native float is multiplied by 1000 and truncated toward zero, so 2.5f gives 2500 and
        // 1.2345f gives 1234; duration is passed through untouched.
        long position_ = (long) (position * 1000.0f);
        if (mListener != null) {
            mListener.onSeek(position_, duration);
        }
    }

    // This interface is used to reflect the level of native proguard
    public void onReadPosition(float position, long duration) {
        // Same scaling as onSeek: 0.75f becomes 750.
        long position_ = (long) (position * 1000.0f);
        if (mListener != null) {
            mListener.onReadPosition(position_, duration);
        }
    }

    // This interface is used to reflect the level of native proguard
    public void firstFrameDisplayed() {
        if (mListener != null) {
            mListener.firstFrameDisplayed();
        }
    }

    // This interface is used to reflect the level of native proguard
    public void showLoadingDialog(int stringId) {
        if (mListener != null) {
            mListener.showLoadingDialog(stringId);
        }
    }

    // This interface is used to reflect the level of native proguard
    public void hideLoadingDialog() {
        if (mListener != null) {
            mListener.hideLoadingDialog();
        }
    }

    // This interface is used to reflect the level of native proguard
    public void onCompletion() {
        if (mListener != null) {
            mListener.onCompletion();
        }
    }

    // This interface is used to reflect the level of native proguard
    public void videoDecodeException() {
        if (mListener != null) {
            mListener.videoDecodeException();
        }
    }

    // This interface is used to reflect the level of native proguard
    public void viewStreamMetaCallback(int bitrate, int fps, float duration) {
        if (mListener != null) {
            mListener.viewStreamMetaCallback(bitrate, fps, duration);
        }
    }

    // This interface is used to reflect the level of native proguard
    public void statisticsCallbackFromNative(long SessionTime, float DownloadSpeed, float TcpSpeed, float reslution, int ReconnectCount, float BufferPercent, List<Double> vSkipSeries, List<Double> vFreezeSeries, List<Double> vFreezeTimeSeries) {
        if (mListener != null) {
            mListener.statisticsCallbackFromNative(SessionTime, DownloadSpeed, TcpSpeed, reslution, ReconnectCount, BufferPercent, vSkipSeries, vFreezeSeries, vFreezeTimeSeries);
        }
    }

    /**
     * Forwards type without checking it against the TYPE_ constants.
     */
    public void create(int type) {
        nativeCreate(type);
    }

    /**
     * Returns the native int unchanged, with the arguments forwarded in the same order; retry
     * below has the identical parameter list and forwards to nativeRetry instead.
     */
    public int prepare(String url, long start_time, int[] bitrateList, int startBitrate,
                       int buffer_size, boolean enableRetry, float minBufferLimit, float startThreshold) {
        return nativePrepare(url, start_time, bitrateList, startBitrate, buffer_size, enableRetry, minBufferLimit, startThreshold);
    }

    public int retry(String url, long start_time, int[] bitrateList, int startBitrate, int buffer_size,
                     boolean enableRetry, float minBufferLimit, float startThreshold) {
        return nativeRetry(url, start_time, bitrateList, startBitrate, buffer_size, enableRetry, minBufferLimit, startThreshold);
    }

    /**
     * surface is declared as Object here, so no type check happens before it reaches native code.
     */
    public void onSurfaceCreated(Object surface, int width, int height) {
        nativeOnSurfaceCreated(surface, width, height);
    }

    public void onSurfaceChanged(Object surface, int width, int height) {
        nativeOnSurfaceChanged(surface, width, height);
    }
    public void resetRenderSize(int left, int top, int right, int bottom) {
        nativeResetRenderSize(left, top, right, bottom);
    }

    public void onSurfaceDestroyed(Object surface) {
        nativeOnSurfaceDestroyed(surface);
    }

    public void play() {
        nativePlay();
    }

    /**
     * Both progress getters return the native float as is, with no scaling, unlike the event
     * methods above that multiply positions by 1000.
     */
    public float getBufferedProgress() {
        return nativeGetBufferedProgress();
    }

    public float getPlayProgress() {
        return nativeGetPlayProgress();
    }
    public void seekToPosition(float position) {
        nativeSeekToPosition(position);
    }

    public void pause() {
        nativePause();
    }

    public void mute(boolean mute) {
        nativeMute(mute);
    }

    public void stop() {
        nativeStop();
    }

    public void setVocalGainAdjustFactor(float bassFactor, float voiceFactor, float trebleFactor) {
        nativeSetVocalGainAdjustFactor(bassFactor, voiceFactor, trebleFactor);
    }

    /**
     * Returns the native int unchanged; the clip methods below each take a clipId and forward it
     * without validation.
     */
    public int startPlayAudioClip(String filePath, int volume, int repeat_count, int fadeinTime, int fadeoutTime, float mixLevel, int startTime, boolean isMirror) {
        return  nativePlayAudioClip(filePath, volume, repeat_count, fadeinTime, fadeoutTime, mixLevel, startTime, isMirror);
    }

    public void stopPlayAudioClip(int clipId) {
        nativeStopAudioClip(clipId);
    }

    public void pauseAudioClip(int clipId) {
        nativePauseAudioClip(clipId);
    }

    public void resumeAudioClip(int clipId) {
        nativeResumeAudioClip(clipId);
    }

    public void moveAudioTrack(int clipId, int track_index) {
        nativeMoveAudioTrack(clipId, track_index);
    }

    public int addAudioClip(String filePath, int volume, int start_time, int repeat_count, float mixLevel, int fadeInTime) {
        return nativeAddAudioClip(filePath, volume, start_time, repeat_count, mixLevel, fadeInTime);
    }

    public void muteAudioClip(int clipId) {
        nativeMuteAudioClip(clipId);
    }

    public void unMuteAudioClip(int clipId) {
        nativeUnMuteAudioClip(clipId);
    }

    public void startDetectAudioVolume () {
        nativeStartDetectAudioVolume();
    }

    /**
     * Returns whatever float the native side computed; no state on the Java side ties it to an
     * earlier startDetectAudioVolume call.
     */
    public float stopDetectAudioVolume () {
        return nativeStopDetectAudioVolume();
    }

    // This interface is used to reflect the level of native proguard
    public void doAudioStatusCallback(final int status, final int audioId, final int data) {
        // Logged on the calling thread before the post, so the log shows each status even when no
        // listener is set.
        LogUtils.debug(TAG, "doAudioStatusCallback, status: " + status + ", audioId: " + audioId + ", data: " + data);

        // mAudioClipListener is read when the Runnable runs, not when it is posted, so a listener
        // set in between still receives the event.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAudioClipListener != null) {
                    // data means something different for each status: for PLAYING it goes out as
                    // the progress value, for ERROR as the error code, and for PREPARED and
                    // COMPLETION it is dropped. For example, status 1, audioId 7 and data 1500
                    // call onProgress(7, 1500).
                    switch (status) {
                        case AUDIO_STATUS_PREPARED:
                        {
                            mAudioClipListener.onPrepared(audioId);
                        }
                        break;
                        case AUDIO_STATUS_PLAYING:
                        {
                            mAudioClipListener.onProgress(audioId, data);
                        }
                        break;
                        case AUDIO_STATUS_ERROR:
                        {
                            mAudioClipListener.onError(audioId, data);
                        }
                        break;
                        case AUDIO_STATUS_COMPLETION:
                        {
                            mAudioClipListener.onCompletion(audioId);
                        }
                        break;
                        // PAUSED and any unknown status land here and are ignored.
                        default:
                        {

                        }
                    }
                }
            }
        });
    }
}
