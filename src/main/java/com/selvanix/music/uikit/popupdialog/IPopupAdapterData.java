package com.selvanix.music.uikit.popupdialog;

import com.selvanix.music.uikit.base.adapter.IAdapterData;

/**
 * An item of a popup list: its text.
 */
public interface IPopupAdapterData extends IAdapterData {
    String getItemText();
}
