// Stand-in for the TTPod / Ali Music native player (com.ali.music.media.player, com.sds.android.ttpod), an internal
// SDK that no registry serves.
// Plays through the platform's android.media.MediaPlayer instead of the native engine (no .so exists; libPath is
// not used) and reports the engine's events: prepared (1), playing (2), complete (3), stopped (5), error (6 with
// an Error code), buffering done (17). Events come on the looper of the thread that set the data source.
package com.ali.music.media.player;

import android.media.MediaPlayer;

import com.sds.android.ttpod.media.player.Error;

public class TTMediaPlayer implements IMediaPlayer {
    private final String libPath;
    private MediaPlayer player;
    private volatile OnNotifyEventListener listener;
    private volatile NativePlayStatus status = NativePlayStatus.STATUS_STOPPED;
    private boolean prepared;
    private String cacheFilePath;

    public TTMediaPlayer(Object context, String libPath) {
        this.libPath = libPath;
    }

    public void setOnNotifyEventListener(OnNotifyEventListener listener) {
        this.listener = listener;
    }

    /** Where the engine would keep its cache file of the stream; this stand-in streams without one. */
    public void setCacheFilePath(String path) {
        this.cacheFilePath = path;
    }

    private void notifyEvent(int msg, int arg1, int arg2) {
        OnNotifyEventListener l = listener;
        if (l != null) l.onMediaPlayerNotify(msg, arg1, arg2, null);
    }

    /** Opens url and prepares it; MEDIA_PREPARED (or MEDIA_EXCEPTION) follows. */
    public synchronized void setDataSourceAsync(String url, int flag) {
        release();
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        prepared = false;
        mp.setOnPreparedListener(p -> {
            if (p != player) return;
            prepared = true;
            notifyEvent(MEDIA_PREPARED, 0, 0);
        });
        mp.setOnCompletionListener(p -> {
            if (p != player) return;
            status = NativePlayStatus.STATUS_STOPPED;
            notifyEvent(MEDIA_COMPLETE, 0, 0);
        });
        mp.setOnErrorListener((p, what, extra) -> {
            if (p != player) return true;
            status = NativePlayStatus.STATUS_STOPPED;
            notifyEvent(MEDIA_EXCEPTION, Error.TTKErrGeneral.getCode(), what);
            return true;
        });
        mp.setOnBufferingUpdateListener((p, percent) -> {
            if (p == player && percent >= 100) notifyEvent(MEDIA_BUFFERING_DONE, 0, 0);
        });
        try {
            mp.setDataSource(url);
            mp.prepareAsync();
        } catch (Exception e) {
            notifyEvent(MEDIA_EXCEPTION, Error.TTKErrNotFound.getCode(), 0);
        }
    }

    public synchronized void play() {
        if (player == null || !prepared) return;
        player.start();
        status = NativePlayStatus.STATUS_PLAYING;
        notifyEvent(MEDIA_PLAY, 0, 0);
    }

    public synchronized void pause(boolean fadeOut) {
        if (player == null || !prepared || status != NativePlayStatus.STATUS_PLAYING) return;
        player.pause();
        status = NativePlayStatus.STATUS_PAUSED;
    }

    public synchronized void resume(boolean fadeIn) {
        if (player == null || !prepared || status != NativePlayStatus.STATUS_PAUSED) return;
        player.start();
        status = NativePlayStatus.STATUS_PLAYING;
        notifyEvent(MEDIA_PLAY, 0, 0);
    }

    public synchronized void stop() {
        boolean had = player != null;
        release();
        status = NativePlayStatus.STATUS_STOPPED;
        if (had) notifyEvent(MEDIA_STOP, 0, 0);
    }

    private void release() {
        MediaPlayer mp = player;
        player = null;
        prepared = false;
        if (mp != null) mp.release();
    }

    /** Playing position in milliseconds. */
    public synchronized int getPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    /** Seeks to position (milliseconds); flag is the engine's seek mode. */
    public synchronized void setPosition(int position, int flag) {
        if (player != null && prepared) player.seekTo(position);
    }

    /** Duration in milliseconds, 0 before the source is prepared. */
    public synchronized int duration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    public NativePlayStatus getPlayStatus() {
        return status;
    }
}
