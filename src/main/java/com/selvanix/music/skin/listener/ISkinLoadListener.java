package com.selvanix.music.skin.listener;

/**
 * Told when loading a skin starts and how it ended.
 */
public interface ISkinLoadListener {
    void onSkinLoadStart();

    void onSkinLoadResult(SkinLoadResult result);
}
