/*
 * Adds nothing to LegoViewHolder; it passes the item view and the wrapped Lego view holder
 * straight up.
 */
package com.selvanix.music.uikit.lego.viewholder;

import android.view.View;

import com.selvanix.music.uikit.lego.ILegoViewHolder;

public class LegoRecyclerViewHolder extends LegoViewHolder {
    public LegoRecyclerViewHolder(View itemView, ILegoViewHolder legoViewHolder) {
        super(itemView, legoViewHolder);
    }
}
