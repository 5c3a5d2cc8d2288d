/*
 * Plays an audio file by pulling decoded 16-bit PCM from an AudioDecoder on a background thread
 * and writing it to a stereo 48000 Hz streaming AudioTrack. setDataSource reads metadata and
 * initializes the decoder. prepare builds the track and starts the paused thread, after which
 * start, pause and stop control playback through volatile flags. Position is the track's head
 * position plus a seek base. End of data fires the completion listener from the player thread.
 */
package com.sl.whale.audioengine.audioplayer;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import com.sl.whale.audioengine.audiodecoder.AudioDecoder;
import com.sl.whale.common.LogUtils;

import java.io.File;

public class NativeAudioPlayer extends BaseAudioPlayer {
    private static final String TAG = NativeAudioPlayer.class.getSimpleName();
    /**
     * Static and overwritten by initMetaData, so one value is shared by all instances and is read
     * when the next player thread allocates its buffers.
     */
    private static int DECODE_BUFFER_SIZE = 16384;
    private static final int BITS_PER_BYTE = 8;
    private static final int BITS_PER_CHANNEL = 16;
    private static final int CHANNEL_PER_FRAME = 2;

    private static int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
    private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    private OnCompletionListener onCompletionListener;
    private AudioDecoder decoder;
    private AudioTrack audioTrack;
    private Thread playerThread;
    private int bitRate = 64000;
    private int mp3CapacityPerSec = 8000;
    private long totalCapacity = -1;
    /**
     * CHANNEL_PER_FRAME / 2 evaluates to 1.
     */
    private int mChannels = CHANNEL_PER_FRAME / 2;
    private int sampleRateInHz = 48000;
    private int audioStreamType = AudioManager.STREAM_MUSIC;
    private int duration = 0;

    private volatile boolean isStop = false;
    private volatile boolean isPlaying = false;
    private volatile boolean isPaused = true;

    /**
     * getCurrentPosition adds seekBaseMillsTime to the milliseconds played since
     * audioTrackBaseHeadPosition; initMetaData resets both to 0.
     */
    private volatile int seekBaseMillsTime = 0;
    private volatile long audioTrackBaseHeadPosition = 0;
    private volatile long pausedTimeMills = 0;

    public NativeAudioPlayer(Context context) {
        super(context);
    }

    @Override
    public boolean setDataSource(String audioSource) {
        decoder = new AudioDecoder();
        boolean isSuccess = initMetaData(audioSource);
        if (isSuccess) {
            // The decoder is initialized only after metadata was read successfully; 0.2F is passed
            // to AudioDecoder.init as is.
            isSuccess = decoder.init(audioSource, 0.2F);
        }
        return isSuccess;
    }

