/*
 * Adapts a native playback engine to the JingBandPlayer interface. init reads the device's
 * recommended sample rate and output buffer size, writes them into SongStudio's static fields,
 * builds a 16-bit stereo AudioParam, then creates, wires and starts the native player.
 * setDataSource attaches that AudioParam to the song and sizes its buffer before passing engine
 * and song settings down. Native callbacks are reposted through a Handler, so the
 * JingBandPlayerListener runs on that Handler's looper thread. Control and query calls forward
 * only while the native player exists, so before init or after destroy they do nothing or return
 * defaults.
 */
package com.sl.whale.audioengine.recording.jingband.player;

import android.content.Context;
import android.os.Handler;

import com.sl.whale.audioengine.SongStudio;
import com.sl.whale.audioengine.recording.jingband.JingBandAudioParamDetector;
import com.sl.whale.audioengine.recording.jingband.JingBandNativePlayer;
import com.sl.whale.audioengine.recording.jingband.model.AudioParam;
import com.sl.whale.audioengine.recording.jingband.model.ChordParam;
import com.sl.whale.audioengine.recording.jingband.model.EngineParam;
import com.sl.whale.audioengine.recording.jingband.model.SongParam;
import com.sl.whale.common.LogUtils;

/**
 * 封装原生OpenSLES实现的播放器接口
 */

public class NativeOpenSLESPlayerImpl implements JingBandPlayer {
    private static final String TAG = NativeOpenSLESPlayerImpl.class.getSimpleName();
    private static  final int DEFAULT_CHANNEL_COUNT = 2;
    /**
     * Caps one buffer at 50 ms of audio; setDataSource turns it into a sample count.
     */
    private static final float MAX_BUFFER_DURATION_IN_SECS = 0.05f; // 50ms


    private AudioParam mAudioParam = new AudioParam();
    private int mSampleRateInHz = SongStudio.RECORD_SAMPLE_RATE_IN_HZ;
    /**
     * Fallback only; init replaces it with the frame count that AudioManager reports for the
     * device.
     */
    private int mFrameCntPerBuffer = 256;

    private Context mContext;
    private JingBandNativePlayer mJingBandNativePlayer;
    private JingBandPlayerListener mJingBandPlayerListener;
    /**
     * Built with no Looper argument, so it binds to the constructing thread's Looper; the object
     * must be created on a thread that has one, such as the main thread.
     */
    private Handler mHandler = new Handler();

    private EngineParam mEngineParam;
    private SongParam mSongParam;

    public NativeOpenSLESPlayerImpl(Context context) {
        this.mContext = context;
    }

    @Override
    public void setJingBandPlayerListener(JingBandPlayerListener listener) {
        this.mJingBandPlayerListener = listener;
    }

