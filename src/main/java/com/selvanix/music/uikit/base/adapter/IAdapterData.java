package com.selvanix.music.uikit.base.adapter;

/**
 * An item of a list shown through BaseHolderViewAdapter.
 */
public interface IAdapterData {
}
