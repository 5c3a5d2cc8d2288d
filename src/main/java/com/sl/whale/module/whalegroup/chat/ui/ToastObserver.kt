/*
 * Shows each non-null string emitted by the observed source as a toast.
 */
package com.sl.whale.module.whalegroup.chat.ui

import com.sl.whale.common.base.NonNullObserver
import com.selvanix.music.util.ToastUtil

class ToastObserver: NonNullObserver<String>() {
    override fun onNonNullChanged(t: String) {
        ToastUtil.showToast(t)
    }
}