    private boolean initMetaData(String audioSource) {
        boolean isSuccess = false;
        if (decoder != null) {
            // The decoder fills this array, and the code below reads it as sample rate, channel
            // count and duration.
            int[] metaData = new int[]{0, 0, 0};
            int ret = decoder.getMusicMetaByPath(audioSource, metaData);
            // A negative result leaves duration, totalCapacity and the buffer size untouched and
            // makes setDataSource return false.
            if (ret >= 0) {
                int sampleRate = metaData[0];
                int channels = metaData[1];
                File file = new File(audioSource);
                totalCapacity = file.length();
                duration = metaData[2];
                LogUtils.debug(TAG, "native sampleRate: " + sampleRate + ", channels: " + channels + ", duration: " + duration);
                // Uses the field sampleRateInHz: 48000 * 2 * 16 / 8 / 2 * 0.2 = 19200, which is
                // the number of shorts in 0.2 s of stereo output.
                DECODE_BUFFER_SIZE = (int) (sampleRateInHz * CHANNEL_PER_FRAME * BITS_PER_CHANNEL / BITS_PER_BYTE / CHANNEL_PER_FRAME * 0.2);
                initPlayState();
                seekBaseMillsTime = 0;
                audioTrackBaseHeadPosition = 0;
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    private void initPlayState() {
        isPlaying = false;
        isStop = false;
    }

    @Override
    public void prepare() {
        initPlayState();
        initAudioTrack();
        startPlayerThread();
    }

    private void initAudioTrack() {
        int bufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        audioTrack = new AudioTrack(audioStreamType, sampleRateInHz, channelConfig, audioFormat, bufferSize, AudioTrack.MODE_STREAM);
    }

    private void startPlayerThread() {
        playerThread = new Thread(new PlayerThread(), "NativeMp3PlayerThread");
        playerThread.start();
    }

    @Override
    public void start() {
        // Synchronizes on the class object, so start and pause on any NativeAudioPlayer instance
        // are serialized.
        synchronized (NativeAudioPlayer.class) {
            try {
                if (audioTrack != null) {
                    audioTrack.play();
                }
            } catch (Throwable e) {
                LogUtils.error(TAG, "audioTrack.play() Throwable : " + e);
            }
            // The flags are set even if play() throws. Clearing isPaused releases the player
            // thread from its sleep loop.
            isPlaying = true;
            isPaused = false;
        }
        // Audio focus is requested only after the track has been told to play.
        super.start();
    }

    @Override
    public void pause() {
        synchronized (NativeAudioPlayer.class) {
            try {
                if (audioTrack != null) {
                    audioTrack.pause();
                }
            } catch (Throwable e) {
                LogUtils.error(TAG, "audioTrack.pause() Throwable : " + e);
            }
            isPaused = true;
            isPlaying = false;
        }
        super.pause();
    }

    @Override
    public void stop() {
        // If already stopped, or if prepare never created a track, the method only abandons focus
        // through super.stop.
        if (!isStop && audioTrack != null) {
            isPlaying = false;
            isPaused = false;
            // Setting isStop makes the player thread leave its loop, so the join below can return.
            isStop = true;
            try {
                LogUtils.info(TAG, "join decodeMp3Thread....");
                if (playerThread != null) {
                    playerThread.join();
                    playerThread = null;
                }
                LogUtils.info(TAG, " decodeMp3Thread ended....");
            } catch (Throwable e) {
                e.printStackTrace();
                LogUtils.error(TAG, "playerThread.join() Throwable : " + e);
            }
            // The track is released and the decoder destroyed only after the thread has stopped
            // using them.
            closeAudioTrack();
            destroy();
        }
        super.stop();
    }

    /**
     * Clears references and destroys the decoder. It neither joins the thread nor releases the
     * track; stop does both before calling it.
     */
    public void destroy() {
        playerThread = null;
        audioTrack = null;
        if (decoder != null) {
            decoder.destroy();
            decoder = null;
        }
    }

    private void closeAudioTrack() {
        try {
            if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                audioTrack.release();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.error(TAG, "audioTrack.release() Throwable : " + e);
        }
    }

    @Override
    public void release() {
        // Abandons focus here and again through super.stop inside stop.
        super.release();
        stop();
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public int getSampleRate() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        int currentMills = 0;
        try {
            if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                // Example: a head position of 96000 frames with base 0 at 48000 Hz gives 2000 ms,
                // which is then offset by seekBaseMillsTime. If the track throws, the result is 0.
                currentMills = (int) ((audioTrack.getPlaybackHeadPosition() - audioTrackBaseHeadPosition) * 1000f / sampleRateInHz);
                currentMills = seekBaseMillsTime + currentMills;
            }
        } catch (Throwable e) {
            LogUtils.error(TAG, "getCurrentPosition Throwable : " + e);
        }
        return currentMills;
    }

    @Override
    public boolean isPlaying() {
        return isPlaying;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    class PlayerThread implements Runnable {
        private short[] samples;

        @Override
        public void run() {
            int sample_count = 0;
            isPlaying = false;
            try {
                // The buffer size is taken from the static DECODE_BUFFER_SIZE when the thread
                // starts running.
                samples = new short[DECODE_BUFFER_SIZE];
                short[] outputBuffer = new short[DECODE_BUFFER_SIZE];
                int[] offset = new int[1];
                while (!isStop) {
                    if (isPaused) {
                        try {
                            Thread.sleep(10L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    offset[0] = 0;
                    if (decoder != null) {
                        // readSamples fills samples and may set offset[0]. It returns the count
                        // read, -2 when no data is ready yet, or another negative value at end of
                        // stream.
                        sample_count = decoder.readSamples(samples, offset);
                    }
                    LogUtils.info(TAG, "Native Mp3 playing...... DECODE_BUFFER_SIZE=" + DECODE_BUFFER_SIZE + ", sample_count=" + sample_count + ", isPaused=" + isPaused + ", isStop=" + isStop);

                    if (isStop) {
                        break;
                    }
                    // -2: decoder has no data yet, wait and retry
                    if (sample_count == -2 || isPaused) {
                        try {
                            Thread.sleep(10L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    if (sample_count >= 0) {
                        if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                audioTrack.setVolume(1.0F);
                            } else {
                                audioTrack.setStereoVolume(1.0F, 1.0F);
                            }
                            // A positive offset becomes that many leading zero samples ahead of
                            // the decoded data; offset 200 with 1000 samples writes 1200 shorts.
                            if (offset[0] > 0) {
                                int realSampleCount = offset[0] + sample_count;
                                short[] newSamples = new short[realSampleCount];
                                System.arraycopy(samples, 0, newSamples, offset[0], sample_count);
                                audioTrack.write(newSamples, 0, realSampleCount);
                            } else {
                                audioTrack.write(samples, 0, sample_count);
                            }
                        }
                    } else {
                        // End of stream: completion is reported from the player thread, and only
                        // when the loop did not end through stop.
                        if (!isStop && onCompletionListener != null) {
                            onCompletionListener.onCompletion(NativeAudioPlayer.this);
                        }
                        break;
                    }
                }

                if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                    try {
                        audioTrack.stop();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        LogUtils.error(TAG, "audioTrack.stop() Throwable : " + e);
                    }
                }
                // The thread destroys the decoder itself, so decoder is null afterwards and a new
                // setDataSource is needed before playing again.
                if (decoder != null) {
                    decoder.destroy();
                    decoder = null;
                }
            } catch (Error e) {
                e.printStackTrace();
            }
            samples = null;
        }

    }
}
