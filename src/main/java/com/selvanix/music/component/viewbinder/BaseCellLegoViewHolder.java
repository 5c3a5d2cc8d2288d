package com.selvanix.music.component.viewbinder;

import com.selvanix.music.uikit.lego.ILegoViewHolder;

/**
 * Lego view holder of one list item that reports clicks and impressions to an item track
 * listener.
 */
public abstract class BaseCellLegoViewHolder implements ILegoViewHolder {

    protected OnItemTrackListener onItemTrackListener;

    public void setItemTrackListener(OnItemTrackListener listener) {
        onItemTrackListener = listener;
    }

    public OnItemTrackListener getItemTrackListener() {
        return onItemTrackListener;
    }
}
