package com.selvanix.music.image;

import java.io.File;

/**
 * Told whether a picture was saved to a file.
 */
public interface SaveToFileCallback {
    void onSuccess(String url, File file);

    void onFailure(String url);
}
