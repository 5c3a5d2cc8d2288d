/*
 * Binds d's type parameters to Object and ILegoViewHolder and gives its accessor a readable name.
 */
package com.selvanix.music.uikit.lego.viewholder;

import android.view.View;

import com.selvanix.music.uikit.lego.ILegoViewHolder;
import com.selvanix.music.uikit.lego.a.d;

/**
 * RecyclerView holder wrapping one {@link ILegoViewHolder}.
 */
public class LegoViewHolder extends d<Object, ILegoViewHolder> {
    public LegoViewHolder(View itemView, ILegoViewHolder legoViewHolder) {
        super(itemView, legoViewHolder);
    }

    /**
     * Returns the holder stored by the d constructor, through a().
     */
    public ILegoViewHolder getLegoViewHolder() {
        return a();
    }
}
