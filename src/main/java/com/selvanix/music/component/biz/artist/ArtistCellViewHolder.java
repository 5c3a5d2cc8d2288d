/*
 * Recycler view holder for one row of artists, registered for ArtistCellViewModel through the
 * LegoViewHolder annotation. initView inflates the row and hands the root view to an
 * ArtistViewBinder, which finds the artist items inside it. bindData and setOnItemPlayListener
 * both forward to that binder, so they may only be called after initView.
 */
package com.selvanix.music.component.biz.artist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvanix.music.component.ComponentResourceIds.ComponentLayoutIds;
import com.selvanix.music.component.viewbinder.BaseLegoViewHolder;
import com.selvanix.music.component.viewbinder.OnItemPlayIconClickListener;
import com.selvanix.music.uikit.LegoViewHolder;

@LegoViewHolder(bean = ArtistCellViewModel.class)
public class ArtistCellViewHolder extends BaseLegoViewHolder {

    private View mRootView;

    private ArtistViewBinder artistViewBinder;

    /**
     * Inflated against the parent without attaching, so the parent's layout params apply but the
     * recycler adds the view itself. The binder is created here; until this runs, artistViewBinder
     * is null.
     */
    @Override
    public View initView(ViewGroup parent) {
        mRootView = LayoutInflater.from(parent.getContext()).inflate(ComponentLayoutIds.component_cell_artist, parent, false);
        artistViewBinder = new ArtistViewBinder();
        artistViewBinder.initView(mRootView);
        return mRootView;
    }

    /**
     * The argument goes straight to setBackgroundColor, so it is a color value, not a color
     * resource id.
     */
    public void setBackGround(int res) {
        mRootView.setBackgroundColor(res);
    }

    @Override
    public void bindData(Object data, int position, @Nullable Bundle payload) {
        // Passes the base class's onItemTrackListener through, so item tracking stays with the
        // binder.
        artistViewBinder.bindData(data, position, onItemTrackListener);
    }

    public void setOnItemPlayListener(OnItemPlayIconClickListener onItemPlayIconClickListener) {
        artistViewBinder.setOnItemPlayListener2(onItemPlayIconClickListener);
    }
}
