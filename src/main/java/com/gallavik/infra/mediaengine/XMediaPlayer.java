/*
 * prepare() checks the items on the calling thread and posts the result to the handler, so
 * listeners never fire inside the call itself. start() only records the wish to play until prepare
 * has succeeded; the posted prepare result then begins playback itself. While playing, the tick
 * runnable reposts itself every frame period to detect the end, and the position is worked out on
 * demand from basePosition plus the time since startedAt, or from the external clock when one is
 * set. encode() keeps its own frame counter and does not depend on the playback clock.
 */
package com.gallavik.infra.mediaengine;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.File;

/**
 * Plays a {@link ConcatDataSource} (pictures and videos one after the other) on a clock, and
 * steps through it frame by frame for an encoder. Rendering the frames needs the native media
 * engine's GL pipeline; this player keeps the timeline, checks the items and reports the events:
 * prepared, first frame, completion (or a restart when looping), errors for missing files.
 * Events arrive on the looper of the thread that created the player (the main looper if it has
 * none).
 */
public class XMediaPlayer implements IMediaPlayer {

    /** encode(): a frame was produced. */
    public static final int ENCODE_FRAME = 0;
    /** encode(): the timeline is done. */
    public static final int ENCODE_FINISHED = 1;

    /**
     * Also the tick rate: 1000 / 25 = 40 ms between ticks, and encode() frame k stands for time k
     * * 40 ms.
     */
    private static final int ENCODE_FRAME_RATE = 25;

    private final boolean realTimePreview;
    /**
     * Every listener call and every tick runs on this handler's looper.
     */
    private final Handler handler;

    private ConcatDataSource dataSource;
    private Surface surface;
    private int audioStreamType;
    /**
     * When true, reaching the end restarts the position at 0 instead of reporting completion.
     */
    private boolean looping = true;
    private int videoScaleType = VideoScaleType.kDefault;
    private int encodeWidth;
    private int encodeHeight;
    private String effectConfigFile;
    private long effectAudioStartTime;
    /**
     * -1 means no external clock; any value of 0 or more replaces the computed position.
     */
    private long externalClock = -1;

    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnCompletionListener onCompletionListener;
    private OnFirstFrameDisplayedListener onFirstFrameDisplayedListener;

    private boolean prepared;
    private boolean playing;
    private boolean firstFrameShown;
    /**
     * Position at the last pause, completion or loop restart; the running position adds the ms
     * since startedAt, e.g. paused at 3000, resumed, 500 ms later gives 3500.
     */
    private long basePosition;
    private long startedAt;
    /**
     * Frames handed out by encode(); only reset() sets it back to 0.
     */
    private long encodedFrames;

    /**
     * When duration is 0 (no items, or all durations 0) the end is never reached and the tick
     * keeps reposting.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            long duration = getDuration();
            if (duration > 0 && getCurrentPosition() >= duration) {
                if (looping) {
                    basePosition = 0;
                    startedAt = now();
                } else {
                    // Completion holds the position at the duration and stops the tick, so
                    // onCompletion fires once per run.
                    playing = false;
                    basePosition = duration;
                    if (onCompletionListener != null) {
                        onCompletionListener.onCompletion(XMediaPlayer.this);
                    }
                    return;
                }
            }
            handler.postDelayed(this, 1000 / ENCODE_FRAME_RATE);
        }
    };

    public XMediaPlayer(boolean realTimePreview) {
        this.realTimePreview = realTimePreview;
        Looper looper = Looper.myLooper();
        // Falls back to the main looper so a player built on a thread without a looper still gets
        // its events.
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void setDataSource(ConcatDataSource dataSource) {
        this.dataSource = dataSource;
        // A new source has to go through prepare() again before start() begins playback.
        prepared = false;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setAudioStreamType(int streamType) {
        this.audioStreamType = streamType;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setVideoScaleType(int scaleType) {
        this.videoScaleType = scaleType;
    }

    public void setEncodeSize(int width, int height) {
        this.encodeWidth = width;
        this.encodeHeight = height;
    }

    /** Rhythm ("stuck point") MV: the beat config file and where the audio starts (ms). */
    public void setVideoEffectProcessorParams(String configFile, long audioStartTime) {
        nativeSetVideoEffectProcessorParams(configFile, audioStartTime);
    }

    public void nativeSetVideoEffectProcessorParams(String configFile, long audioStartTime) {
        this.effectConfigFile = configFile;
        this.effectAudioStartTime = audioStartTime;
    }

