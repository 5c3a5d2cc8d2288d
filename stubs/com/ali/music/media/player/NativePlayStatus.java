// Stand-in for the TTPod / Ali Music native player (com.ali.music.media.player, com.sds.android.ttpod), an internal
// SDK that no registry serves.
package com.ali.music.media.player;

public enum NativePlayStatus {
    STATUS_STOPPED,
    STATUS_PLAYING,
    STATUS_PAUSED
}
