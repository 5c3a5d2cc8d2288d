package com.selvanix.music.skin;

/**
 * What a page theme takes from the skin.
 */
public interface ISkinThemeConfig {
    int getStatusBarColor();
}
