package com.selvanix.music.component.viewbinder;

import android.view.View;

/**
 * Told when a list item is clicked or shown.
 */
public interface OnItemTrackListener<T> {
    void onItemClick(int position, T data);

    void onItemImpress(View view, int position, T data);
}
