/*
 * Dialog callback that reports a click with its data item, and a back action.
 */
package com.sl.whale.module.common.view.widget;

import android.view.View;

public interface CommonOnDialogClickListener {
    void onClick(View view, Object apiItemData);

    void onBack();
}
