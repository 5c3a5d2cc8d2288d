/*
 * Displays each string delivered to this observer as a toast message.
 */
package com.sl.whale.module.whalegroup.edit.ui

import com.sl.whale.common.base.NonNullObserver
import com.selvanix.music.util.ToastUtil

/**
 * 申请操作Toast提示Observer
 */
class ApplyToastObserver : NonNullObserver<String>() {
    override fun onNonNullChanged(value: String) {
        ToastUtil.showToast(value)
    }
}
