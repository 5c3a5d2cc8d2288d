package com.selvanix.music.navigator.err;

import android.net.Uri;

/** Told when a URL cannot be opened (no command and no screen for it). */
public interface NavErrHandler {
    void uploadErrMsg(Uri uri, String errorMsg);
}
