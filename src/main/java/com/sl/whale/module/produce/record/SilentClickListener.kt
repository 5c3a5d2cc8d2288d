/*
 * Click listener singleton whose onClick leaves every click without any action.
 */
package com.sl.whale.module.produce.record

import android.view.View

/**
 * 无动作监听器
 */
internal object SilentClickListener : View.OnClickListener {
    override fun onClick(view: View) {}
}
