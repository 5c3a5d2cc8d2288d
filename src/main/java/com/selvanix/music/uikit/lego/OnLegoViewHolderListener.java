package com.selvanix.music.uikit.lego;

/**
 * Told of each view holder an adapter creates, so that the page can hand it its listeners.
 */
public interface OnLegoViewHolderListener {
    void onCreate(ILegoViewHolder viewHolder);
}
