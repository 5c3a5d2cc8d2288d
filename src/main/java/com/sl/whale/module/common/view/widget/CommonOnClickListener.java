/*
 * Click callback that passes the clicked view and its bound data item.
 */
package com.sl.whale.module.common.view.widget;

import android.view.View;

public interface CommonOnClickListener {
    void onClick(View view, Object apiItemData);
}
