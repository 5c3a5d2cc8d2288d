// Stand-in for the TTPod / Ali Music native player (com.ali.music.media.player, com.sds.android.ttpod), an internal
// SDK that no registry serves.
// The player's error codes.
package com.sds.android.ttpod.media.player;

public enum Error {
    TTKErrNone(0),
    TTKErrNotFound(-1),
    TTKErrGeneral(-2),
    TTKErrNotSupported(-5),
    TTKErrArgument(-6),
    TTKErrNotReady(-18),
    TTKErrUnknown(-10000);

    private final int code;

    Error(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The error with this code; TTKErrUnknown for a code that is none of them. */
    public static Error find(int code) {
        for (Error error : values()) {
            if (error.code == code) return error;
        }
        return TTKErrUnknown;
    }
}
