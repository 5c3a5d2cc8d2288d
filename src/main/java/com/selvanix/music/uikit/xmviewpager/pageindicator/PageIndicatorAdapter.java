package com.selvanix.music.uikit.xmviewpager.pageindicator;

/**
 * A pager adapter whose pages map onto fewer indicator marks (for example a looping banner).
 */
public interface PageIndicatorAdapter {
    int getIndicatorCount();

    int getIndicatorPosition(int position);
}
