/*
 * Wraps a native TTMediaPlayer as a single shared instance driven from its own HandlerThread.
 * Commands (play, pause, resume, stop, seek) are posted to that thread, checked against a
 * four-value state field, and only then applied to the player. Native notify events arrive through
 * notifyListener. It starts playback once the player reports ready, applies any requested start
 * position, and fans events out to the registered SimplePlayerListeners. Position, duration and
 * isPlaying read the native player directly on the caller's thread.
 */
package com.sl.whale.component.audioplayer;

import android.os.Handler;
import android.os.HandlerThread;

import com.ali.music.media.player.IMediaPlayer;
import com.ali.music.media.player.NativePlayStatus;
import com.ali.music.media.player.TTMediaPlayer;
import com.sds.android.ttpod.media.player.Error;
import com.selvanix.basic.rtenviroment.AppEnvironment;
import com.selvanix.music.util.logtrack.LogTrack;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class SimpleAudioPlayer {

    /**
     * A set, so a listener added twice is notified once per event; notification order is
     * unspecified.
     */
    private HashSet<SimplePlayerListener> listeners = new HashSet<>();
    /**
     * Saved by play so that native event 1 can seek there after the source is ready; zero or less
     * means no seek.
     */
    private int startPosition = 0;
    private String currentUrl = "";
    /**
     * Changed only through setState, inside runnables that run on the handler thread.
     */
    private int state = State.init;

    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
        int init = 1;
        int stop = 2;
        int play = 3;
        int pause = 4;
    }

    /**
     * The holder class is initialised on the first getInstance call, so the player and its thread
     * are created exactly once.
     */
    private static class SingletonHolder {
        static final SimpleAudioPlayer instance = new SimpleAudioPlayer();
    }

    public static SimpleAudioPlayer getInstance() {
        return SimpleAudioPlayer.SingletonHolder.instance;
    }

    /**
     * AppEnvironment.context must be set before the first getInstance call, because the player
     * needs the app's data directory.
     */
    private SimpleAudioPlayer() {
        HandlerThread handlerThread = new HandlerThread("SimplePlayerThread");
        handlerThread.start();
        // Every command is posted to this single-thread handler, so commands run one at a time in
        // the order they were called.
        handler = new Handler(handlerThread.getLooper());
        mediaPlayer = new TTMediaPlayer(null, AppEnvironment.context.getApplicationInfo().dataDir + "/lib");
    }

    private Handler handler;

    private TTMediaPlayer mediaPlayer;

    public void play(String url, String cachePath, int position) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // play is accepted from init, stop or pause, but a second play while already in
                // play is logged and dropped.
                if (state != State.play) {
                    // State becomes play before the async load finishes, so a seek posted right
                    // after play is already accepted.
                    setState(State.play);
                    // Re-attached on every play because release detaches it.
                    mediaPlayer.setOnNotifyEventListener(notifyListener);
                    currentUrl = url;
                    startPosition = position;
                    // For example, play(url, path, 5000) passes 1 as the second argument and later
                    // seeks to 5000. play(url, path) passes 0 and performs no seek.
                    boolean autoPlay = position > 0;
                    LogTrack.debug("SimpleAudioPlayer", "play url = " + url
                            + " cachePath = " + cachePath);
                    mediaPlayer.setCacheFilePath(cachePath);
                    mediaPlayer.setDataSourceAsync(url, autoPlay ? 1 : 0);
                    Map map = new HashMap();
                    map.put("flowDetail", "url" + url + " " + "cachePath" + cachePath);
                } else {
                    LogTrack.error("SimpleAudioPlayer", "play failed, now is play");
                    Map map = new HashMap();
                    map.put("flowDetail", "mState" + state);
                }
            }
        });

    }

    public void play(String url, String cachePath) {
        play(url, cachePath, 0);
    }

    /**
     * Only acts in play state, and it notifies onPause itself rather than waiting for a native
     * event.
     */
    public void pause() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == State.play) {
                    setState(State.pause);
                    mediaPlayer.pause(false);
                    dispatchEvent(new EventCustom() {
                        @Override
                        public void use(SimplePlayerListener listener) {
                            listener.onPause();
                        }
                    });
                } else {
                    LogTrack.error("SimpleAudioPlayer", "pause failed, now is not play");
                    Map map = new HashMap();
                    map.put("flowDetail", "mState" + state);
                }
            }
        });
    }

    /**
     * Only acts in pause state and dispatches no listener event of its own.
     */
    public void resume() {
        handler.post(() -> {
            if (state == State.pause) {
                setState(State.play);
                mediaPlayer.resume(true);
            } else {
                LogTrack.error("SimpleAudioPlayer", "resume failed, now is not pause");
                Map map = new HashMap();
                map.put("flowDetail", "mState" + state);
            }
        });
    }

    /**
     * Allowed from any state except stop, including init. Listeners hear onStop only when native
     * event 5 arrives.
     */
    public void stop() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != State.stop) {
                    LogTrack.debug("SimpleAudioPlayer", "stop");
                    setState(State.stop);
                    mediaPlayer.stop();
                } else {
                    LogTrack.error("SimpleAudioPlayer", "stop failed, now is stop");
                    Map map = new HashMap();
                    map.put("flowDetail", "mState" + state);
                }
            }
        });
    }

    private void setState(@State int state) {
        this.state = state;
        LogTrack.debug("SimpleAudioPlayer", "setState : " + state);
    }

    /**
     * Returns the state left by the last command the handler thread has run; commands still queued
     * are not reflected.
     */
    @State
    public int getState() {
        return state;
    }

    public void addListener(SimplePlayerListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SimplePlayerListener simplePlayerListener) {
        listeners.remove(simplePlayerListener);
    }

    /**
     * Both position and duration are read straight from the native player, not through the
     * handler.
     */
    public long getPosition() {
        return mediaPlayer.getPosition();
    }

    public long getDuration() {
        return mediaPlayer.duration();
    }

    public void seekTo(int mills) {
        seekToPosition(mills);
    }

    /**
     * The seek is queued behind any earlier commands and is ignored unless the state is play or
     * pause at the moment it runs.
     */
    private void seekToPosition(final int mills) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == State.play || state == State.pause) {
                    LogTrack.debug("SimpleAudioPlayer", "set position : " + mills);
                    mediaPlayer.setPosition(mills, 0);
                } else {
                    LogTrack.error("SimpleAudioPlayer", "set position faild, not in play state");
                }
            }
        });
    }

    /**
     * Reports the native status, which can differ from getState: state becomes play before the
     * source is ready.
     */
    public boolean isPlaying() {
        return mediaPlayer.getPlayStatus() == NativePlayStatus.STATUS_PLAYING;
    }

    IMediaPlayer.OnNotifyEventListener notifyListener = new IMediaPlayer.OnNotifyEventListener() {

        // i is the event code, and i1 and i2 are its arguments; only the error case reads them.
        public void onMediaPlayerNotify(int i, int i1, int i2, Object o) {
            LogTrack.debug("SimpleAudioPlayer", "on native event " + i);
            switch (i) {
                // The source is ready: start playback, queue the start-position seek, then tell
                // listeners onPrepare.
                case 1:
                    mediaPlayer.play();
                    if (startPosition > 0) {
                            seekToPosition(startPosition);
                    }

                    dispatchEvent(new EventCustom() {
                        @Override
                        public void use(SimplePlayerListener listener) {
                            listener.onPrepare();
                        }
                    });
                    break;
                case 2:
                    dispatchEvent(new EventCustom() {
                        @Override
                        public void use(SimplePlayerListener listener) {
                            // Suppressed while paused, so a late native event cannot report
                            // playing after pause has run.
                            if (state != State.pause) {
                                listener.onPlaying();
                            }
                        }
                    });
                    break;
                case 3:
                    dispatchEvent(new EventCustom() {
                        @Override
                        public void use(SimplePlayerListener listener) {
                            listener.onComplete();
                        }
                    });
                    break;
                case 5:
                    dispatchEvent(new EventCustom() {
                        @Override
                        public void use(SimplePlayerListener listener) {
                            listener.onStop();
                        }
                    });
                    break;
                case 6:
                    // Only errors that Error.find resolves to something other than TTKErrUnknown
                    // stop the player. No listener is told of the error here, and state is left
                    // unchanged.
                    if (Error.find(i1) != Error.TTKErrUnknown) {
                        mediaPlayer.stop();
                    }

                    HashMap map = new HashMap();
                    map.put("flowDetail", "arg1: " + i1 + " " + "arg2: " + i2);
                    break;
                case 17:
                    dispatchEvent(new EventCustom() {
                        @Override
                        public void use(SimplePlayerListener listener) {
                            listener.onBufferDone();
                        }
                    });
                    break;
                case 23:
                    dispatchEvent(new EventCustom() {
                        @Override
                        public void use(SimplePlayerListener listener) {
                            listener.onCacheCompleted();
                        }
                    });
                    break;
                // Other event codes are ignored.
                default:
                    break;
            }
        }

    };

    private interface EventCustom {
        void use(SimplePlayerListener listener);
    }

    /**
     * Runs on whichever thread delivers the event. For pause, that is the handler thread.
     */
    private void dispatchEvent(EventCustom eventCustom) {
        for (SimplePlayerListener listener : listeners) {
            eventCustom.use(listener);
        }
    }

    /**
     * Drops listeners and commands still queued, and unhooks native notifications. State and the
     * native player are left as they are.
     */
    public void release() {
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
        mediaPlayer.setOnNotifyEventListener(null);
    }
}
