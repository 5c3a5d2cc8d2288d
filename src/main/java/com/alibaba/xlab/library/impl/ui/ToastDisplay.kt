/*
 * Shows each message as a short toast on the update manager's application context, so no Activity
 * is required.
 */
package com.alibaba.xlab.library.impl.ui

import android.widget.Toast
import com.alibaba.xlab.library.XAutoUpdateManager
import com.alibaba.xlab.library.adapter.ui.IXUIToast

/**
 * 默认的toast 展示界面。
 */
class ToastDisplay : IXUIToast {

    override fun toast(message: String) {
        Toast.makeText(XAutoUpdateManager.instance.application, message, Toast.LENGTH_SHORT).show()
    }
}
