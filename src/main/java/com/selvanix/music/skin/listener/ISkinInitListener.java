package com.selvanix.music.skin.listener;

/**
 * Told once the first skin is loaded.
 */
public interface ISkinInitListener {
    void onSkinInited();
}
