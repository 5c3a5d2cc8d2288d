package com.selvanix.music.uikit.popupdialog;

import android.view.View;

/**
 * Told which item of a popup list was picked.
 */
public interface OnSelectListener {
    void onSelect(View view, IPopupAdapterData data, int position);
}
