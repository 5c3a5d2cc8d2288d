package com.selvanix.music.uikit.lego.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.selvanix.music.uikit.lego.ILegoViewHolder;
import com.selvanix.music.uikit.lego.ViewHolderMapperCenter;
import com.selvanix.music.uikit.lego.holder.LegoRecyclerViewHolder;

/**
 * The RecyclerView holder that Lego adapters create: it is also every other Lego holder type
 * (LegoRecyclerViewHolder, LegoViewHolder), so callers may check for any of them.
 */
public class LegoViewHolderWrapper extends LegoRecyclerViewHolder {
    public LegoViewHolderWrapper(View itemView, ILegoViewHolder legoViewHolder) {
        super(itemView, legoViewHolder);
    }

    /**
     * Creates the Lego view holder of the class and its view inside the parent.
     */
    public static LegoViewHolderWrapper create(ViewGroup parent, Class vhClass) {
        ILegoViewHolder legoViewHolder = ViewHolderMapperCenter.newViewHolder(vhClass);
        View itemView = legoViewHolder.initView(parent);
        if (itemView == null) {
            throw new IllegalStateException(vhClass.getName() + ".initView returned no view");
        }
        return new LegoViewHolderWrapper(itemView, legoViewHolder);
    }
}
