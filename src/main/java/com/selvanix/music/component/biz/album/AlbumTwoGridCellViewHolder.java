package com.selvanix.music.component.biz.album;

import android.content.Context;

import com.selvanix.music.component.biz.CellRowViewHolder;
import com.selvanix.music.component.viewbinder.BaseViewItem;

/**
 * A row of two album items; their buy buttons report to the buy listener.
 */
public class AlbumTwoGridCellViewHolder extends CellRowViewHolder {

    public interface OnBuyClickListener {
        void onBuyClick(TwoGridAlbumModel model, int position, int tag);
    }

    private OnBuyClickListener mOnBuyClickListener;

    public AlbumTwoGridCellViewHolder() {
        super(2);
    }

    public void setOnBuyClickListener(OnBuyClickListener listener) {
        mOnBuyClickListener = listener;
        for (BaseViewItem item : getCellItemList()) {
            ((TwoGridAlbumItem) item).onBuyViewClick = listener;
        }
    }

    @Override
    protected BaseViewItem createItem(Context context) {
        TwoGridAlbumItem item = new TwoGridAlbumItem(context);
        item.onBuyViewClick = mOnBuyClickListener;
        return item;
    }
}