    @Override
    public void init() {
        JingBandAudioParamDetector audioParamDetector = JingBandAudioParamDetector.getInstance(mContext);
        mSampleRateInHz = audioParamDetector.getRecommendSampleRate();
        mFrameCntPerBuffer = audioParamDetector.getAudioManagerOutputFramesPerBuffer();
        LogUtils.debug(TAG, "sampleRate: " + mSampleRateInHz + ", frame cnt per buffer: " + mFrameCntPerBuffer);

        // Overwrites shared static settings, so any code that reads SongStudio after init sees the
        // detected rate and buffer size, not the defaults.
        SongStudio.RECORD_SAMPLE_RATE_IN_HZ = mSampleRateInHz;
        SongStudio.OUTPUT_FRAMES_PER_BUFFER = audioParamDetector.getAudioManagerOutputFramesPerBuffer();

        mAudioParam.sampleRate = mSampleRateInHz;
        mAudioParam.audioChannel = DEFAULT_CHANNEL_COUNT;
        // Together with the two-channel count, this fixes the PCM format that both the native
        // engine and the saved PCM file use.
        mAudioParam.bitsPerSample = 16; // 16-bit PCM

        // init native layer
        mJingBandNativePlayer = new JingBandNativePlayer();

        mJingBandNativePlayer.setJingBandNativePlayerListener(
                new JingBandNativePlayer.JingBandNativePlayerListener() {
            @Override
            public void onReadyToPlay(final int durationMs) {
              // Posting moves delivery onto the Handler's thread, and the listener field is read
              // when the Runnable runs, so a listener set or cleared in the meantime still takes
              // effect.
              mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mJingBandPlayerListener != null) {
                            mJingBandPlayerListener.onReady(durationMs);
                        }
                    }
                });
            }

            @Override
            public void onPcmSavingFinish() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mJingBandPlayerListener != null) {
                            // Reads mSongParam when the post runs, so this callback relies on
                            // setDataSource having been called first.
                            mJingBandPlayerListener.onPcmSavingFinish(mSongParam.pcmFilePath,
                                    mAudioParam.sampleRate, mAudioParam.audioChannel,
                                    getTotalDuration());
                        }
                    }
                });
            }

            @Override
            public void onGeneratedFinish(long totalSamples) {
                // Only logged; this event is not passed on to the JingBandPlayerListener.
                LogUtils.debug(TAG, "onGeneratedFinish, totalSamples: " + totalSamples);
            }

            @Override
            public void onCompletion() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mJingBandPlayerListener != null) {
                            mJingBandPlayerListener.onCompletion();
                        }
                    }
                });
            }

            @Override
            public void onError(final int errCode) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mJingBandPlayerListener != null) {
                            mJingBandPlayerListener.onError(errCode);
                        }
                    }
                });
            }

            @Override
            public void onPreludeChanged(final int index) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mJingBandPlayerListener != null) {
                            mJingBandPlayerListener.onPreludeChanged(index);
                        }
                    }
                });
            }

            @Override
            public void onPreludeCompletion() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mJingBandPlayerListener != null) {
                            mJingBandPlayerListener.onPreludeCompletion();
                        }
                    }
                });
            }
        });
        if (mJingBandNativePlayer != null) {
            // The native side gets the format and per-buffer frame count before start, so its
            // output matches what the device reported.
            mJingBandNativePlayer.init(mAudioParam, mFrameCntPerBuffer);
            mJingBandNativePlayer.start();
        }
    }

    @Override
    public void setDataSource(EngineParam engineParam, SongParam song) {
        this.mEngineParam = engineParam;
        this.mSongParam = song;
        // The song carries the same AudioParam object that init filled, so setDataSource should
        // follow init or the song gets the unset format.
        mSongParam.audioParam = mAudioParam;
        // Counts interleaved samples across all channels for 50 ms, for example 48000 Hz × 2
        // channels × 0.05 s = 4800 samples, or 4410 at 44100 Hz; the cast truncates any fraction.
        mSongParam.maxBufferSamples = (int) (mAudioParam.sampleRate
                * mAudioParam.audioChannel
                * MAX_BUFFER_DURATION_IN_SECS);
        if (mJingBandNativePlayer != null) {
            // Skipped before init, in which case the settings are stored here but never reach the
            // native engine.
            mJingBandNativePlayer.setEngineParams(mEngineParam, mSongParam);
        }
    }

    @Override
    public void setChordParams(ChordParam chordParam) {
        if (mJingBandNativePlayer != null) {
            mJingBandNativePlayer.setChordParams(chordParam);
        }
    }

    @Override
    public void changeChordParams(ChordParam chordParam) {
        if (mJingBandNativePlayer != null) {
            mJingBandNativePlayer.setChordParams(chordParam);
        }
    }

    @Override
    public void prepare() {
        if (mJingBandNativePlayer != null) {
            mJingBandNativePlayer.prepareEngine();
        }
    }

    @Override
    public void start() {
        if (mJingBandNativePlayer != null) {
            mJingBandNativePlayer.startEngine();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void stop() {
        if (mJingBandNativePlayer != null) {
            mJingBandNativePlayer.stopEngine();
        }
    }

    @Override
    public void destroy() {
        // Stops the native player before destroying it, then clears the reference so every later
        // call becomes a no-op and queries fall back to their defaults.
        if (mJingBandNativePlayer != null) {
            mJingBandNativePlayer.stop();
            mJingBandNativePlayer.destroy();
            mJingBandNativePlayer = null;
        }
    }

    @Override
    public void seek(long positionMs) {
        if (mJingBandNativePlayer != null) {
            mJingBandNativePlayer.seek(positionMs);
        }
    }

    @Override
    public boolean isPlaying() {
        // Reports not playing when the native player is missing.
        return mJingBandNativePlayer != null ? mJingBandNativePlayer.isPlaying() : false;
    }

    @Override
    public int getPlayPositionMs() {
        // Position comes from the native current time, narrowed to int milliseconds, and is 0
        // without a native player.
        return getCurrentTimeMills();
    }

    @Override
    public void setGuideMelody(boolean isGuide) {
        if (mJingBandNativePlayer != null) {
            mJingBandNativePlayer.setGuideMelody(isGuide);
        }
    }

    @Override
    public long getTotalDuration() {
        // Returns -1 as the "no player" value; onPcmSavingFinish passes this same value on to the
        // listener.
        return mJingBandNativePlayer != null ? mJingBandNativePlayer.getTotalDuration() : -1;
    }

    @Override
    public long getBarTimeMs() {
        return 0;
    }

    @Override
    public int getMeterNum() {
        return 0;
    }

    @Override
    public long switchPlayModeList(int newMode, int oldMode) {
        return 0;
    }

    @Override
    public void playAudioNote(String audioNoteKey) {
        if (mJingBandNativePlayer != null) {
            mJingBandNativePlayer.playAudioNote(audioNoteKey);
        }
    }

    @Override
    public void setAccompanyVolume(float volume) {
        if (mJingBandNativePlayer != null) {
            mJingBandNativePlayer.setEngineVolume(volume);
        }
    }

    @Override
    public void setChordVolume(float volume) {
        if (mJingBandNativePlayer != null) {
            mJingBandNativePlayer.setChordVolume(volume);
        }
    }

    private int getCurrentTimeMills() {
        // The cast to int keeps millisecond positions up to about 24 days, well above any song
        // length.
        return mJingBandNativePlayer != null ? (int) mJingBandNativePlayer.getCurrentTimeMs() : 0;
    }
}
