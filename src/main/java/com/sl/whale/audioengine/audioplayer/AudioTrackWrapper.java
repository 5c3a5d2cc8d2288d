/*
 * Streams 16-bit stereo PCM supplied by a listener into an AudioTrack from a dedicated background
 * thread. Callers call init optionally, then prepare, which builds the track and starts the
 * thread, then start and pause to toggle output, and finally stop, which ends the loop, joins the
 * thread and releases the track. The thread and the control methods share only the volatile flags.
 * The thread starts paused and polls in 10 ms sleeps until start clears mIsPaused.
 */
package com.sl.whale.audioengine.audioplayer;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import com.sl.whale.audioengine.SongStudio;
import com.sl.whale.common.LogUtils;

public class AudioTrackWrapper {
    public static final String TAG = "AudioTrackWrapper";
    private static final int DEFAULT_CHANNEL_COUNT = 2;
    private static final float DEFAULT_READBUFFERSIZE_IN_DURATION = 0.05f;
    private Thread mPlayerThread;

    private AudioTrack mAudioTrack;
    private AudioTrackWrapperListener mListener;
    private int mSampleRateInHz = SongStudio.RECORD_SAMPLE_RATE_IN_HZ;
    private int mChannelConfig = AudioFormat.CHANNEL_OUT_STEREO;
    private int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private int mAudioStreamType = AudioManager.STREAM_MUSIC;
    /**
     * Samples per fill buffer: rate times 2 channels times 0.05 s, which is 50 ms of interleaved
     * stereo shorts; for example, 44100 Hz gives 4410.
     */
    private int mReadSampleSize = (int) (mSampleRateInHz * DEFAULT_CHANNEL_COUNT * DEFAULT_READBUFFERSIZE_IN_DURATION);

    private volatile boolean mIsStop = false;
    private volatile boolean mIsPlaying = false;
    /**
     * Starts true, so the thread launched by prepare stays idle until start is called.
     */
    private volatile boolean mIsPaused = true;

    public void setListener(AudioTrackWrapperListener listener) {
        mListener = listener;
    }

    /**
     * Call before prepare: the rate is read when the track is built, and the sample size is read
     * when the thread allocates its buffer.
     */
    public void init(int sampleRateInHz, int readSampleSize) {
        mSampleRateInHz = sampleRateInHz;
        mReadSampleSize = readSampleSize;
    }

    public void prepare() {
        initPlayState();
        initAudioTrack();
        startPlayerThread();
    }

    public void start() {
        // Locks on the class object rather than the instance, so start and pause are serialized
        // across all wrapper instances.
        synchronized (AudioTrackWrapper.class) {
            try {
                if (mAudioTrack != null) {
                    mAudioTrack.play();
                }
            } catch (Exception e) {
            }
            // The flags are updated even if play() throws, so the thread resumes asking the
            // listener for data.
            mIsPlaying = true;
            mIsPaused = false;
        }
    }

    public void pause() {
        synchronized (AudioTrackWrapper.class) {
            try {
                if (mAudioTrack != null) {
                    mAudioTrack.pause();
                }
            } catch (Throwable e) {
                LogUtils.error(TAG, "audioTrack.pause() Throwable : " + e);
            }
            mIsPaused = true;
            mIsPlaying = false;
        }
    }

    public void stop() {
        // Guarded by mIsStop, so a repeated call does nothing until prepare resets the flag
        // through initPlayState.
        if (!mIsStop) {
            mIsPlaying = true;
            mIsPaused = false;
            // Once mIsStop is set, the thread leaves its loop at its next check, which lets the
            // join below return.
            mIsStop = true;

            if (mAudioTrack != null && mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                try {
                    mAudioTrack.flush();
                    mAudioTrack.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                if (mPlayerThread != null) {
                    // Waits for the thread to finish its last write and its own AudioTrack.stop
                    // before the track is released.
                    mPlayerThread.join();
                    mPlayerThread = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            closeAudioTrack();
        }
    }

    private void initPlayState() {
        mIsPlaying = false;
        mIsStop = false;
    }

    private void startPlayerThread() {
        mPlayerThread = new Thread(new PlayerThread(), "AudioTrackWrapperThread");
        mPlayerThread.start();
    }

    private void initAudioTrack() {
        int bufferSize = AudioTrack.getMinBufferSize(mSampleRateInHz, mChannelConfig, mAudioFormat);
        // Converts the minimum buffer size from bytes to milliseconds for logging, dividing by
        // rate and by 2 channels times 2 bytes; for example, 7680 bytes at 48000 Hz gives 7680000
        // / 48000 / 4 = 40 ms.
        int bufferInMs = bufferSize * 1000 / mSampleRateInHz / (DEFAULT_CHANNEL_COUNT * 2);
        mAudioTrack = new AudioTrack(mAudioStreamType, mSampleRateInHz, mChannelConfig, mAudioFormat, bufferSize, AudioTrack.MODE_STREAM);
        LogUtils.debug(TAG, "initAudioTrack bufferSize : " + bufferSize + ", DelayTime bufferInMs: " + bufferInMs);
    }

    private void closeAudioTrack() {
        try {
            if (mAudioTrack != null && mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                mAudioTrack.release();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.error(TAG, "audioTrack.release() Throwable : " + e);
        }
    }


    class PlayerThread implements Runnable {
        private short[] samples;

        @Override
        public void run() {
            int sample_count = 0;
            AudioTrackWrapper.this.mIsPlaying = false;
            try {
                samples = new short[mReadSampleSize];
                int[] offset = new int[1];
                while (!mIsStop) {
                    if (mIsPaused) {
                        try {
                            Thread.sleep(10L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    offset[0] = 0;
                    if (mListener != null) {
                        // The listener fills samples and may set offset[0]. It returns the number
                        // of shorts filled, -2 to retry later, or another negative value for end
                        // of data.
                        sample_count = mListener.onFillAudioData(samples, offset);
                    }
                    if (mIsStop) {
                        break;
                    }
                    // -2: no data available yet, wait and retry
                    if (sample_count == -2 || mIsPaused) {
                        try {
                            Thread.sleep(10L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    if (sample_count >= 0) {
                        if (mAudioTrack != null && mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                            if (Build.VERSION.SDK_INT >= 21) {
                                mAudioTrack.setVolume(1.0F);
                            } else {
                                mAudioTrack.setStereoVolume(1.0F, 1.0F);
                            }
                            // A positive offset is written as that many leading zero samples
                            // before the data, since a new Java array starts zeroed; offset 100
                            // with 400 samples writes 500 shorts, the first 100 silent.
                            if (offset[0] > 0) {
                                int newTrackBufferSize = offset[0] + sample_count;
                                short[] newSamples = new short[newTrackBufferSize];
                                System.arraycopy(samples, 0, newSamples, offset[0], sample_count);
                                mAudioTrack.write(newSamples, 0, newTrackBufferSize);
                            } else {
                                mAudioTrack.write(samples, 0, sample_count);
                            }
                        }
                    } else {
                        // Any negative count other than -2 ends the loop. Completion is reported
                        // only when the loop was not ended by stop.
                        if (!mIsStop && mListener != null) {
                            mListener.onCompletion();
                        }
                        break;
                    }
                }

                // Runs whether the loop ended by completion or by stop, so the track is stopped
                // from this thread either way.
                if (mAudioTrack != null && mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                    try {
                        mAudioTrack.stop();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        LogUtils.error(TAG, "audioTrack.stop() Throwable : " + e);
                    }
                }
            } catch (Error e) {
                e.printStackTrace();
            }
            samples = null;
        }

    }
}
