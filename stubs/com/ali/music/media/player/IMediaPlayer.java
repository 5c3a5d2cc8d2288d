// Stand-in for the TTPod / Ali Music native player (com.ali.music.media.player, com.sds.android.ttpod), an internal
// SDK that no registry serves.
package com.ali.music.media.player;

public interface IMediaPlayer {
    int MEDIA_PREPARED = 1;
    int MEDIA_PLAY = 2;
    int MEDIA_COMPLETE = 3;
    int MEDIA_STOP = 5;
    int MEDIA_EXCEPTION = 6;
    int MEDIA_BUFFERING_DONE = 17;
    int MEDIA_CACHE_COMPLETED = 23;

    interface OnNotifyEventListener {
        /** msg: one of the MEDIA_ codes; for MEDIA_EXCEPTION arg1 is the Error code. */
        void onMediaPlayerNotify(int msg, int arg1, int arg2, Object obj);
    }
}
