/*
 * Long-click callback that receives the pressed view and its bound data item.
 */
package com.sl.whale.module.common.view.widget;

import android.view.View;

public interface CommonOnLongClickListener {
    void onLongClick(View view, Object apiItemData);
}
