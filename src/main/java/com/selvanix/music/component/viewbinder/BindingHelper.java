/*
 * Binds a lone model to one item view outside a cell row. When a listener is given, it also sets a
 * click listener and reports an impression, both with the same positions.
 */
package com.selvanix.music.component.viewbinder;

import android.view.View;

/**
 * Binds one model to one item view and reports its click and impression.
 */
public final class BindingHelper {
    private BindingHelper() {
    }

    public static void bind(final int position, BaseViewItem view, final Object model,
                            final OnCellItemTrackListener listener) {
        if (view == null) {
            return;
        }
        // The cell index is always 0, and the position serves as both the group index and the item
        // position.
        view.bindItem(model, 0, position, position);
        if (listener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(model, 0, position, position);
                }
            });
            listener.onItemImpress(view, model, 0, position, position);
        }
    }

    public static void bindInsightView(int position, BaseViewItem view, Object model,
                                       OnCellItemTrackListener listener) {
        // Behaves exactly like bind.
        bind(position, view, model, listener);
    }
}
