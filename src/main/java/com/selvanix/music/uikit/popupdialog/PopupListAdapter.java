package com.selvanix.music.uikit.popupdialog;

import android.content.Context;

import com.selvanix.music.uikit.base.adapter.BaseHolderView;
import com.selvanix.music.uikit.base.adapter.BaseHolderViewAdapter;

import java.util.List;

/**
 * Adapter of a popup list: every item is shown by the one holder view class given (the default
 * list row when none).
 */
public class PopupListAdapter extends BaseHolderViewAdapter {
    public PopupListAdapter(Context context, List<? extends IPopupAdapterData> items,
                            Class<? extends BaseHolderView> holderViewClass) {
        super(context, items, holderViewClass != null ? holderViewClass : DefaultListHolderView.class);
    }
}
