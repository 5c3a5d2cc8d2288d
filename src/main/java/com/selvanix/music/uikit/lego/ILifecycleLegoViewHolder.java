package com.selvanix.music.uikit.lego;

/**
 * A Lego view holder told when its row is attached to and detached from the window.
 */
public interface ILifecycleLegoViewHolder extends ILegoViewHolder {
    void onViewAttachedToWindow(ILegoViewHolder viewHolder);

    void onViewDetachedFromWindow(ILegoViewHolder viewHolder);
}
