package com.selvanix.music.uikit.base.adapter;

/**
 * An item that names the holder view class showing it.
 */
public interface IAdapterDataViewModel extends IAdapterData {
    Class<?> getViewModelType();
}
