package com.selvanix.music.component.viewbinder;

import android.view.View;

/**
 * Told when an item of a cell row is clicked or shown.
 */
public interface OnCellItemTrackListener {
    void onItemClick(Object data, int cellIndex, int groupIndex, int itemPosition);

    void onItemImpress(View view, Object data, int cellIndex, int groupIndex, int itemPosition);
}
