package com.selvanix.music.uikit.lego.a;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selvanix.music.uikit.lego.ILegoViewHolder;

/**
 * The RecyclerView holder of a Lego row: holds the row's {@link ILegoViewHolder}, which {@link #a()}
 * returns. Base of every Lego RecyclerView holder class.
 */
public class d<T, VH extends ILegoViewHolder> extends RecyclerView.ViewHolder {
    private final VH mLegoViewHolder;

    public d(View itemView, VH legoViewHolder) {
        super(itemView);
        mLegoViewHolder = legoViewHolder;
    }

    public VH a() {
        return mLegoViewHolder;
    }
}
