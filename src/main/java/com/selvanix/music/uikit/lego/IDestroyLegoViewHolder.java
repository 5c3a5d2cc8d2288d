package com.selvanix.music.uikit.lego;

/**
 * A Lego view holder told when the list that created it is destroyed (see LegoAdapter#bindLifecycle).
 */
public interface IDestroyLegoViewHolder extends ILegoViewHolder {
    void onDestroy(ILegoViewHolder holder);
}
