/*
 * Forwards its constructor to the viewholder package's LegoRecyclerViewHolder, so this package's
 * name can be used for the same holder.
 */
package com.selvanix.music.uikit.lego.holder;

import android.view.View;

import com.selvanix.music.uikit.lego.ILegoViewHolder;

public class LegoRecyclerViewHolder extends com.selvanix.music.uikit.lego.viewholder.LegoRecyclerViewHolder {
    public LegoRecyclerViewHolder(View itemView, ILegoViewHolder legoViewHolder) {
        super(itemView, legoViewHolder);
    }
}
