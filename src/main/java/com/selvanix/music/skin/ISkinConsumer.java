package com.selvanix.music.skin;

/**
 * A view that redraws itself in the current skin's colors when the skin changes.
 */
public interface ISkinConsumer {
    void applySkin();
}
