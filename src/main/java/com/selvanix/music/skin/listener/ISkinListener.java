package com.selvanix.music.skin.listener;

/**
 * Told when the skin has changed.
 */
public interface ISkinListener {
    void onSkinUpdate();
}
