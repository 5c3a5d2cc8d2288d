/*
 * Implements IAudioPlayer on Android's MediaPlayer, posting play and pause to a private
 * HandlerThread so they run in call order, off the caller's thread. getInstance shares one player,
 * while newInstance builds an independent one with its own thread and MediaPlayer. Prepared, error
 * and completion callbacks are forwarded to every registered WhaleAudioPlayerListener. The
 * prepared callback also starts playback, so play only resets, sets the source and prepares
 * asynchronously.
 */
package com.sl.whale.component.audioplayer;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.IOException;
import java.util.HashSet;

public class WhaleAudioPlayer implements IAudioPlayer {

    private String tag = "WhaleAudioPlayer";
    private String currentUrl = "";
    /**
     * A set, so adding the same listener again has no effect.
     */
    private HashSet<WhaleAudioPlayerListener> listeners = new HashSet<>();

    private static class SingletonHolder {
        static final WhaleAudioPlayer instance = new WhaleAudioPlayer();
    }

    public static WhaleAudioPlayer getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Each call creates a new thread and a new MediaPlayer, and release frees that MediaPlayer.
     */
    public static WhaleAudioPlayer newInstance() {
        return new WhaleAudioPlayer();
    }

    private WhaleAudioPlayer() {
        HandlerThread handlerThread = new HandlerThread("WhaleAudioPlayerThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        mediaPlayer = new MediaPlayer();
        // Callbacks are registered once here rather than on each play.
        setupPlayerListeners();
    }

    private Handler handler;

    private MediaPlayer mediaPlayer;

    private void setupPlayerListeners() {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starting playback here is what makes play begin automatically once preparation
                // ends.
                mediaPlayer.start();
                dispatchEvent(listener -> {
                    listener.onPrepare();
                });
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                dispatchEvent(listener -> {
                    // Listeners receive MediaPlayer's what code; the extra code is dropped.
                    listener.onError(what);
                });
                // Returning false tells MediaPlayer the error was not handled, so the completion
                // listener also fires and listeners see onError followed by onComplete.
                return false;
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                dispatchEvent(listener -> {
                    listener.onComplete();
                });
            }
        });
    }

    @Override
    public void play(final String url) {
        // currentUrl changes only when this task runs, so getCurrentPlayUrl can return the
        // previous URL until then.
        handler.post(() -> {
            currentUrl = url;
            try {
                // Calling reset first lets a new source be set whatever state the player was in.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(currentUrl);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                // Only IOException from setDataSource is caught and printed.
                e.printStackTrace();
            }
        });
    }

    @Override
    public void pause() {
        handler.post(() -> {
            try {
                // onPause is sent only when the player was actually playing; exceptions such as
                // calls after release are printed and swallowed.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    dispatchEvent(listener -> {
                        listener.onPause();
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Clears listeners and commands still queued but leaves the MediaPlayer untouched.
     */
    @Override
    public void removeAllCallbackAndListeners() {
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void release() {
        // Listeners and queued commands are dropped before the MediaPlayer is freed.
        removeAllCallbackAndListeners();
        mediaPlayer.release();
    }

    @Override
    public void addListener(WhaleAudioPlayerListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(WhaleAudioPlayerListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean isPlaying() {
        boolean isPlaying = false;
        try {
            // Falls back to false if MediaPlayer throws, for example when it is in an error state.
            isPlaying = mediaPlayer.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPlaying;
    }

    @Override
    public String getCurrentPlayUrl() {
        // Empty until the first play task has run.
        return currentUrl;
    }

    public interface EventCustom {
        void use(WhaleAudioPlayerListener listener);
    }

    /**
     * Runs on the thread delivering the event; for pause, that is the handler thread.
     */
    private void dispatchEvent(WhaleAudioPlayer.EventCustom eventCustom) {
        for (WhaleAudioPlayerListener listener : listeners) {
            eventCustom.use(listener);
        }
    }
}
