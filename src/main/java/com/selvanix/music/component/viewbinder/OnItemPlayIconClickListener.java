package com.selvanix.music.component.viewbinder;

/**
 * Told when the play icon of a list item is clicked.
 */
public interface OnItemPlayIconClickListener {
    void onItemPlayIconClick(int position, Object data);
}
