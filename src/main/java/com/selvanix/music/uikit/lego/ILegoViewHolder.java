package com.selvanix.music.uikit.lego;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * A list row: creates its view once, then is bound to one item after another.
 */
public interface ILegoViewHolder {
    View initView(ViewGroup parent);

    void bindData(Object data, int position, Bundle argument);
}
