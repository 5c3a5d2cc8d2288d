package com.selvanix.music.uikit.base.adapter.checkable;

import com.selvanix.music.uikit.base.adapter.IAdapterData;

/**
 * A list item that can be checked.
 */
public interface IAdapterDataCheckable extends IAdapterData {
    boolean isChecked();

    void setChecked(boolean checked);

    void toggle();
}
