package com.selvanix.music.component.viewbinder;

import android.view.View;

/**
 * A view that finds its children once and then shows one item after another.
 */
public interface IItemViewBinder {
    void initView(View view);

    void bindItem(Object item, int cellIndex, int groupIndex, int itemPosition);
}
