package com.selvanix.music.component.viewbinder;

/**
 * Told when a list item is clicked.
 */
public interface OnItemClickListener<T> {
    void onItemClick(T data, int position);
}