    /** Drives the timeline from outside (ms), e.g. from the audio being played; -1 lets it run. */
    public void setExternalClock(long clockMs) {
        // The value is returned by getCurrentPosition() as given, without clamping, so the tick's
        // end check follows this clock.
        externalClock = clockMs;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnFirstFrameDisplayedListener(OnFirstFrameDisplayedListener listener) {
        onFirstFrameDisplayedListener = listener;
    }

    /** Checks every item; reports onPrepared, or onError with the index of the first missing file. */
    @Override
    public void prepare() {
        final int missing = firstMissingItem();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A missing item leaves prepared false, so a later start() will not begin
                // playback.
                if (missing >= 0) {
                    if (onErrorListener != null) {
                        onErrorListener.onError(XMediaPlayer.this, MEDIA_ERROR_IO, missing);
                    }
                    return;
                }
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(XMediaPlayer.this);
                }
                // Covers start() having been called before this posted result ran.
                if (playing) {
                    beginPlayback();
                }
            }
        });
    }

    private int firstMissingItem() {
        // An absent or empty list is reported as a missing item at index 0.
        if (dataSource == null || dataSource.inputFileList == null || dataSource.inputFileList.length == 0) {
            return 0;
        }
        for (int i = 0; i < dataSource.inputFileList.length; i++) {
            InputFileInfo info = dataSource.inputFileList[i];
            // isFile() fails for a path that does not exist and for a directory.
            if (info == null || info.filePath == null || !new File(info.filePath).isFile()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void start() {
        // Playing is set even when not prepared; prepare's posted result then starts playback.
        playing = true;
        if (prepared) {
            beginPlayback();
        }
    }

    private void beginPlayback() {
        startedAt = now();
        // Removing first keeps a second start from running two ticks at once.
        handler.removeCallbacks(tick);
        handler.post(tick);
        // Cleared only by reset(), so pause/resume and stop/start do not report the first frame
        // again.
        if (!firstFrameShown) {
            firstFrameShown = true;
            if (onInfoListener != null) {
                onInfoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
            if (onFirstFrameDisplayedListener != null) {
                onFirstFrameDisplayedListener.onFirstFrameDisplayed(this);
            }
        }
    }

    @Override
    public void pause() {
        if (playing) {
            // Saved before clearing playing, since getCurrentPosition() adds elapsed time only
            // while playing.
            basePosition = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(tick);
        }
    }

    @Override
    public void resume() {
        if (!playing) {
            start();
        }
    }

    @Override
    public void stop() {
        playing = false;
        handler.removeCallbacks(tick);
        // prepared is kept, so start() plays again from position 0 without another prepare().
        basePosition = 0;
    }

    @Override
    public void reset() {
        stop();
        prepared = false;
        // Lets the next playback report its first frame again; the cleared data source must be set
        // and prepared anew.
        firstFrameShown = false;
        encodedFrames = 0;
        externalClock = -1;
        dataSource = null;
    }

    @Override
    public void release() {
        reset();
        surface = null;
        onPreparedListener = null;
        onErrorListener = null;
        onInfoListener = null;
        onCompletionListener = null;
        onFirstFrameDisplayedListener = null;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getCurrentPosition() {
        if (externalClock >= 0) {
            return externalClock;
        }
        // Clamped to the duration, e.g. duration 5000, base 4000 and 1500 ms elapsed give 5500,
        // returned as 5000.
        long position = basePosition + (playing && prepared ? now() - startedAt : 0);
        long duration = getDuration();
        return duration > 0 ? Math.min(position, duration) : position;
    }

    @Override
    public long getDuration() {
        // totalPlayTime when it is positive, otherwise the sum of the items' play durations.
        return dataSource != null ? dataSource.getEffectiveDuration() : 0;
    }

    /**
     * Produces the next frame of the timeline for the encoder: {@link #ENCODE_FRAME}, or
     * {@link #ENCODE_FINISHED} once the whole duration is covered.
     */
    public int encode() {
        // For a 1000 ms timeline, calls 1 to 25 cover 0 to 960 ms; the 26th computes 1000 and
        // returns ENCODE_FINISHED without counting a frame.
        long frameMs = encodedFrames * 1000L / ENCODE_FRAME_RATE;
        if (dataSource == null || frameMs >= getDuration()) {
            return ENCODE_FINISHED;
        }
        encodedFrames++;
        return ENCODE_FRAME;
    }

    private static long now() {
        // Built on nanoTime, so changes to the wall clock do not move the playback position.
        return System.nanoTime() / 1000000L;
    }
}
