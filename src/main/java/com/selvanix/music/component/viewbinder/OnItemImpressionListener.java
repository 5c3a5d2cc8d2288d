package com.selvanix.music.component.viewbinder;

import android.view.View;

/**
 * Told when a list item is shown.
 */
public interface OnItemImpressionListener<T> {
    void onItemImpress(View view, int position, T data);
}
