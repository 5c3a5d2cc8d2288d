package com.selvanix.music.skin.listener;

/**
 * How loading a skin ended: 0 loaded, 1 no skin, 2 already in use, 3 unknown kind, 4 no file
 * path, 5 not a skin file, 6 file missing, 7 copy failed, -1 error (see error).
 */
public class SkinLoadResult {
    public final int code;
    public Throwable error;

    public SkinLoadResult(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "SkinLoadResult{code=" + code + (error != null ? ", error=" + error : "") + "}";
    }
}
