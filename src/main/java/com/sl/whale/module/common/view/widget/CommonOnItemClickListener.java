/*
 * Click callback that also passes the data item and its list position.
 */
package com.sl.whale.module.common.view.widget;

import android.view.View;

public interface CommonOnItemClickListener {
    void onClick(View view, Object apiItemData, int position);
}
