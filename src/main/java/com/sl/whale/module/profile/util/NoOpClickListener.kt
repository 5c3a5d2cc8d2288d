/*
 * Click listener that does nothing; the delete dialog's cancel button uses it.
 */
package com.sl.whale.module.profile.util

import android.view.View

/**
 * 无操作点击监听器
 *
 * 用于对话框按钮的空回调处理
 */
object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // 空实现
    }
}
