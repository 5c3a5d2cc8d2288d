// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves.
// This one plays through the platform's android.media.MediaPlayer: prepare() opens the source's URI (with the
// HTTP factory's request properties as headers), playWhenReady starts or pauses it, and the player's states,
// repeat modes and errors are reported to the listeners on the thread that made the player.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike ExoPlayer, every failure, including an unsupported source, reaches listeners as a
 * TYPE_SOURCE error, and the track selector is kept but never consulted.
 */
public class SimpleExoPlayer implements Player {
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Context context;
    private final TrackSelector trackSelector;
    private final Handler handler;
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private int bufferedPercent;
    private long pendingSeekMs = -1;

    protected SimpleExoPlayer(Context context, TrackSelector trackSelector) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.trackSelector = trackSelector;
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public TrackSelector getTrackSelector() {
        return trackSelector;
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    /** Opens the source and starts preparing it; the state goes to BUFFERING, then READY or an error. */
    public void prepare(MediaSource mediaSource) {
        releasePlayer();
        bufferedPercent = 0;
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            if (mp != mediaPlayer) return;
            if (pendingSeekMs >= 0) {
                mp.seekTo((int) pendingSeekMs);
                pendingSeekMs = -1;
            }
            if (playWhenReady) mp.start();
            setState(STATE_READY);
        });
        player.setOnCompletionListener(mp -> {
            if (mp != mediaPlayer) return;
            if (repeatMode != REPEAT_MODE_OFF) {
                mp.seekTo(0);
                mp.start();
            } else {
                setState(STATE_ENDED);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (mp != mediaPlayer) return true;
            fail(new IOException("MediaPlayer error " + what + "/" + extra));
            return true;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> bufferedPercent = percent);
        setState(STATE_BUFFERING);
        try {
            if (mediaSource instanceof ExtractorMediaSource) {
                ExtractorMediaSource source = (ExtractorMediaSource) mediaSource;
                player.setDataSource(context, source.getUri(), source.getHeaders());
            } else {
                // ExoPlayer accepts any MediaSource; this stub plays only ExtractorMediaSource and
                // fails any other as a source error.
                throw new IOException("Unsupported media source: " + mediaSource);
            }
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail(e instanceof IOException ? (IOException) e : new IOException(e));
        }
    }

    private void fail(IOException cause) {
        ExoPlaybackException error = ExoPlaybackException.createForSource(cause);
        releasePlayer();
        handler.post(() -> {
            for (EventListener listener : listeners) listener.onPlayerError(error);
            setState(STATE_IDLE);
        });
    }

    private void setState(int state) {
        playbackState = state;
        for (EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, state);
    }

    private boolean isPrepared() {
        return mediaPlayer != null && (playbackState == STATE_READY || playbackState == STATE_ENDED);
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        this.playWhenReady = playWhenReady;
        if (playbackState == STATE_READY && mediaPlayer != null) {
            if (playWhenReady) mediaPlayer.start(); else mediaPlayer.pause();
        }
        for (EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, playbackState);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    @Override
    public int getRepeatMode() {
        return repeatMode;
    }

    @Override
    public void seekTo(long positionMs) {
        if (isPrepared()) {
            mediaPlayer.seekTo((int) positionMs);
            if (playbackState == STATE_ENDED) setState(STATE_READY);
        } else {
            pendingSeekMs = positionMs;
        }
    }

    /** Stops playback; the state goes back to IDLE. With reset, the source is dropped too. */
    @Override
    public void stop(boolean reset) {
        if (mediaPlayer != null && isPrepared()) {
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
        }
        if (reset) releasePlayer();
        if (playbackState != STATE_IDLE) setState(STATE_IDLE);
    }

    @Override
    public void release() {
        releasePlayer();
        listeners.clear();
        playbackState = STATE_IDLE;
    }

    private void releasePlayer() {
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        if (player != null) player.release();
    }

    @Override
    public long getDuration() {
        // MediaPlayer gives -1 when the duration is unknown, as for a live stream, where ExoPlayer
        // gives TIME_UNSET.
        return isPrepared() ? mediaPlayer.getDuration() : TIME_UNSET;
    }

    @Override
    public long getCurrentPosition() {
        if (isPrepared()) return mediaPlayer.getCurrentPosition();
        return pendingSeekMs >= 0 ? pendingSeekMs : 0;
    }

    @Override
    public long getBufferedPosition() {
        if (!isPrepared()) return getCurrentPosition();
        long duration = mediaPlayer.getDuration();
        // ExoPlayer reports the loaded position; here it is estimated from MediaPlayer's buffering
        // percent, e.g. 25% of 200000 ms gives 50000 ms unless playback is already further.
        return Math.max(mediaPlayer.getCurrentPosition(), duration * bufferedPercent / 100);
    }

    @Override
    public long getTotalBufferedDuration() {
        return Math.max(0, getBufferedPosition() - getCurrentPosition());
    }
}
